/*
 * Toggles the search panel in and out on a click. Closing animates the panel out and the tab
 * indicator in, clears the input, restores the search button and hides the keyboard after 500 ms.
 * Opening does the reverse and shows the keyboard after 500 ms. The input manager is looked up on
 * each click and handed to the delayed runnables, which check it for null.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.fenneLin.R;

final class SearchToggleListener implements View.OnClickListener
{
    final Activity_StarShareTopic_New owner;

    SearchToggleListener(Activity_StarShareTopic_New activity) {
        super();
        this.owner = activity;
    }

    public final void onClick(View view) {
        InputMethodManager inputManager = (InputMethodManager)this.owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The panel's current visibility decides the direction, so the same button both opens and
        // closes search.
        if(this.owner.searchPanel.getVisibility() == View.VISIBLE) {
            this.owner.setResultVisibility(View.VISIBLE, View.GONE);
            Animation panelAnimation = AnimationUtils.loadAnimation(this.owner.context, R.anim.pop_menu_out_top);
            Animation indicatorAnimation = AnimationUtils.loadAnimation(this.owner.context, R.anim.indicator_show_top);
            this.owner.searchPanel.startAnimation(panelAnimation);
            this.owner.tabIndicator.startAnimation(indicatorAnimation);
            // The input is cleared on close, so the next opening starts empty.
            this.owner.searchInput.setText("");
            this.owner.searchPanel.setVisibility(View.GONE);
            this.owner.tabIndicator.setVisibility(View.VISIBLE);
            this.owner.titleView.setVisibility(View.GONE);
            this.owner.searchButton.setVisibility(View.VISIBLE);
            // Hiding the keyboard is posted on the panel with a 500 ms delay instead of being done
            // at once.
            this.owner.searchPanel.postDelayed(new HideKeyboardRunnable(this, inputManager), 500);
        }
        else {
            // Focus goes to the input first, so the keyboard shown later types into it.
            this.owner.searchInput.requestFocus();
            Animation panelAnimation = AnimationUtils.loadAnimation(this.owner.context, R.anim.pop_menu_in_top);
            Animation indicatorAnimation = AnimationUtils.loadAnimation(this.owner.context, R.anim.indicator_hidden_top);
            this.owner.searchPanel.startAnimation(panelAnimation);
            this.owner.tabIndicator.startAnimation(indicatorAnimation);
            this.owner.searchPanel.setVisibility(View.VISIBLE);
            this.owner.tabIndicator.setVisibility(View.GONE);
            this.owner.titleView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the search button's space in the layout while the
            // panel is open.
            this.owner.searchButton.setVisibility(View.INVISIBLE);
            this.owner.searchPanel.postDelayed(new ShowKeyboardRunnable(this, inputManager), 500);
        }
    }
}
