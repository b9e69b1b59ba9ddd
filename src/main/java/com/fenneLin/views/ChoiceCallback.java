/*
 * Supplies the layout values and labels for a set of choices, and receives their checked states
 * after a change.
 */
package com.fenneLin.views;

import java.util.List;

/** The look of a CustomSingleChoice's choices, and what hears a change of them. */
public interface ChoiceCallback {
	int getSeprateHeight();

	int getSeparateColor();

	int getGravity();

	int getChoiceNumberPerLine();

	String[] getChoioceList();

	/** The choices' checked states after a change. */
	void choiceChange(List<Boolean> checkList);
}
