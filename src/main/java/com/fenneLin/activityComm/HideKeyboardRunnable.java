/*
 * Hides the soft keyboard from the search input's window; SearchToggleListener posts it with a 500
 * ms delay after closing the search panel. A null input manager makes it do nothing.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable implements Runnable {
    final SearchToggleListener outer;
    private final InputMethodManager inputManager;

    HideKeyboardRunnable(SearchToggleListener listener, InputMethodManager manager) {
        super();
        this.outer = listener;
        this.inputManager = manager;
    }

    public final void run() {
        if(this.inputManager != null) {
            this.inputManager.hideSoftInputFromWindow(this.outer.owner.searchInput.getWindowToken(), 0);
        }
    }
}
