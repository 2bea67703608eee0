// Stand-in for the outside swipe-menu list library (com.baoyz.swipemenulistview), written from the
// callers in this app: builds the menu of one row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
