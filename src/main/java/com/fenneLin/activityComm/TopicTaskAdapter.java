/*
 * Renders the rows of a transfer task list: book downloads, cloud sync uploads and downloads,
 * skin, font and theme resource downloads, and book bar posts. Each row is a TaskItem whose type
 * picks how its data is read. The list-bound instance makes one holder instance per row in
 * createHolder, and each holder fills its views in bindData. A holder is also the click listener
 * of its row's action button. bindData tags that button with the TaskItem on failed rows, and
 * onClick restarts the task through its manager and then binds the same item again so the row
 * shows the new state.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.R;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookDownloadManager;
import com.fenneLin.bookstore.BookDownloadTask;
import com.fenneLin.share.ShareLauncher;
import com.fenneLin.download.ResourceInstaller;
import com.fenneLin.download.ResourceTask;
import com.fenneLin.task.TaskItem;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.StringUtils;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookBarStyleBaseFragment;

import java.util.List;

final class TopicTaskAdapter extends HolderAdapter implements View.OnClickListener
{
    /**
     * Copied from item.taskId on each bind.
     */
    public int itemType;
    /**
     * The owning screen; its editMode, progressColor and failColor are read on every bind.
     */
    final Activity_StarShareTopicTask task;
    private ImageView iconView;
    private AutoNightTextView typeLabel;
    private AutoNightTextView nameView;
    private AutoNightTextView sourceView;
    private AutoNightTextView timeView;
    private AutoNightTextView statusView;
    private AutoNightImageView actionButton;

    /**
     * Used only by createHolder; holder instances have no context or list.
     */
    private TopicTaskAdapter(Activity_StarShareTopicTask owner) {
        super(null, null);
        task = owner;
    }

    public TopicTaskAdapter(Activity_StarShareTopicTask owner, Context context, List<?> list) {
        super(context, list);
        task = owner;
    }

    /**
     * Each holder registers itself as its action button's listener, so a click reaches the onClick
     * of the holder bound to that row. Name, source and time colors are set once here with day and
     * night values, while status and type label colors are set on each bind because they change
     * with state.
     */
    public final HolderAdapter createHolder(View view) {
        TopicTaskAdapter taskAdapter = new TopicTaskAdapter(task);
        taskAdapter.statusView = (AutoNightTextView)view.findViewById(R.id.bookBarUploadTaskState);
        taskAdapter.actionButton = (AutoNightImageView)view.findViewById(R.id.bookBarUploadTaskAction);
        taskAdapter.actionButton.setOnClickListener(taskAdapter);
        taskAdapter.iconView = (ImageView)view.findViewById(R.id.bookBarUploadTaskIcon);
        taskAdapter.typeLabel = (AutoNightTextView)view.findViewById(R.id.bookBarUploadTaskCat);
        taskAdapter.nameView = (AutoNightTextView)view.findViewById(R.id.bookBarUploadTaskName);
        taskAdapter.nameView.setTextColors(ThemeManager.getInstance().textColors[2], ThemeManager.getInstance().nightTextColors[2]);
        taskAdapter.sourceView = (AutoNightTextView)view.findViewById(R.id.bookBarUploadTaskDesc);
        taskAdapter.sourceView.setTextColors(ThemeManager.getInstance().textColors[3], ThemeManager.getInstance().nightTextColors[3]);
        taskAdapter.timeView = (AutoNightTextView)view.findViewById(R.id.bookBarUploadTaskTime);
        taskAdapter.timeView.setTextColors(ThemeManager.getInstance().textColors[3], ThemeManager.getInstance().nightTextColors[3]);
        return taskAdapter;
    }

    /**
     * item.type decides how item.data is cast: 10 BookDownloadTask, 11 FileSynHelper.BookSynTask,
     * 12 ResourceTask, 13 BookShareMeta.MbookBarTaskItem. Any other type leaves status,
     * name and source as they were; only the selection icon and time are updated.
     */
    public final void bindData(int position, Object object) {
        AutoNightTextView label;
        Object data;
        // The list holds TaskItem objects; a different object would fail this cast.
        TaskItem item = (TaskItem)object;
        // In edit mode the selection icon reflects item.selected; outside it the icon is GONE
        // so it takes no space.
        if(task.editMode) {
            this.iconView.setVisibility(View.VISIBLE);
            if(item.selected) {
                this.iconView.setImageDrawable(ThemeManager.getDrawable(R.drawable.item_select, new int[0]));
            }
            else {
                this.iconView.setImageDrawable(ThemeManager.getDrawable(R.drawable.item_unselect, new int[0]));
            }
        }
        else {
            this.iconView.setVisibility(View.GONE);
        }

        this.itemType = item.taskId;
        // Links the task back to the holder currently showing it.
        item.holder = this;
        if(item.type == 10) {
            BookDownloadTask download = (BookDownloadTask)item.data;
            // State 0 counts as downloading; any other state is shown as a failed download.
            if(download.state == 0) {
                // With no known total, the bytes received so far are shown through formatSize.
                // Otherwise the percent uses long integer division and truncates: 1536 of 2048
                // bytes gives 153600 / 2048 = 75, and 2047 of 2048 gives 99, not 100.
                if(download.totalSize <= 0) {
                    this.statusView.setText(String.format("正在下载  %s", ShareLauncher.formatSize(download.downloadedSize)));
                }
                else {
                    this.statusView.setText(String.format("正在下载  %d%%", Long.valueOf(download.downloadedSize * 100 / download.totalSize)));
                }

                // The same color is passed for day and night, so progress text looks the same in
                // both modes.
                this.statusView.setTextColors(this.task.progressColor, this.task.progressColor);
                // The action button stays hidden while a transfer is running, so onClick can only
                // be reached from a failed row.
                this.actionButton.setVisibility(View.GONE);
            }
            else {
                this.statusView.setText("下载失败");
                this.statusView.setTextColors(this.task.failColor, this.task.failColor);
                // In edit mode the button stays hidden and the row only shows selection. Otherwise
                // it is shown and tagged with the item that onClick reads back.
                if(this.task.editMode) {
                    this.actionButton.setVisibility(View.GONE);
                }
                else {
                    this.actionButton.setVisibility(View.VISIBLE);
                    this.actionButton.setTag(item);
                }
            }

            // The type label is used only by book bar posts (type 13); every other type hides it.
            this.typeLabel.setVisibility(View.GONE);
            // Shows the name with the file extension in parentheses.
            this.nameView.setText(download.name + "(" + download.extension + ")");
            this.sourceView.setText(download.source);
        }
        else if(item.type == 11) {
            // A sync task is either an upload (book or cover) or a download, and each has its own
            // set of statuses.
            data = item.data;
            if(((FileSynHelper.BookSynTask)data).type == FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK
                || ((FileSynHelper.BookSynTask)data).type == FileSynHelper.BookSynTask.UPLOAD_BOOK_COVER_TASK) {
                // Ready, begin-cover and begin statuses render the same as progress updates, the
                // size sent instead of a percentage while the total is unknown; any other status
                // is shown as an upload failure.
                if(((FileSynHelper.BookSynTask)data).status == FileSynHelper.BookSynTask.STATUS_READY
                    || ((FileSynHelper.BookSynTask)data).status == FileSynHelper.BookSynTask.STATUS_BEGIN_UPLOAD_COVER
                    || ((FileSynHelper.BookSynTask)data).status == FileSynHelper.BookSynTask.STATUS_BEGIN_UPLOAD) {
                    // Same rule as for book downloads: bytes sent while the total is unknown, else
                    // a truncated percent.
                    if(((FileSynHelper.BookSynTask)data).totalFileSize <= 0) {
                        this.statusView.setText(String.format("正在上传  %s", ShareLauncher.formatSize(((FileSynHelper.BookSynTask)data).completeFileSize)));
                    }
                    else {
                        this.statusView.setText(String.format("正在上传  %d%%", Long.valueOf(((FileSynHelper.BookSynTask)data).completeFileSize * 100 / ((FileSynHelper.BookSynTask)data).totalFileSize)));
                    }
                    this.statusView.setTextColors(this.task.progressColor, this.task.progressColor);
                    this.actionButton.setVisibility(View.GONE);
                }
                else if(((FileSynHelper.BookSynTask)data).status == FileSynHelper.BookSynTask.STATUS_UPDATE_UPLOAD_PROGRESS) {
                    // Progress updates render exactly like the start statuses above.
                    if(((FileSynHelper.BookSynTask)data).totalFileSize <= 0) {
                        this.statusView.setText(String.format("正在上传  %s", ShareLauncher.formatSize(((FileSynHelper.BookSynTask)data).completeFileSize)));
                    }
                    else {
                        this.statusView.setText(String.format("正在上传  %d%%", Long.valueOf(((FileSynHelper.BookSynTask)data).completeFileSize * 100 / ((FileSynHelper.BookSynTask)data).totalFileSize)));
                    }
                    this.statusView.setTextColors(this.task.progressColor, this.task.progressColor);
                    this.actionButton.setVisibility(View.GONE);
                }
                else {
                    // Any upload status not matched above is shown as failed, which covers the
                    // error and pause statuses that onClick restarts.
                    this.statusView.setText("上传失败");
                    this.statusView.setTextColors(this.task.failColor, this.task.failColor);
                    if(this.task.editMode) {
                        this.actionButton.setVisibility(View.GONE);
                    }
                    else {
                        this.actionButton.setVisibility(View.VISIBLE);
                        this.actionButton.setTag(item);
                    }
                }

                // The extension is taken from the book's full name and added in parentheses after
                // its name.
                this.nameView.setText(((FileSynHelper.BookSynTask)data).book.getName() + "(" + StringUtils.getExtension(((FileSynHelper.BookSynTask)data).book.getFullName()) + ")");
                // Uploads always show a fixed local source label.
                this.sourceView.setText("本地");
            }
            else if(((FileSynHelper.BookSynTask)data).type == FileSynHelper.BookSynTask.DOWNLOAD_BOOK_TASK) {
                // Download begin and download progress statuses render the same way; any other
                // download status is shown as failed.
                if(((FileSynHelper.BookSynTask)data).status == FileSynHelper.BookSynTask.STATUS_DOWNLOAD_BEGIN) {
                    if(((FileSynHelper.BookSynTask)data).totalFileSize <= 0) {
                        this.statusView.setText(String.format("正在下载  %s", ShareLauncher.formatSize(((FileSynHelper.BookSynTask)data).completeFileSize)));
                    }
                    else {
                        this.statusView.setText(String.format("正在下载  %d%%", Long.valueOf(((FileSynHelper.BookSynTask)data).completeFileSize * 100 / ((FileSynHelper.BookSynTask)data).totalFileSize)));
                    }

                    this.statusView.setTextColors(this.task.progressColor, this.task.progressColor);
                    this.actionButton.setVisibility(View.GONE);
                }
                else if(((FileSynHelper.BookSynTask)data).status == FileSynHelper.BookSynTask.STATUS_UPDATE_DOWNLOAD_PROGRESS) {
                    if(((FileSynHelper.BookSynTask)data).totalFileSize <= 0) {
                        this.statusView.setText(String.format("正在下载  %s", ShareLauncher.formatSize(((FileSynHelper.BookSynTask)data).completeFileSize)));
                    }
                    else {
                        this.statusView.setText(String.format("正在下载  %d%%", Long.valueOf(((FileSynHelper.BookSynTask)data).completeFileSize * 100 / ((FileSynHelper.BookSynTask)data).totalFileSize)));
                    }

                    this.statusView.setTextColors(this.task.progressColor, this.task.progressColor);
                    this.actionButton.setVisibility(View.GONE);
                }
                else {
                    // This branch covers the download error and pause statuses that onClick
                    // restarts.
                    this.statusView.setText("下载失败");
                    this.statusView.setTextColors(this.task.failColor, this.task.failColor);
                    if(this.task.editMode) {
                        this.actionButton.setVisibility(View.GONE);
                    }
                    else {
                        this.actionButton.setVisibility(View.VISIBLE);
                        this.actionButton.setTag(item);
                    }
                }

                this.nameView.setText(((FileSynHelper.BookSynTask)data).book.getName() + "(" + StringUtils.getExtension(((FileSynHelper.BookSynTask)data).book.getFullName()) + ")");
                label = this.sourceView;
                // Category 2 labels the source as a font; every other category shows the cloud
                // library label.
                if(item.category == 2) {
                    label.setText("字体");
                }
                else  {
                    label.setText("云书库");
                }
            }

            // For type 11 the type label is hidden whatever the sync task type. A sync task that
            // is neither upload nor download changes only this label, the icon and the time.
            this.typeLabel.setVisibility(View.GONE);
        }
        else if(item.type == 12) {
            data = item.data;
            // States 1 and 2 count as downloading. Every other state is shown as failed, including
            // state 3, which onClick resumes instead of retrying.
            if(((ResourceTask)data).state == 1 || ((ResourceTask)data).state == 2) {
                if(((ResourceTask)data).totalSize <= 0) {
                    this.statusView.setText(String.format("正在下载  %s", ShareLauncher.formatSize(((ResourceTask)data).downloadedSize)));
                }
                else {
                    this.statusView.setText(String.format("正在下载  %d%%", Long.valueOf(((ResourceTask)data).downloadedSize * 100 / ((ResourceTask)data).totalSize)));
                }

                this.statusView.setTextColors(this.task.progressColor, this.task.progressColor);
                this.actionButton.setVisibility(View.GONE);
            }
            else {
                this.statusView.setText("下载失败");
                this.statusView.setTextColors(this.task.failColor, this.task.failColor);
                if(this.task.editMode) {
                    this.actionButton.setVisibility(View.GONE);
                }
                else {
                    this.actionButton.setVisibility(View.VISIBLE);
                    this.actionButton.setTag(item);
                }
            }

            this.typeLabel.setVisibility(View.GONE);
            this.nameView.setText(((ResourceTask)data).name);
            // Resource types 1, 3 and 2 set skin, theme and font labels. Any other type leaves the
            // source text from whatever this row showed before.
            if(((ResourceTask)data).type == 1) {
                this.sourceView.setText("皮肤");
            }
            else if(((ResourceTask)data).type == 3) {
                this.sourceView.setText("主题");
            }
            else if(((ResourceTask)data).type == 2) {
                this.sourceView.setText("字体");
            }
        }
        else if(item.type == 13) {
            data = item.data;
            // These four iState values count as a failed send. Every other value is shown as
            // sending, with iProgress used as the percent directly and no division.
            if(((BookShareMeta.MbookBarTaskItem)data).iState == 31 || ((BookShareMeta.MbookBarTaskItem)data).iState == 23 || (((BookShareMeta.MbookBarTaskItem)data).iState == 26) || (((BookShareMeta.MbookBarTaskItem)data).iState == 29)) {
                this.statusView.setText("发送失败");
                this.statusView.setTextColors(this.task.failColor, this.task.failColor);
                if(this.task.editMode) {
                    this.actionButton.setVisibility(View.GONE);
                }
                else {
                    this.actionButton.setVisibility(View.VISIBLE);
                    this.actionButton.setTag(item);
                }
            }
            else {
                this.statusView.setText(String.format("正在发送  %d%%", Integer.valueOf(((BookShareMeta.MbookBarTaskItem)data).iProgress)));
                this.statusView.setTextColors(this.task.progressColor, this.task.progressColor);
                this.actionButton.setVisibility(View.GONE);
            }

            // The type label shows only when iTypeStr is non-empty, and it takes getTypeColor for
            // both its text and its rounded background.
            if(org.apache.commons.lang3.StringUtils.isNotEmpty(((BookShareMeta.MbookBarTaskItem)data).iTypeStr)) {
                this.typeLabel.setVisibility(View.VISIBLE);
                this.typeLabel.setText(((BookShareMeta.MbookBarTaskItem)data).iTypeStr);
                int typeColor = ((BookShareMeta.MbookBarTaskItem)data).getTypeColor();
                this.typeLabel.setTextColors(typeColor, typeColor);
                this.typeLabel.setBackgroundDrawable(BookBarStyleBaseFragment.createTypeBackground(0, typeColor));
            }
            else {
                this.typeLabel.setVisibility(View.GONE);
            }

            // Shows the post title as the name and its creator as the source.
            this.nameView.setText(((BookShareMeta.MbookBarTaskItem)data).iTitle);
            this.sourceView.setText(((BookShareMeta.MbookBarTaskItem)data).iCreater);
        }

        // The time is set for every item, including types not matched above, so item.data must
        // carry mTime.
        this.timeView.setText(DensityUtils.formatTime(item.data.mTime));
    }

    /**
     * Only the action buttons wired in createHolder call this, and bindData tags each one with its
     * TaskItem before making it visible, so the tag is the failed row's item.
     */
    public final void onClick(View view) {
        TaskItem item = (TaskItem)view.getTag();
        if(item.type == 10) {
            BookDownloadTask download = (BookDownloadTask)item.data;
            // State 1 resumes the existing download; any other failed state retries it.
            if(download.state == 1) {
                BookDownloadManager.resumeDownload(download);
            }
            else {
                BookDownloadManager.retryDownload(download);
            }
        }
        else if(item.type == 11) {
            FileSynHelper.BookSynTask synTask = (FileSynHelper.BookSynTask)item.data;
            if(synTask.type == FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK
                || synTask.type == FileSynHelper.BookSynTask.UPLOAD_BOOK_COVER_TASK) {
                if(synTask.status == FileSynHelper.BookSynTask.STATUS_UPLOAD_COVER_ERROR
                    || synTask.status == FileSynHelper.BookSynTask.STATUS_UPLOAD_COVER_PAUSE) {
                    // Here the status is set before the manager call, while the branches below set
                    // it after theirs. The status written last is the one the rebind sees, so a
                    // start status there shows progress.
                    synTask.status = FileSynHelper.BookSynTask.STATUS_BEGIN_UPLOAD_COVER;
                    FileSynHelper.getInstance().uploadBookCover(synTask);
                }
                else if(synTask.status == FileSynHelper.BookSynTask.STATUS_UPLOAD_ERROR
                    || synTask.status == FileSynHelper.BookSynTask.STATUS_UPLOAD_PAUSE) {
                    FileSynHelper.getInstance().goonUploadBook(synTask);
                    synTask.status = FileSynHelper.BookSynTask.STATUS_BEGIN_UPLOAD;
                }
            }
            else if(synTask.type == FileSynHelper.BookSynTask.DOWNLOAD_BOOK_TASK) {
                // An error restarts the download and a pause continues it. Both leave the status
                // at download begin, so the rebind shows progress.
                if(synTask.status == FileSynHelper.BookSynTask.STATUS_DOWNLOAD_ERROR) {
                    FileSynHelper.getInstance().restartDownload(synTask);
                    synTask.status = FileSynHelper.BookSynTask.STATUS_DOWNLOAD_BEGIN;
                }
                else if(synTask.status == FileSynHelper.BookSynTask.STATUS_DOWNLOAD_PAUSE) {
                    FileSynHelper.getInstance().goonDownloadBook(synTask);
                    synTask.status = FileSynHelper.BookSynTask.STATUS_DOWNLOAD_BEGIN;
                }
            }
        }
        else if(item.type == 12) {
            ResourceTask resource = (ResourceTask)item.data;
            // State 3 resumes and is moved to 2 so the rebind shows progress. Other states retry
            // and leave the state to ResourceInstaller.
            if(resource.state == 3) {
                ResourceInstaller.resumeDownload(resource);
                resource.state = 2;
            }
            else {
                ResourceInstaller.retryDownload(resource);
            }
        }
        else if(item.type == 13) {
            // A failed post is sent again; its displayed state is whatever iState holds when the
            // rebind runs.
            BookSharePublishManager.getInstance().reSendPublish(((BookShareMeta.MbookBarTaskItem)item.data));
        }

        // The row is bound again from the same item; bindData does not read the position. For
        // types 10 and 13 this code sets no state, so the row shows whatever the managers have set
        // by then.
        this.bindData(0, item);
    }
}
