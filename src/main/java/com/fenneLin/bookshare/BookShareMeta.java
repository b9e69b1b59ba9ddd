/*
 * Plain records with public fields. BookShareAPI.item fills the list rows, screens read them, and
 * the posting and task code uses MBookBarPublishArgs and MbookBarTaskItem. The row types form one
 * chain: MbookBarBaseStyleItem, extended by the header, style-8 and style-4 rows, with TopForum
 * below the style-4 row. Subclass constructors only preset iStyle, and the parser overwrites it
 * afterwards.
 */
package com.fenneLin.bookshare;

import java.util.List;

/**
 * The book-share (book bar) records that the server sends, one nested class per kind of item.
 */
public final class BookShareMeta {
	/**
	 * One row of a book-bar list. iStyle picks how the row shows: 0 a section header, 4 a bar, 29
	 * banners, any other a topic.
	 */
	public static class MbookBarBaseStyleItem implements com.fenneLin.activityComm.BookBarRequestContainer {
		/**
		 * Defaults to 1, the topic style, for a row made without a subclass.
		 */
		public int iStyle = 1;
		/** The row's kind; an entry of type 10 leads to the list of all bars. */
		public int iType;
		/** The id of the bar that a tap opens. */
		public int iTargetId;
		/** 2 marks the last item of its section. */
		public int iPosition;
		/** The topic's id, the paging cursor of topic lists. */
		public long iSubjectId;
		public String iTitle;
		public String iSubTitle;
		public String iContent;
		public int iForumId;
		public String iForumName;
		public String iAuthor;
		public int iReplyCount;
		public List<MBookBarBanner> iBanners;
	}

	/** A section header: iTitle, iSubTitle on the right, iMore, iBg its background kind. */
	public static class MbookBarStyle_0Item extends MbookBarBaseStyleItem {
		public int iMore;
		public int iBg;

		public MbookBarStyle_0Item() {
			// The parser sets iStyle again after construction, so this value only holds for
			// headers made elsewhere.
			iStyle = 0;
		}
	}

	/** A row that leads on (style 8), or a row with a message only (style 24). */
	public static class MbookBarStyle_8Item extends MbookBarBaseStyleItem {
		public MbookBarStyle_8Item() {
			iStyle = 8;
		}
	}

	/** A bar row (style 4) of the bar lists; iConcerned 1 when the user follows it. */
	public static class MbookBarStyle_4Item extends MbookBarBaseStyleItem {
		/**
		 * BookShareAPI copies iFocused into this field, so both hold the same value for parsed
		 * bars.
		 */
		public int iConcerned;
	}

	/** A bar (forum); iFocused 1 when the user follows it. */
	public static class TopForum extends MbookBarStyle_4Item {
		/**
		 * BookShareAPI mirrors iId into iForumId and iTargetId, and iName into iTitle.
		 */
		public int iId;
		public String iName;
		public String iPortrait;
		public int iRole;
		public int iFocused;
		public int iBadgeIndex;

		public TopForum() {
			iStyle = 4;
		}
	}

	/**
	 * What a new post starts with, handed to the screens that write it: its kind (iType, label
	 * iTypeStr in iStrColor), the book (iBid, or iFilePath for store 0) and the text.
	 */
	public static class MBookBarPublishArgs implements java.io.Serializable {
		public String iBookName;
		public String iDefaultContent;
		public String iDefNotes;
		public int iBookStore;
		public boolean iAttachmentChanged;
		public String iFilePath;
		public long iBid;
		public String iTypeStr;
		public int iStrColor;
		public int iType;
		/** The bar it goes to (iForumId, its name iCreaterStr), where it started from, its original kind. */
		public int iFromSrc;
		public int iForumId;
		public String iCreaterStr;
		public int iOrginalType;
	}

	/** A banner: its picture, title and the address it leads to. */
	public static class MBookBarBanner {
		public int iStyle;
		public String iImage;
		public String iTitle;
		public String iLink;
	}

	/**
	 * A post being sent, kept as a task: iState 31, 23, 26 and 29 are failures, others show
	 * iProgress; iType is the post's kind, iTypeStr its label.
	 */
	public static class MbookBarTaskItem extends com.fenneLin.task.BaseTask {
		public int iState;
		public int iProgress;
		public int iType;
		public String iTypeStr;
		public int iForumId;
		public String iTitle;
		public String iContent;
		public String iCreater;

		/** The label colour of the post's kind. */
		public int getTypeColor() {
			// Math.abs and the modulo map any iType onto the five opaque ARGB colours. For
			// example, iType 7 gives 7 % 5 = 2, which is 0xff4caf50, and iType -3 gives 3, which
			// is 0xff9c5fc4.
			int[] colors = { 0xff2f8fdd, 0xffe8833a, 0xff4caf50, 0xff9c5fc4, 0xffd9534f };
			return colors[Math.abs(iType) % colors.length];
		}
	}
}
