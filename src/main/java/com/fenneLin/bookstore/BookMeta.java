/*
 * Holds the bookstore's book records: MBookSimpleInfo is Parcelable so it can be passed between
 * Android components, and MBookStoreStyle is one parsed list item with nested sub-items.
 */
package com.fenneLin.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

/** Records of the bookstore's books. */
public final class BookMeta {
	/** A book as the shelf and the reader know it. */
	public static class MBookSimpleInfo implements Parcelable {
		public long bookId;
		public String bookName;
		public String filePath;

		public MBookSimpleInfo() {
		}

		public String getName() {
			return bookName;
		}

		/** The book file's name with its extension. */
		public String getFullName() {
			// Returns the last segment of filePath; a null path throws from the File constructor.
			return new java.io.File(filePath).getName();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			// The write order (long, string, string) must match the read order in createFromParcel
			// below, or fields get swapped.
			out.writeLong(bookId);
			out.writeString(bookName);
			out.writeString(filePath);
		}

		public static final Creator<MBookSimpleInfo> CREATOR = new Creator<MBookSimpleInfo>() {
			@Override
			public MBookSimpleInfo createFromParcel(Parcel in) {
				MBookSimpleInfo b = new MBookSimpleInfo();
				b.bookId = in.readLong();
				b.bookName = in.readString();
				b.filePath = in.readString();
				return b;
			}

			@Override
			public MBookSimpleInfo[] newArray(int size) {
				return new MBookSimpleInfo[size];
			}
		};
	}

	/**
	 * One item of a bookstore list (a subject's or a push message's): styleType picks how it shows
	 * (43 heads a push message), matchType and operatorType what it leads to, url a link to open.
	 */
	public static class MBookStoreStyle {
		public long id;
		public int styleType;
		public int matchType;
		public int operatorType;
		public String title;
		public String desc;
		public String url;
		/** -1 for the first row of its list, 1 for the last. */
		public int groupPosition;
		/** The item's sub-items, chosen in its row. */
		public java.util.List<MBookStoreStyle> subItems = new java.util.ArrayList<MBookStoreStyle>();
	}
}
