/*
 * A page-indicator listener that is also a dialog cancel listener, so one screen object handles
 * both.
 */
package com.fenneLin.views;

import android.content.DialogInterface;

/**
 * A screen that loads its pages from the server: it hears the page its indicator chose and the
 * cancel of its loading dialog.
 */
public interface NetRequestListener extends DialogInterface.OnCancelListener {
	void onPageSelected(int newPos, int oldPos);
}
