/*
 * A tag stored on each option view, carrying its label, op code and owning adapter.
 */
package com.fenneLin.adapter;

final class OptionTag
{
  String label;
  int opCode;
  final OptionListAdapter owner;

  public OptionTag(OptionListAdapter owner, int opCode, String label)
  {
    this.owner = owner;
    this.opCode = opCode;
    this.label = label;
  }
}
