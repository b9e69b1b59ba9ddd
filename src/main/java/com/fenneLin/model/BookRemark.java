/*
 * Plain record of one remark; RemarkEntry collects a book's remarks in its list.
 */
package com.fenneLin.model;

/**
 * A passage marked in a book: its text, when it was marked ("yyyy-MM-dd HH:mm:ss") and the
 * reader's note on it.
 */
public class BookRemark {
	public long id;
	public String content;
	public String time;
	public String note;
	/** Chosen for deleting in the remark list's edit mode. */
	public boolean selected;
}
