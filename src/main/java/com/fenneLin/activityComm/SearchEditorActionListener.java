/*
 * Starts a search from the search box when the keyboard's search action or the Enter key fires,
 * and reports whether the event was consumed.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final Activity_StarShareTopic_New owner;

    SearchEditorActionListener(Activity_StarShareTopic_New activity) {
        super();
        this.owner = activity;
    }

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = true;
        // The text is read and trimmed on every call, including for actions that are then ignored.
        String keyword = this.owner.searchInput.getText().toString().trim();
        if(actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // For the Enter key only the key release searches, so one press does not search on
            // both down and up; the down event still returns true.
            if((actionId == EditorInfo.IME_ACTION_SEARCH) || (event.getAction() == KeyEvent.ACTION_UP)) {
                // A blank keyword starts no search, but the event still counts as handled.
                if(!StringUtils.isBlank(keyword)) {
                    this.owner.search(keyword);
                }
            }
        }
        else {
            // Any other action returns false, so the editor's default handling goes on.
            handled = false;
        }

        return handled;
    }
}
