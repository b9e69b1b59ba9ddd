/*
 * Implemented by store screens; ResourceStore keeps the last one and calls it on the main thread.
 */
package com.fenneLin.resstore;

import java.util.List;

/** Hears the store's list of one type: code 0 with the items, Integer.MIN_VALUE for no more, else a failure. */
public interface ResourceLoadCallback {
	boolean onDataLoaded(int nRequestType, int code, List<?> items);
}
