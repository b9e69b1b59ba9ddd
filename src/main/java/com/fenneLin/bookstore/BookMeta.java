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

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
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
}
