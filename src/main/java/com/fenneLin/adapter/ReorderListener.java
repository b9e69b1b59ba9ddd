package com.fenneLin.adapter;

/**
 * Has no methods; moveListener is only checked for null.
 */
public abstract interface ReorderListener
{
}
