package com.fenneLin.views;

/** Hears a list ask for data: a pull to refresh, or the next page when it reaches its end. */
public interface PullRefreshListener {
	/** type is the list's request (its own codes: refresh or more); extra what it carries. */
	void onRefresh(int type, Object extra);
}
