/*
 * Both methods hand over plain Objects that the implementer must cast.
 */
package com.fenneLin.views;

/** Hears a share dialog's actions: one chosen, or the dialog asked to close. */
public interface ShareActionListener {
	void onAction(Object action, Object data);

	void onDismissAction();
}
