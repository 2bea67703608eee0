// Stand-in for the outside swipe-menu list library (com.baoyz.swipemenulistview), written from the
// callers in this app: the menu items of one row, filled by a SwipeMenuCreator.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final List<SwipeMenuItem> mMenuItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		mMenuItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mMenuItems;
	}
}
