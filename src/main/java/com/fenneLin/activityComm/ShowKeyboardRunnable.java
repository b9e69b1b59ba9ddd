package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

/**
 * Toggles the soft keyboard through the input manager; SearchToggleListener posts it 500 ms after
 * opening the search panel. A null manager makes it do nothing.
 */
final class ShowKeyboardRunnable implements Runnable {
    final SearchToggleListener outer;
    private final InputMethodManager inputManager;

    ShowKeyboardRunnable(SearchToggleListener listener, InputMethodManager manager) {
        super();
        this.outer = listener;
        this.inputManager = manager;
    }

    public final void run() {
        if(this.inputManager != null) {
            this.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
