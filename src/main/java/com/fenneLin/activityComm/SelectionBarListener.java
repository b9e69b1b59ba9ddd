/*
 * Declares the callback that receives the selection bar's action codes.
 */
package com.fenneLin.activityComm;

/**
 * Hears RemarkSelectionBar: -1 leave, Integer.MAX_VALUE select all, Integer.MIN_VALUE clear all,
 * 0 and up the action buttons in their order.
 */
public interface SelectionBarListener {
	void onSelectionAction(int action);
}
