/*
 * Groups one book's identity with its remarks; the remarks list starts empty, so callers can add
 * to it straight away.
 */
package com.fenneLin.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A book with its remarks. Books of store 0 are known by their file, the others by their id.
 */
public class RemarkEntry {
	public long bookId;
	public int bookStore;
	public String filePath;
	public String bookName;
	public String author;
	/** The pinyin of the book's name, by which the list is ordered. */
	public String sortKey;
	public List<BookRemark> remarks = new ArrayList<BookRemark>();
}
