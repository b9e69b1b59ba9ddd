/*
 * Called by LetterIndexView: down once per touch, move on each change of letter, up on lift or
 * cancel.
 */
package com.fenneLin.views;

/** Hears the letter bar: a letter touched, the finger moved to another, the finger lifted. */
public interface LetterIndexListener {
	void onLetterDown(String letter);

	void onLetterMove(String letter);

	void onLetterUp();
}
