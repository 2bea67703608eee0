/*
 * Callbacks for a drag gesture, called while an item moves and once it is dropped.
 */
package com.client.rxcamview.customwidget;

public interface DragPositionListener {

	/**
	 * 在拖动的过程中调用
	 */
	public void draggingToPosition(int index, int pos, boolean statu, int pages);
	
	/**
	 * 在拖动完成之后调用
	 */
	public void draggedToPosition(int index, int pos, String wid, int wtext, int statu);
}
