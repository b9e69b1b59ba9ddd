/*
 * Supplies one total count through getTotal.
 */
package com.fenneLin.adapter;

public abstract interface CountProvider
{
  public abstract int getTotal();
}
