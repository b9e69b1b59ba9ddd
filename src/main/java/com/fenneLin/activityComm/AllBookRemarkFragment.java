/*
 * Shows every saved book remark grouped by book in an expandable list, ordered by the pinyin of
 * the book name, with a side letter index that jumps to the first group whose sort key starts with
 * the touched letter. loadRemarks reads the data from Config, computes sort keys, sorts, builds
 * groupIndexByLetter and pushes groups and childLists into the adapter's model; the two lists
 * share index positions and must change together. The delete button enters edit mode and shows
 * RemarkSelectionBar, whose actions return through onSelectionAction to select, clear or delete
 * remarks, using the selected flag kept on each BookRemark. Static helpers that take the fragment
 * as an argument open the share panel, send a remark to one share channel and show the note
 * dialog, whose speech result comes back through onActivityResult.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.PopupPanelDialog;
import com.fenneLin.model.BookRemark;
import com.fenneLin.model.RemarkEntry;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.PinyinHelper;
import com.fenneLin.utils.PinyinOptions;
import com.fenneLin.utils.PinyinResult;
import com.fenneLin.share.ShareManager;
import com.fenneLin.utils.StoragePaths;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.utils.QQShareManager;
import com.fenneLin.utils.ShareUtils;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.LetterIndexListener;
import com.fenneLin.views.LetterIndexView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshExpandableListView;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AllBookRemarkFragment extends BaseFragment implements View.OnClickListener, SelectionBarListener, LetterIndexListener
{

    /**
     * Shared parser for remark timestamps in the form yyyy-MM-dd HH:mm:ss; formatRemarkTime also
     * slices the same string at fixed character offsets, so the pattern and the offsets must stay
     * in step.
     */
    static DateFormat DATE_FORMAT;
    /**
     * Extra bottom padding for the list while the selection bar is shown, converted from 60 dp in
     * the static block; exitEditMode resets the padding to zero.
     */
    private static final int BOTTOM_PADDING_PX;
    ImageView backButton;
    /**
     * True while remarks can be picked for deletion; only toggleEditMode flips it, and it also
     * clears every selected flag and turns off pull on the list.
     */
    boolean editMode;
    ImageView deleteButton;
    Drawable indicatorDrawable;
    android.widget.ExpandableListView.OnChildClickListener childClickListener;
    NetRequestEmptyView emptyView;
    PullToRefreshExpandableListView remarkList;
    /**
     * groups and childLists are index-aligned: loadRemarks adds each group's own remarks list to
     * childLists, so childLists.get(i) is the same list object as groups.get(i).remarks.
     */
    List<RemarkEntry> groups;
    List<List<?>> childLists;
    /**
     * The note dialog currently open, or null; onActivityResult writes speech text into it only
     * while this is non-null, and clearNoteDialog resets it.
     */
    android.app.Dialog noteDialog;
    private LetterIndexView letterIndex;
    private TextView letterHint;
    /**
     * Maps an upper-case initial, or "#" for a null or empty sort key, to the first group index
     * with that initial; rebuilt after every load and every deletion.
     */
    private Map<String, Integer> groupIndexByLetter;
    /**
     * Position of each letter within the index view's letter array, used by scrollToLetter to
     * search outward from the touched letter.
     */
    private Map<String, Integer> letterPositions;
    private String letters[];

    public AllBookRemarkFragment()
    {
        editMode = false;
        noteDialog = null;
        // Created once here and installed on the list in onCreateView.
        childClickListener = new RemarkChildClickListener(this);
    }

    // groupIndex -1 selects every remark, -2 clears the selection, otherwise toggles a single remark
    private void selectRemarks(int groupIndex, int childIndex)
    {
        if (-1 == groupIndex)
        {
            // Select-all counts every remark in all groups, so the bar gets an absolute total
            // rather than a step; for example, groups holding 3 and 2 remarks give 5.
            int selectedCount = 0;
            for (Iterator iterator = groups.iterator(); iterator.hasNext();)
            {
                RemarkEntry group = (RemarkEntry)iterator.next();
                Iterator iterator1 = group.remarks.iterator();
                while (iterator1.hasNext()) 
                {
                    BookRemark remark = (BookRemark)iterator1.next();
                    remark.selected = true;
                    selectedCount++;
                }
            }

            RemarkSelectionBar.setSelectedCount(selectedCount);
        } else
        if (-2 == groupIndex)
        {
            for (Iterator iterator = groups.iterator(); iterator.hasNext();)
            {
                RemarkEntry group = (RemarkEntry)iterator.next();
                Iterator iterator1 = group.remarks.iterator();
                while (iterator1.hasNext()) 
                {
                    BookRemark remark = (BookRemark)iterator1.next();
                    remark.selected = false;
                }
            }

            RemarkSelectionBar.setSelectedCount(0);
        } else
        {
            // Any other groupIndex is read as a group position and childIndex as the remark
            // position within that group.
            BookRemark remark = groups.get(groupIndex).remarks.get(childIndex);
            // MAX_VALUE / MIN_VALUE ask the bar to increment / decrement its count
            if (!remark.selected)
            {
                remark.selected = true;
                RemarkSelectionBar.setSelectedCount(Integer.MAX_VALUE);
            } else
            {
                remark.selected = false;
                RemarkSelectionBar.setSelectedCount(Integer.MIN_VALUE);
            }
        }
        // Refreshes the rows so they show the changed selected flags; nothing is refreshed before
        // an adapter is set.
        com.fenneLin.adapter.RemarkExpandableAdapter expandableListAdapter = (com.fenneLin.adapter.RemarkExpandableAdapter)remarkList.getExpandableListAdapter();
        if (expandableListAdapter != null)
        {
            expandableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Package-level static bridge to the private selectRemarks, with the fragment passed in
     * explicitly.
     */
    static void selectRemarksFor(AllBookRemarkFragment fragment, int groupIndex, int childIndex)
    {
        fragment.selectRemarks(groupIndex, childIndex);
    }

    /**
     * Opens a share panel from the bottom with six channel items listed in the same order as the
     * channel numbers 0 to 5 that shareRemark handles; the click listener gets the dialog and all
     * of the remark's book data.
     */
    static void showSharePanel(AllBookRemarkFragment fragment, long bookId, int bookStore, String filePath, String bookName,
            String author, String content, String notes)
    {
        PopupPanelDialog dialog = new PopupPanelDialog(fragment.activity, R.layout.popup_share_panel);
        dialog.setAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
        // The vertical argument is the height of the activity's content area at the moment of the
        // call.
        dialog.setPosition(80, 0, fragment.activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight() + 0, true);
        dialog.show();
        dialog.adjustLayout();
        dialog.setBackground(ThemeManager.getDrawable(R.drawable.share_panel_bg, new int[0]));
        ArrayList<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        Map<String, Object> bookBarItem = new HashMap<String, Object>();
        bookBarItem.put("name", "\u4e66\u5427");
        bookBarItem.put("image", R.drawable.share_bookbar);
        itemList.add(bookBarItem);
        Map<String, Object> weiboItem = new HashMap<String, Object>();
        weiboItem.put("name", "\u5fae\u535a");
        weiboItem.put("image", R.drawable.share_weibo);
        itemList.add(weiboItem);
        Map<String, Object> weChatItem = new HashMap<String, Object>();
        weChatItem.put("name", "\u5fae\u4fe1\u597d\u53cb");
        weChatItem.put("image", R.drawable.share_wechat);
        itemList.add(weChatItem);
        Map<String, Object> timelineItem = new HashMap<String, Object>();
        timelineItem.put("name", "\u670b\u53cb\u5708");
        timelineItem.put("image", R.drawable.share_timeline);
        itemList.add(timelineItem);
        Map<String, Object> qqItem = new HashMap<String, Object>();
        qqItem.put("name", "QQ");
        qqItem.put("image", R.drawable.share_qq);
        itemList.add(qqItem);
        Map<String, Object> qzoneItem = new HashMap<String, Object>();
        qzoneItem.put("name", "QQ\u7a7a\u95f4");
        qzoneItem.put("image", R.drawable.share_qzone);
        itemList.add(qzoneItem);
        // The panel layout's content view is cast to GridViewContainer, and each item map carries
        // a "name" text and an "image" drawable id.
        GridViewContainer container = (GridViewContainer)dialog.getContentView();
        container.setItems(itemList);
        container.setItemClickListener(new RemarkItemClickListener(fragment, dialog, bookId, bookStore, filePath, bookName, author, content, notes));
    }

    // channel: 0 book bar, 1 Weibo, 2 WeChat friend, 3 WeChat timeline, 4 QQ, 5 Qzone
    static void shareRemark(AllBookRemarkFragment fragment, long iBid, int iBookStore, String iFilePath, String bookName,
            String author, String content, String iDefNotes, int channel)
    {
        // Removes both bracket characters matched by the pattern from the book name, so each
        // message below wraps the title in them exactly once.
        String title = bookName.replaceAll("\u300a|\u300b", "");
        // The WeChat text is the quoted content plus the suffix and is never shortened; only the
        // Weibo text is trimmed below.
        String weChatContent = "\"" + content + "\"----\u6458\u81ea\u300a" + title + "\u300b\uff0c" + OnlineParams.iWxShareMsg;
        String suffix = "----\u6458\u81ea\u300a" + title + "\u300b\uff0c" + OnlineParams.iWxShareMsg;
        String quoted;
        // Weibo posts are limited to 140 characters
        if (content.length() > 140 - suffix.length() - 2)
        {
            String head = content.substring(0, Math.max(0, 140 - suffix.length() - 2 - 3));
            quoted = new StringBuilder(String.valueOf(head)).append("...").toString();
        } else
        {
            quoted = content;
        }
        String weiboContent = "\"" + quoted + "\"" + suffix;
        // The bundle carries both prepared texts; the Weibo activity receives it whole, while the
        // two WeChat channels read wxcontent back out of it.
        Bundle bundle = new Bundle();
        bundle.putBoolean("istext", true);
        bundle.putString("wxcontent", weChatContent);
        bundle.putString("wbcontent", weiboContent);
        switch (channel)
        {
        case 0:
        {
            // The book bar channel opens Activity_StarShare_SelectBar with an args object whose
            // default content is the full remark followed by a line with the title and the author.
            BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
            args.iBookName = title;
            args.iDefaultContent = new StringBuilder(String.valueOf(content)).append("\n--\u300a").append(title)
                    .append("\u300b ").append(author).append("\n").toString();
            args.iDefNotes = iDefNotes;
            args.iBookStore = iBookStore;
            args.iAttachmentChanged = false;
            // Book store 0 identifies the book by its local file path, any other value by its book
            // id; only one of the two fields is set.
            if (iBookStore == 0)
            {
                args.iFilePath = iFilePath;
            } else
            {
                args.iBid = iBid;
            }
            args.iTypeStr = "\u4e66\u8bc4";
            args.iStrColor = ThemeManager.getInstance().colorItems[19].iValue;
            args.iType = 7;
            Intent intent = new Intent(fragment.activity, Activity_StarShare_SelectBar.class);
            intent.putExtra("default_intent_key", args);
            fragment.startActivity(intent);
            break;
        }

        case 1:
        {
            Intent intent = new Intent(fragment.activity, WBShareActivity.class);
            intent.putExtras(bundle);
            // Request code 1000 reaches onActivityResult, which hands every result to QQShareManager
            // first.
            fragment.startActivityForResult(intent, 1000);
            break;
        }

        case 2:
        {
            // Channel 2 needs only that WeChat is installed, while channel 3 also needs
            // isWeChatSupported; the last argument of shareText is false for channel 2 and true
            // for channel 3, and either check failing shows the same toast.
            ShareUtils.registerApp(fragment.activity);
            if (!ShareUtils.isWeChatInstalled(fragment.activity))
            {
                Toast.makeText(fragment.activity,
                        "\u60a8\u8fd8\u6ca1\u88c5\u5fae\u4fe1\u6216\u8005\u7248\u672c\u592a\u4f4e\uff0c\u8bf7\u5b89\u88c5\u65b0\u7248\u672c",
                        Toast.LENGTH_SHORT).show();
                break;
            }
            String text = bundle.getString("wxcontent");
            ShareUtils.shareText(fragment.activity, text, false);
            break;
        }

        case 3:
            ShareUtils.registerApp(fragment.activity);
            if (ShareUtils.isWeChatInstalled(fragment.activity) && ShareUtils.isWeChatSupported(fragment.activity))
            {
                String text = bundle.getString("wxcontent");
                ShareUtils.shareText(fragment.activity, text, true);
                break;
            }
            Toast.makeText(fragment.activity,
                    "\u60a8\u8fd8\u6ca1\u88c5\u5fae\u4fe1\u6216\u8005\u7248\u672c\u592a\u4f4e\uff0c\u8bf7\u5b89\u88c5\u65b0\u7248\u672c",
                    Toast.LENGTH_SHORT).show();
            break;

        case 4:
            try
            {
                // Writes the app icon as a JPEG to a fixed temporary path, overwritten on every
                // share, and passes that path as the image; if the icon does not decode, the path
                // is passed without writing a file. Any exception is printed and the share is
                // skipped.
                String imagePath = new StringBuilder(String.valueOf(StoragePaths.rootPath)).append("/.iBook_tmp123/qqshare")
                        .toString();
                Bitmap bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.default_icon);
                if (bitmap != null)
                {
                    FileOutputStream stream = new FileOutputStream(imagePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();
                }
                String iShareDownloadUrl = OnlineParams.iShareDownloadUrl;
                String shareTitle = "\u300a" + title + "\u300b\u4e66\u6458";
                ShareManager.getInstance().share(fragment.activity, 2, iShareDownloadUrl, imagePath, shareTitle, content,
                        null, null);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            break;

        case 5:
            try
            {
                String imagePath = new StringBuilder(String.valueOf(StoragePaths.rootPath)).append("/.iBook_tmp123/qqshare")
                        .toString();
                Bitmap bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.default_icon);
                if (bitmap != null)
                {
                    FileOutputStream stream = new FileOutputStream(imagePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();
                }
                String iShareDownloadUrl = OnlineParams.iShareDownloadUrl;
                String shareTitle = "\u300a" + title + "\u300b\u4e66\u6458";
                Activity activity = fragment.activity;
                fragment.getResources().getString(R.string.app_name);
                // Same flow as channel 4, differing only in the channel argument passed to share.
                ShareManager.getInstance().share(activity, 3, iShareDownloadUrl, imagePath, shareTitle, content, null, null);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Builds and shows a themed note dialog for one remark and keeps it in noteDialog so a speech
     * result can reach its edit field; the save listener gets the edit field and the remark.
     */
    static void showNoteDialog(AllBookRemarkFragment fragment, BookRemark remark)
    {
        fragment.noteDialog = new Dialog(fragment.activity, R.style.NoteDialog);
        fragment.noteDialog.setContentView(R.layout.dialog_remark_note);
        fragment.noteDialog.setCanceledOnTouchOutside(true);
        TextView titleView = (TextView)fragment.noteDialog.findViewById(R.id.tv_title);
        titleView.setText("\u7b14\u8bb0\u5907\u6ce8");
        titleView.setTextColor(fragment.getResources().getColor(R.color.setting_input_txt_night));
        View contentPanel = fragment.noteDialog.findViewById(R.id.note_content);
        fragment.noteDialog.findViewById(R.id.note_extra1).setVisibility(View.GONE);
        fragment.noteDialog.findViewById(R.id.note_extra2).setVisibility(View.GONE);
        EditText noteEdit = (EditText)fragment.noteDialog.findViewById(R.id.note_edit);
        noteEdit.setHint("\u8bf7\u8f93\u5165\u9605\u8bfb\u5907\u6ce8");
        // A stored note is preloaded only when it is non-empty, otherwise the hint shows.
        if (StringUtils.isNotEmpty(remark.note))
        {
            noteEdit.setText(remark.note);
        }
        Window window = fragment.noteDialog.getWindow();
        window.getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.note_dialog_bg, new int[] {
            0
        }));
        // Night mode is read from Config once, when the dialog opens, and picks the panel
        // background and the text and hint colors.
        if (Config.ReaderSec.iNightmode)
        {
            contentPanel.setBackgroundResource(R.drawable.note_panel_night);
            noteEdit.setTextColor(fragment.getResources().getColor(R.color.setting_input_txt_night));
            noteEdit.setHintTextColor(fragment.getResources().getColor(R.color.setting_hint_txt_night));
        } else
        {
            contentPanel.setBackgroundResource(R.drawable.note_panel_day);
            noteEdit.setTextColor(fragment.getResources().getColor(R.color.setting_input_txt_day));
            noteEdit.setHintTextColor(fragment.getResources().getColor(R.color.setting_hint_txt_day));
        }
        ImageView closeButton = (ImageView)fragment.noteDialog.findViewById(R.id.note_close);
        TextView saveButton = (TextView)fragment.noteDialog.findViewById(R.id.btn_save);
        saveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.note_save, 0, 0, 0);
        saveButton.setCompoundDrawablePadding(DensityUtils.dip2px(4F));
        saveButton.setText("\u4fdd\u5b58");
        saveButton.setTextColor(fragment.getResources().getColor(R.color.setting_input_txt_night));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = -1;
        attributes.height = -2;
        attributes.gravity = 48;
        attributes.x = 0;
        attributes.y = 0;
        attributes.softInputMode = 4;
        // Width, height, gravity, offsets and soft input mode are applied to the window before the
        // dialog is shown.
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.NoteDialogAnim);
        fragment.noteDialog.show();
        fragment.noteDialog.setOnDismissListener(new RemarkDismissListener(fragment));
        saveButton.setOnClickListener(new RemarkSaveClickListener(fragment, noteEdit, remark));
        closeButton.setOnClickListener(new NoteCloseClickListener(fragment));
        // The speech button gets RemarkShareClickListener; onActivityResult later fills note_edit
        // from a request code 100 result while this dialog is still referenced.
        fragment.noteDialog.findViewById(com.fenneLin.R.id.note_speech).setOnClickListener(new RemarkShareClickListener(fragment));
    }

    /**
     * Records, for each run of groups sharing an initial, the index of the first group in the run,
     * so the list must already be sorted. For example, sort keys "an", "ba", "bo" followed by a
     * null key give A to 0, B to 1 and # to 3. A letter that came back after a different letter
     * would be overwritten with the later index.
     */
    private void buildLetterIndex(List<RemarkEntry> list)
    {
        String lastLetter;
        int i;
        lastLetter = "";
        groupIndexByLetter = new HashMap<String, Integer>();
        i = 0;
        while (i < list.size()) 
        {
            String s = list.get(i).sortKey;
            String letter;
            if (StringUtils.isEmpty(s))
            {
                letter = "#";
            } else
            {
                letter = s.substring(0, 1).toUpperCase();
            }
            // A case-insensitive match with the previous group's letter keeps the first index of
            // the run and adds no new entry.
            if (letter.equalsIgnoreCase(lastLetter))
            {
                letter = lastLetter;
            } else
            {
                groupIndexByLetter.put(letter, i);
            }
            i++;
            lastLetter = letter;
        }
    }

    /**
     * True only when the position lies inside letters and that letter has a group, in which case
     * selectGroupByLetter has already scrolled to it.
     */
    private boolean isLetterAvailable(int letterIndex)
    {
        int letterCount = letters.length;
        return letterIndex >= 0 && letterIndex < letterCount && selectGroupByLetter(letters[letterIndex]);
    }

    /**
     * Dropping the reference means later speech results no longer write into any dialog.
     */
    static void clearNoteDialog(AllBookRemarkFragment fragment)
    {
        fragment.noteDialog = null;
    }

    /**
     * Shortens a stored timestamp by comparing it with now in the default time zone: a different
     * year keeps "yyyy-MM-dd" (characters 0 to 10), a different month or day keeps "MM-dd" (5 to
     * 10), and the same day keeps "HH:mm" (11 to 16). A parse failure or a string too short to
     * slice returns the input unchanged.
     */
    static String formatRemarkTime(String s)
    {
        Date date;
        try
        {
            date = new Date();
            Date timeStamp = DATE_FORMAT.parse(s);
            if (timeStamp.getYear() != date.getYear())
            {
                return s.substring(0, 10);
            }
            if (timeStamp.getMonth() != date.getMonth())
            {
                return s.substring(5, 10);
            }
            if (timeStamp.getDate() != date.getDate())
            {
                return s.substring(5, 10);
            } else
            {
                return s.substring(11, 16);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return s;
    }

    /**
     * Reloads everything from Config; when Config returns null nothing changes and the letter
     * index stays hidden.
     */
    final void loadRemarks()
    {
        List remarks = Config.GetAllBookRemarksData();
        if (remarks != null)
        {
            letterIndex.setVisibility(View.VISIBLE);
            // Letter positions are rebuilt from the index view on each load, so scrollToLetter can
            // search around any letter it shows.
            String availableLetters[] = letterIndex.getLetters();
            letters = availableLetters;
            if (letterPositions != null)
            {
                letterPositions.clear();
            } else
            {
                letterPositions = new HashMap<String, Integer>();
            }
            int letterCount = letters.length;
            for (int i = 0; i < letterCount; i++)
            {
                letterPositions.put(letters[i], i);
            }

            // Sort key is the pinyin of the book name
            for (Iterator iterator = remarks.iterator(); iterator.hasNext();)
            {
                RemarkEntry group = (RemarkEntry)iterator.next();
                // The shared options are set to lower case with no separator before each
                // conversion; a group whose conversion returns null keeps its previous sortKey.
                PinyinOptions options = PinyinHelper.defaultOptions;
                options.capitalize = false;
                options.separator = "";
                PinyinResult pinyinResult = PinyinHelper.toPinyin(group.bookName, options);
                if (pinyinResult != null)
                {
                    group.sortKey = pinyinResult.text.toLowerCase(Locale.getDefault());
                }
            }

            // Sorting must come before buildLetterIndex, which expects groups with the same
            // initial to sit next to each other.
            Collections.sort(remarks, new RemarkCollatorComparator(this));
            buildLetterIndex(remarks);
            // groups refers to the very list returned by Config, so later deletions remove entries
            // from that same list object.
            groups = remarks;
            if (childLists == null)
            {
                childLists = new ArrayList<List<?>>();
            } else
            {
                childLists.clear();
            }
            for (int i = 0; i < groups.size(); i++)
            {
                childLists.add((groups.get(i)).remarks);
            }

            // An existing adapter gets the new lists through its model and is refreshed; only the
            // first load creates the adapter and expands the first group.
            com.fenneLin.adapter.RemarkExpandableAdapter expandableListAdapter = (com.fenneLin.adapter.RemarkExpandableAdapter)remarkList.getExpandableListAdapter();
            if (expandableListAdapter != null)
            {
                RemarkListModel remarkListModel = expandableListAdapter.model;
                remarkListModel.groups = groups;
                remarkListModel.children = childLists;
                expandableListAdapter.notifyDataSetChanged();
            } else
            {
                RemarkListModel model = new RemarkListModel(this, activity, groups, childLists);
                com.fenneLin.adapter.RemarkExpandableAdapter adapter = new com.fenneLin.adapter.RemarkExpandableAdapter(model);
                remarkList.setAdapter(adapter);
                remarkList.expandGroup(0);
                return;
            }
        }
    }

    // Falls back to the nearest letter that has a group
    private void scrollToLetter(String s)
    {
        // When the letter has no group, letters at distance 1, 2 and so on are tried, the lower
        // side before the higher, until one has a group. For example, touching C with no C groups
        // while B and D both have groups scrolls to B.
        if (!selectGroupByLetter(s))
        {
            int i = letterPositions.get(s);
            int j = letters.length;
            for (int k = 1; k < j; k++)
            {
                if (isLetterAvailable(i - k) || isLetterAvailable(i + k))
                {
                    return;
                }
            }
        }
    }

    private void toggleEditMode()
    {
        // Tells the host activity the new mode, clears every selected flag on entering and on
        // leaving, and turns off pull while editing.
        editMode = !editMode;
        ((MyDynamicActivity)activity).setEditMode(editMode);
        for (Iterator iterator = groups.iterator(); iterator.hasNext();)
        {
            RemarkEntry group = (RemarkEntry)iterator.next();
            Iterator iterator1 = group.remarks.iterator();
            while (iterator1.hasNext()) 
            {
                ((BookRemark) iterator1.next()).selected = false;
            }

        }

        remarkList.setPullEnabled(!editMode);
        com.fenneLin.adapter.RemarkExpandableAdapter expandableListAdapter = (com.fenneLin.adapter.RemarkExpandableAdapter)remarkList.getExpandableListAdapter();
        if (expandableListAdapter != null)
        {
            expandableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls only when the stored index lies inside groups, but returns true whenever the letter
     * has an entry, which stops the search in scrollToLetter.
     */
    private boolean selectGroupByLetter(String s)
    {
        if (groupIndexByLetter.containsKey(s))
        {
            Integer idx = groupIndexByLetter.get(s);
            if (idx.intValue() >= 0 && idx.intValue() < groups.size())
            {
                remarkList.setSelectedGroup(idx);
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Always resets the list padding, and returns whether edit mode was on, so onKeyDown consumes
     * Back only when it actually left edit mode.
     */
    private boolean exitEditMode()
    {
        remarkList.setPadding(0, 0, 0, 0);
        boolean flag = editMode;
        if (editMode)
        {
            toggleEditMode();
            RemarkSelectionBar.dismiss();
        }
        return flag;
    }

    @Override
    public final void onLetterDown(String s)
    {
        letterHint.setText(s);
        letterHint.setVisibility(View.VISIBLE);
        scrollToLetter(s);
    }

    @Override
    public final void onThemeChanged(boolean flag)
    {
        rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_page_background, new int[0]));
        backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_topbutton_return, new int[0]));
        backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.skin_button_selector, new int[] {
            0
        }));
        deleteButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.v5_uni_topbutton_delete, new int[0]));
        deleteButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.skin_button_selector, new int[] {
            0
        }));
        remarkList.setSelector(ThemeManager.getDrawable(R.drawable.v5_uni_item_selector, new int[] {
            0
        }));
    }

    @Override
    public final boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        // A first, non-repeated Back only leaves edit mode; Back outside edit mode goes to the
        // base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && exitEditMode())
        {
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onLetterMove(String s)
    {
        letterHint.setText(s);
        scrollToLetter(s);
    }

    @Override
    public final void onSelectionAction(int action)
    {
        // Action codes from the selection bar: -1 leaves edit mode, MAX_VALUE selects all,
        // MIN_VALUE clears all and 0 deletes the selected remarks; any other code is ignored.
        switch (action)
        {
        default:
            return;

        case -1:
            exitEditMode();
            return;

        case Integer.MAX_VALUE:
            selectRemarks(-1, 0);
            return;

        case Integer.MIN_VALUE:
            selectRemarks(-2, 0);
            return;

        case 0:
            if (RemarkSelectionBar.getSelectedCount() > 0)
            {
                HashSet remarkIdSet = new HashSet();
                // Both loops run from the end, so a removal never shifts a position still to be
                // visited; a group left empty is removed from groups and childLists at the same
                // index to keep them aligned.
                for (int i = groups.size() - 1; i >= 0; i--)
                {
                    RemarkEntry group = groups.get(i);
                    for (int j = group.remarks.size() - 1; j >= 0; j--)
                    {
                        BookRemark remark = group.remarks.get(j);
                        if (remark.selected)
                        {
                            remarkIdSet.add(remark.id);
                            group.remarks.remove(remark);
                        }
                    }

                    if (group.remarks.size() <= 0)
                    {
                        groups.remove(i);
                        childLists.remove(i);
                    }
                }

                // Stored remarks are deleted by id only after the in-memory lists and the letter
                // index are updated.
                buildLetterIndex(groups);
                Config.DeleteBookRemarks(remarkIdSet);
                exitEditMode();
                return;
            }
            // With nothing selected, a toast is shown and edit mode stays on.
            Toast.makeText(activity, "\u8BF7\u5148\u9009\u62E9\u8981\u5220\u9664\u7684\u7B14\u8BB0", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public final void showDeleteButton()
    {
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLetterUp()
    {
        letterHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {
        // Every result goes to QQShareManager first, so share callbacks are handled before the speech
        // check.
        QQShareManager.handleResultData(requestCode, resultCode, data);
        // Only request code 100 with result code -1 goes on to the speech handling; the loop body
        // returns on its first pass, so it works like an if.
        while (100 != requestCode || resultCode != -1) 
        {
            return;
        }
        // The first recognised string, when non-empty, replaces the note text in the open dialog;
        // nothing happens once the dialog reference is cleared.
        ArrayList stringArrayListExtra = data.getStringArrayListExtra("android.speech.extra.RESULTS");
        if (stringArrayListExtra == null || stringArrayListExtra.size() <= 0)
        {
            return;
        }
        String s = (String)stringArrayListExtra.get(0);
        if (s.length() > 0 && noteDialog != null)
        {
            ((EditText)noteDialog.findViewById(R.id.note_edit)).setText(s);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view == backButton)
        {
            // The back button finishes the whole host activity.
            activity.finish();
        } else
        if (view == deleteButton)
        {
            com.fenneLin.adapter.RemarkExpandableAdapter expandableListAdapter = (com.fenneLin.adapter.RemarkExpandableAdapter)remarkList.getExpandableListAdapter();
            // Edit mode starts only when the list has rows and is not already editing, so pressing
            // delete again while editing does nothing.
            if (expandableListAdapter != null && !expandableListAdapter.isEmpty() && !editMode)
            {
                // The bottom padding is added while the selection bar is shown and removed again
                // by exitEditMode.
                remarkList.setPadding(0, 0, 0, BOTTOM_PADDING_PX);
                toggleEditMode();
                RemarkSelectionBar.show(activity);
                // Sums the remarks of every group as the bar's total; groups of 3 and 2 remarks
                // give 5.
                int bookCount = 0;
                for (Iterator iterator = groups.iterator(); iterator.hasNext();)
                {
                    RemarkEntry group = (RemarkEntry)iterator.next();
                    int i = group.remarks.size();
                    bookCount += i;
                }

                RemarkSelectionBar.setTotalCount(bookCount);
                ArrayList btnList = new ArrayList();
                java.util.HashMap btn = new HashMap();
                btn.put("text", "\u5220\u9664");
                btn.put("image", Integer.valueOf(R.drawable.selection_delete));
                // A single delete action, whose text color depends on night mode at the moment
                // edit mode starts.
                btn.put("color", Integer.valueOf(Config.ReaderSec.iNightmode ? 0xffc0c0c0 : 0xffffffff));
                btnList.add(btn);
                RemarkSelectionBar.setActions(btnList, this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        indicatorDrawable = getResources().getDrawable(R.drawable.remark_group_indicator);
        // Bounds of 6 by 6 dp are set on the indicator drawable here, while the list's built-in
        // group indicator is turned off.
        indicatorDrawable.setBounds(0, 0, DensityUtils.dip2px(6F), DensityUtils.dip2px(6F));
        rootView = inflater.inflate(R.layout.fragment_all_book_remark, null);
        // The back and delete buttons are looked up in the host activity's layout, not in
        // rootView, so the activity must already contain them.
        backButton = (ImageView)activity.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        deleteButton = (ImageView)activity.findViewById(R.id.btn_right);
        deleteButton.setOnClickListener(this);
        emptyView = (NetRequestEmptyView)rootView.findViewById(R.id.empty_view);
        emptyView.setState(0, new String[0]);
        remarkList = (PullToRefreshExpandableListView)rootView.findViewById(R.id.remark_list);
        remarkList.setEmptyView(emptyView);
        remarkList.setupList();
        remarkList.setGroupIndicator(null);
        remarkList.setOnChildClickListener(childClickListener);
        letterIndex = (LetterIndexView)rootView.findViewById(R.id.letter_index);
        // The letter index stays hidden until loadRemarks receives data.
        letterIndex.setVisibility(View.INVISIBLE);
        letterIndex.setLetterListener(this);
        letterHint = (TextView)rootView.findViewById(R.id.letter_hint);
        // The theme is applied before the first load, so buttons and the list selector are styled
        // on first display.
        onThemeChanged(true);
        loadRemarks();
        return rootView;
    }

    static 
    {
        // Both values are computed once, when the class loads, and are shared by every instance.
        BOTTOM_PADDING_PX = DensityUtils.dip2px(60F);
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
