package com.fenneLin.adapter;

/**
 * Has no methods.
 */
public abstract interface ReorderListener
{
}
