/*
 * Called with the code of the option the user tapped.
 */
package com.fenneLin.adapter;

/** Hears the code of the option tapped in an OptionListAdapter row. */
public interface OptionClickListener
{
  void onOptionClick(int opCode);
}
