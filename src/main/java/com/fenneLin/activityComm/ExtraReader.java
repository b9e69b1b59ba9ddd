/*
 * Shows a downloadable-resource grid for one kind of resource, chosen by the intent's
 * "default_intent_key" extra: skins (type 1, the default), reading fonts (type 2) or reading
 * themes (type 3). onCreate builds a single grid page and calls loadResources. loadResources reads
 * the locally known entries from Config and asks ResourceStore for the remote list, which comes
 * back through onDataLoaded. updateList then marks which remote items are already installed and,
 * for skins, adds skins that exist only locally. Taps preview, apply or download an item through
 * ResourceInstaller. installResource and updateResourceState register finished files and show the
 * new state in the grid, while currentSkinIndex tracks where the applied skin sits in the
 * adapter's items.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ForumGridAdapter;
import com.fenneLin.adapter.MyPagerAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AlertDialogBuilder;
import com.fenneLin.download.ResourceInstaller;
import com.fenneLin.download.ResourceTask;
import com.fenneLin.http.HttpManager;
import com.fenneLin.resstore.ResMeta;
import com.fenneLin.resstore.ResourceLoadCallback;
import com.fenneLin.resstore.ResourceStore;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.StoragePaths;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.GridViewUtils;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NetRequestListener;
import com.fenneLin.views.TextIndicator;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtraReader extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ResourceLoadCallback, NetRequestListener {
	private ViewPager pager;
	NetRequestEmptyView emptyView;
	TextIndicator indicator;
	private ImageView backButton;
	private ImageView shareButton;
	/**
	 * Ends with a slash, so a file path is built as skinDir + name + ".isk"; ttfDir and themeDir
	 * follow the same pattern with ".ttf" and ".jpg".
	 */
	String skinDir;
	private String ttfDir;
	private String themeDir;
	/**
	 * 1 = skins, 2 = fonts, 3 = reading themes. It picks the title, the grid item layout, which
	 * local list is consulted and which request is sent.
	 */
	int resType;
	/**
	 * ttfList and themeList stay null until loadResources fills them, and each is loaded at most
	 * once per activity.
	 */
	private List<Map<String, Object>> ttfList;
	private List<Map<String, Object>> themeList;
	/**
	 * Aliases MyApplication.appThemes, so changes here are visible application-wide.
	 */
	private List<Map<String, Object>> skinList;
	/**
	 * Position of the applied skin in the adapter's item list. Config.GetAppThemes sets it,
	 * updateList remaps it, and it changes again on apply or removal.
	 */
	int currentSkinIndex;
	/**
	 * Only one grid is ever added, so index 0 and currentPage both refer to it.
	 */
	List<View> pages = new ArrayList<View>(4);
	int currentPage = 0;
	private final String[] tabNames = new String[] {"字体", "主题"};
	boolean dataLoaded = false;
	View.OnClickListener actionClickListener = new ActionClickListener(this);

	/**
	 * A missing file and an empty file both give 0.
	 */
	static long getFileLength(String path) {
		File file = new File(path);
		return file.exists() ? file.length() : 0L;
	}

	/**
	 * Both states use 16dp rounded corners and a 1dp stroke.
	 */
	static StateListDrawable createButtonDrawable(int normalColor, int normalStrokeColor, int pressedColor, int pressedStrokeColor) {
		StateListDrawable drawable = new StateListDrawable();
		float radius = DensityUtils.dip2px(16.0F);
		GradientDrawable normal = new GradientDrawable();
		normal.setShape(GradientDrawable.RECTANGLE);
		normal.setCornerRadius(radius);
		normal.setStroke(DensityUtils.dip2px(1.0F), normalStrokeColor);
		normal.setColor(normalColor);
		GradientDrawable pressed = new GradientDrawable();
		pressed.setShape(GradientDrawable.RECTANGLE);
		pressed.setCornerRadius(radius);
		pressed.setStroke(DensityUtils.dip2px(1.0F), pressedStrokeColor);
		pressed.setColor(pressedColor);
		// The pressed state must be added before the empty state set. StateListDrawable uses the
		// first matching entry and the empty set matches every state, so the reverse order would
		// never show the pressed look.
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		drawable.addState(new int[0], normal);
		return drawable;
	}

	/**
	 * Static entry point that forwards to the private handleGridItem.
	 */
	static void onGridItemAction(ExtraReader reader, int position) {
		reader.handleGridItem(position);
	}

	static void markDataLoaded(ExtraReader reader) {
		reader.dataLoaded = true;
	}

	// Offsets the index by two unless skins are shown.
	static int toResIndex(ExtraReader reader, int index) {
		// Example: with resType 2 and index 3 this returns 5; with resType 1 it returns 3.
		return reader.resType > 1 ? index + 2 : index;
	}

	@SuppressWarnings("unchecked")
	private static void showImagePreview(ResMeta.MResInfo theme) {
		if (theme.previewUrls != null && theme.previewUrls.size() > 0) {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("image_iUrls", (ArrayList<String>) theme.previewUrls);
			bundle.putInt("image_index", 0);
			bundle.putBoolean("skin_gallery", false);

			ActivityNavigator.getInstance();
			ActivityNavigator.startActivity(
					WebPictureBrowserFragment.class,
					bundle);
		} else {
			Bundle bundle = new Bundle();
			ArrayList<String> iUrls = new ArrayList<String>();
			iUrls.add(theme.thumbUrl);
			bundle.putStringArrayList("image_iUrls", iUrls);
			bundle.putInt("image_index", 0);
			bundle.putBoolean("skin_gallery", false);

			ActivityNavigator.getInstance();
			ActivityNavigator.startActivity(
					WebPictureBrowserFragment.class,
					bundle);
		}
	}

	/**
	 * Items that are local or installed are applied, and only if they are skins other than the
	 * current one. Items that are downloading are ignored. Anything else is downloaded, resumed,
	 * or offered for reinstall when its file already exists.
	 */
	private void handleGridItem(int pos) {
		ForumGridAdapter adapter = (ForumGridAdapter)((GridView)pages.get(currentPage)).getAdapter();
		final List<?> items = adapter.factory.items;
		ResMeta.MResInfo theme = (ResMeta.MResInfo) items.get(pos);
		if (theme.state == ResMeta.MResInfo.STATE_LOCAL
				|| theme.state == ResMeta.MResInfo.STATE_INSTALLED) {
			if (theme.type == 1 && currentSkinIndex != pos) {
				boolean bRet;
				// Position 0 is the built-in skin and is applied by the fixed name instead of by
				// its entry.
				if (pos == 0) {
					bRet = MyApplication.getInstance().applySkin("reservename");
				} else {
					int id = Config.GetSkinIdByName(theme.name);
					// A skin with no Config record (id <= 0) is registered with its expected file
					// path before applySkin looks it up by name.
					if (id <= 0) {
						Config.AddSkinRecord(theme.name, theme.id, theme.version,
								skinDir + theme.name + ".isk");
					}
					bRet = MyApplication.getInstance().applySkin(theme.name);
				}
				if (bRet) {
					currentSkinIndex = pos;
				} else if (Config.DeleteAppThemeByName(theme.name)) {
					if (theme.state == ResMeta.MResInfo.STATE_LOCAL) {
						items.remove(pos);
						if (pos < currentSkinIndex)
							currentSkinIndex--;
					} else {
						String fileName = skinDir + theme.name + ".isk";
						File f = new File(fileName);
						f.delete();
						theme.state = ResMeta.MResInfo.STATE_NOT_INSTALLED;
					}
				}
				adapter.notifyDataSetChanged();
			}
			return;
		} else if (theme.state == ResMeta.MResInfo.STATE_DOWNLOADING) {
			return;
		}

		// A non-empty altUrl is preferred over url.
		String sUrl = StringUtils.isEmpty(theme.altUrl) ? theme.url
				: theme.altUrl;
		String fileName = null;
		// The type must be 1, 2 or 3 here, because otherwise fileName stays null and new
		// File(null) throws a NullPointerException.
		if (theme.type == 1) {
			fileName = skinDir + theme.name + ".isk";
		} else if (theme.type == 2) {
			fileName = ttfDir + theme.name + ".ttf";
		} else if (theme.type == 3) {
			fileName = themeDir + theme.name + ".jpg";
		}
		ResourceTask resTask = new ResourceTask();
		resTask.type = theme.type;
		resTask.filePath = fileName;
		resTask.name = theme.name;
		resTask.id = theme.id;
		resTask.version = theme.version;
		resTask.size = theme.size;
		resTask.url = sUrl;
		resTask.title = theme.title;
		resTask.flags = 0;
		resTask.textColor = theme.textColor;
		resTask.bgColor = theme.bgColor;
		final ResMeta.MResInfo fTheme = theme;
		final String fFileName = fileName;
		File fFile = new File(fileName);
		// When the file is already on disk, the dialog lets the user download again or install the
		// existing file. ReinstallDialogListener acts on the choice.
		if (fFile.exists()) {
			AlertDialogBuilder.create(ExtraReader.this, true)
					.setMessage("资源文件已存在，是否重新下载？")
					.setButtons("重新下载", "立即安装")
					.show(new ReinstallDialogListener(this, resTask, fFileName, fTheme));
		} else {
			// A pending task is resumed rather than started twice. Only a task that starts fresh
			// is reported to ResourceStore.
			boolean bRet = ResourceInstaller.hasPendingTask(
					resTask);
			if (bRet) {
				ResourceInstaller.resumeTask(
						resTask);
				setResourceState(fTheme, ResMeta.MResInfo.STATE_DOWNLOADING);
			} else {
				bRet = ResourceInstaller.startTask(resTask);
				if (bRet) {
					setResourceState(fTheme, ResMeta.MResInfo.STATE_DOWNLOADING);
					ResourceStore.reportDownload(fTheme.type,
							fTheme.id);
				}
			}
		}
	}

	/**
	 * Does nothing for a null or empty list, so the grid keeps its adapter state and the empty
	 * view can still show. The kind is taken from the first item, so the list is expected to hold
	 * a single type.
	 */
	private void updateList(List<ResMeta.MResInfo> newRes) {
		if (null == newRes) {
			return;
		}
		final int size = newRes.size();
		if (size > 0) {
			int resType = newRes.get(0).type;
			for (int i = size - 1; i >= 0; --i) {
				ResMeta.MResInfo theme = newRes.get(i);
				String skinName = theme.name;
				boolean found = false;
				// Fonts and skins match on case-insensitive equal names. Themes match by
				// case-sensitive prefix, so remote "sea_v2" counts as installed when a local theme
				// is named "sea".
				if (resType == 2 && null != ttfList) {
					for (Map<String, Object> ttf: ttfList) {
						String name = (String) ttf.get("name");
						if (skinName.equalsIgnoreCase(name)) {
							found = true;
							break;
						}
					}
				} else if (resType == 3 && null != themeList) {
					for (Map<String, Object> theme1 : themeList) {
						String name = (String) theme1.get("name");
						if (skinName.startsWith(name)) {
							found = true;
							break;
						}
					}
				} else if (resType == 1 && null != skinList) {
					for (Map<String, Object> skin : skinList) {
						String name = (String) skin.get("name");
						if (skinName.equalsIgnoreCase(name)) {
							found = true;
							break;
						}
					}
				}
				if (found) {
					theme.state = ResMeta.MResInfo.STATE_INSTALLED;
				}
			}
			// Adds local skins missing from the remote list to the front as STATE_LOCAL. Walking
			// skinList backwards with add(0) keeps their order: missing [A, B] gives B first, then
			// A in front, so the list starts [A, B, ...].
			if (resType == 1) {
				for (int i = skinList.size() - 1; i >= 0; --i){
					Map<String, Object> skin = skinList.get(i);
					String skinName = (String) skin.get("name");
					boolean found = false;
					for (ResMeta.MResInfo res : newRes) {
						if (skinName.equalsIgnoreCase(res.name)) {
							found = true;
							break;
						}
					}
					if (!found) {
						ResMeta.MResInfo theme = new ResMeta.MResInfo();
						theme.name = (String) skin.get("name");
						theme.type = 1;
						theme.state = ResMeta.MResInfo.STATE_LOCAL;
						theme.thumbUrl = skin.get("thumb")
								.toString();
						newRes.add(0, theme);
					}
				}
				// currentSkinIndex indexed skinList and is moved to the same name's position in
				// the merged list. If no name matches, it keeps its old value.
				String curSkin = (String) skinList.get(currentSkinIndex).get("name");
				int curSize = newRes.size();
				for (int i = 0; i < curSize; ++i)
				{
					if (newRes.get(i).name.equalsIgnoreCase(curSkin))
					{
						currentSkinIndex = i;
						break;
					}
				}
			}
			// The first successful load creates the adapter around newRes. Later calls only
			// refresh the adapter that already exists.
			GridView grid = getGridView();
			ForumGridAdapter adapter = (ForumGridAdapter) grid.getAdapter();
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			} else {
				ResourceGridFactory factory = new ResourceGridFactory(this, this, newRes);
				ForumGridAdapter forumAdapter = this.resType == 1 ? new ForumGridAdapter(factory, R.layout.tag_theme_item) : 
					new ForumGridAdapter(factory, R.layout.res_item);
				grid.setAdapter(forumAdapter);
			}
		}
	}

	/**
	 * Results arrive asynchronously in onDataLoaded. A resType other than 1 to 3 sends no request,
	 * and the method also runs again when the empty view is tapped.
	 */
	final void loadResources() {
		if (resType == 1) {
			// skinList is cleared in onCreate, so the first call always fills it from Config,
			// which also returns the applied skin's index.
			if (skinList.size() <= 0) {
				currentSkinIndex = Config.GetAppThemes(skinList);
			}
			ResourceStore.getInstance().requestResources(1, this);
		} else if (resType == 2) {
			if (null == ttfList) {
				ttfList = Config.GetReadTtfs();
			}
			ResourceStore.getInstance().requestResources(2, this);
		} else if (resType == 3) {
			if (null == themeList) {
				themeList = Config.GetReadThemes();
			}
			ResourceStore.getInstance().requestResources(3, this);
		}
	}

	private GridView getGridView() {
		return (GridView) pages.get(0);
	}

	@Override
	public final void applyTheme() {
		// backButton and shareButton must already be looked up, which is why onCreate calls this
		// only after finding them.
		View root = findViewById(R.id.title_root);
		root.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.title_bg, new int[0]));
		AlignedTextView title = (AlignedTextView) root
				.findViewById(R.id.title_textview);
		title.setTextColorValue(ThemeManager.getInstance().textColors[0].iValue);
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(
				R.drawable.title_button_bg, 0));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.main_arrleft, new int[0]));
		shareButton.setBackgroundDrawable(ThemeManager.getDrawable(
				R.drawable.title_button_bg, 0));
		shareButton
				.setImageDrawable(ThemeManager.getDrawable(R.drawable.ic_btn_share, new int[0]));
		Window win = getWindow();
		View rootView = win.getDecorView();
		rootView.setBackgroundDrawable(ThemeManager.getDrawable(
				R.drawable.ic_launcher_bg, new int[0]));
		final int size = pages.size();
		for (int i = 0; i < size; ++i) {
			GridView grid = (GridView) pages.get(i);
			GridViewUtils.applyListTheme(grid);
		}
		// The indicator is set to GONE in onCreate, so it is only themed if something makes it
		// visible.
		if (indicator.getVisibility() == View.VISIBLE)
			indicator.applyTheme();
	}

	@Override
	public final void onPageSelected(int newPos, int oldPos) {
		// Moves the pager when the indicator reports a new tab. Equal positions are skipped.
		if (newPos != oldPos) {
			pager.setCurrentItem(newPos);
		}
	}

	public final void installResource(ResourceTask task) {
		// Config.AddAppTheme returns null when it rejects the package, and the toast reports the
		// skin version as too old. For fonts and themes a failed add changes neither the state nor
		// shows a message.
		if (task.type == 1) {
			String skinName = Config.AddAppTheme(task.filePath, task.id,
					task.version);
			if (null != skinName) {
				updateResourceState(task, ResMeta.MResInfo.STATE_INSTALLED);
			} else {
				updateResourceState(task, ResMeta.MResInfo.STATE_NOT_INSTALLED);
				Toast.makeText(this, "皮肤版本过低, 无法安装皮肤包",
						Toast.LENGTH_SHORT).show();
			}
		}else if (task.type == 2)
		{
			boolean ret = false;
			ret = Config.AddReadTtfs(task.name, task.filePath);
			if (ret) {
				Toast.makeText(this, "已添加到阅读字体库",
						Toast.LENGTH_SHORT).show();
				updateResourceState(task, ResMeta.MResInfo.STATE_INSTALLED);
			}
		}else if (task.type == 3)
		{
			boolean ret = false;
			ret = Config.AddCustomTheme(task.textColor,
					task.bgColor, false, 0, task.filePath,
					task.name);
			if (ret) {
				Toast.makeText(this, "已添加到阅读主题库",
						Toast.LENGTH_SHORT).show();
				updateResourceState(task, ResMeta.MResInfo.STATE_INSTALLED);
			}
		}
	}

	public final void updateResourceState(ResourceTask task, int newState) {
		// Only separates skin tasks from the rest, so a font task still reaches a theme page.
		// There it updates only an item whose name matches case-insensitively, and only the first
		// such item.
		if ((task.type == 1 && resType != 1) 
				|| (task.type != 1 && resType == 1))
			return;
		GridView grid = getGridView();
		ForumGridAdapter adapter = (ForumGridAdapter) grid.getAdapter();
		if (adapter != null) {
			List<?> items = adapter.factory.items;
			ResMeta.MResInfo res = null;
			for (int i = 0, size = items.size(); i < size; ++i) {
				ResMeta.MResInfo theme = (ResMeta.MResInfo) items.get(i);
				if (theme.name.equalsIgnoreCase(task.name)) {
					res = theme;
					break;
				}
			}
			if (res != null) {
				res.state = newState;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Assumes the grid already has an adapter, which holds for its callers in handleGridItem.
	 */
	public final void setResourceState(ResMeta.MResInfo res, int newState) {
		res.state = newState;
		GridView grid = getGridView();
		ForumGridAdapter adapter = (ForumGridAdapter) grid.getAdapter();
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final boolean onDataLoaded(
			int nRequestType, int code, List<?> items) {
		// Integer.MIN_VALUE means no more data. It shows a toast over existing content, or sets
		// the empty view to state 0 when the grid is empty.
		if (code != 0) {
			switch (code) {
			case Integer.MIN_VALUE:
				if (emptyView.getVisibility() != View.VISIBLE)
					Toast.makeText(ExtraReader.this, "~没有更多数据~",
							Toast.LENGTH_SHORT).show();
				else
					emptyView.setState(0, new String[]{});
				break;
			default:
				// If a skin request fails, the grid falls back to local skins only. The list is
				// built in skinList order, so currentSkinIndex from Config still points at the
				// applied skin.
				if (nRequestType == 1) {
					List<ResMeta.MResInfo> themeList = new ArrayList<ResMeta.MResInfo>();
					for (int i = 0, size = skinList.size(); i < size; ++i) {
						Map<String, Object> skin = skinList.get(i);
						ResMeta.MResInfo theme = new ResMeta.MResInfo();
						theme.name = (String) skin.get("name");
						theme.type = 1;
						theme.state = ResMeta.MResInfo.STATE_LOCAL;
						theme.thumbUrl = skin.get("thumb")
								.toString();
						themeList.add(theme);
					}
					GridView grid = getGridView();
					ForumGridAdapter adapter = (ForumGridAdapter) grid.getAdapter();
					if (null != adapter) {
						adapter.notifyDataSetChanged();
					} else {
						ResourceGridFactory factory = new ResourceGridFactory(this, this, themeList);
						ForumGridAdapter forumAdapter = resType == 1 ? new ForumGridAdapter(factory, R.layout.tag_theme_item) : 
							new ForumGridAdapter(factory, R.layout.res_item);
						grid.setAdapter(forumAdapter);
					}
				} else {
					// Failures for fonts or themes show a toast over existing content, or put the
					// empty view into state 2.
					if (emptyView.getVisibility() != View.VISIBLE)
						Toast.makeText(ExtraReader.this, "获取数据失败，请重试",
								Toast.LENGTH_SHORT).show();
					else
						emptyView.setState(2, new String[]{});
				}
				break;
			}
		} else if (null != items) {
			List<ResMeta.MResInfo> resList = (List<ResMeta.MResInfo>) items;
			updateList(resList);
		}
		// Always reports the callback as handled.
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancels every outstanding book-store and HTTP request.
		BookStoreManager.cancelAll();
		HttpManager.getInstance().cancelAll();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == shareButton) {
			Bundle bundle = new Bundle();
			bundle.putInt("res_type", resType);

			ActivityNavigator.getInstance();
			ActivityNavigator.startActivity(
					Activity_StarShareTopicTask.class,
					bundle);
		}else if (v == emptyView){
			loadResources();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.extra_reader);

		skinDir = StoragePaths.rootPath + "/.iBook_tmp123/Resource/Skin/";
		ttfDir = StoragePaths.rootPath + "/.iBook_tmp123/Resource/Ttf/";
		themeDir = StoragePaths.rootPath + "/.iBook_tmp123/Resource/Theme/";

		new File(skinDir).mkdirs();
		new File(ttfDir).mkdirs();
		new File(themeDir).mkdirs();

		skinList = MyApplication.appThemes;
		// Clearing the shared list makes loadResources reload it from Config, since it only fills
		// skinList when it is empty.
		skinList.clear();

		resType = 1;
		String pString = getIntent().getStringExtra(
				"default_intent_key");
		if (StringUtils.isNotEmpty(pString)) {
			// A value that is not a number throws NumberFormatException.
			resType = Integer.parseInt(pString);
		}
		AlignedTextView title = (AlignedTextView) findViewById(R.id.title_textview);
		title.initStyle();
		title.setAlignment(2);

		if (resType == 1) {
			title.setAlignedText("个性皮肤");
		} else if (resType == 3) {
			title.setAlignedText("阅读主题");
		} else if (resType == 2) {
			title.setAlignedText("阅读字体");
		}
		emptyView = (NetRequestEmptyView)findViewById(R.id.empty_view);
		emptyView.setRetryListener(this);

		backButton = (ImageView) findViewById(R.id.title_left);
		backButton.setOnClickListener(this);

		shareButton = (ImageView) findViewById(R.id.title_right);
		shareButton.setOnClickListener(this);
		// INVISIBLE keeps the button's space in the title bar, unlike GONE.
		shareButton.setVisibility(View.INVISIBLE);

		indicator = (TextIndicator) findViewById(R.id.indicator);

		GridView grid = (GridView) getLayoutInflater().inflate(
				R.layout.no_scrollbar_grid, null);
		grid.setEmptyView(emptyView);
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		grid.setOnScrollListener(new GridScrollListener(this));
		pages.add(grid);

		// With only one page, the tab indicator is hidden.
		indicator.setVisibility(View.GONE);
		MyPagerAdapter adapter = new MyPagerAdapter(pages);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPage);
		pager.setOnPageChangeListener(new PageChangeListener(this));

		// Theming needs every view found above. Loading comes last because its results are written
		// into the grid.
		applyTheme();
		loadResources();
	}

	@Override
	protected void onDestroy() {
		// Releases ResourceStore when the activity is destroyed.
		ResourceStore.release();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// On the skin page a tap previews the skin but does not apply it. The current skin, the
		// built-in skin at position 0 and downloading items open nothing. Font and theme taps go
		// straight to handleGridItem.
		if (resType == 1) {
			GridView grid = (GridView)pages.get(currentPage);
			ForumGridAdapter adapter = (ForumGridAdapter) grid.getAdapter();
			List<?> items = adapter.factory.items;
			ResMeta.MResInfo theme = (ResMeta.MResInfo) items.get(position);
			if (theme.state == ResMeta.MResInfo.STATE_LOCAL 
					|| theme.state == ResMeta.MResInfo.STATE_INSTALLED) {
				if (theme.type == 1 && currentSkinIndex != position) {
					if (position == 0)
						return;
					showImagePreview(theme);
				}
			} else if (theme.state != ResMeta.MResInfo.STATE_DOWNLOADING) {
				showImagePreview(theme);
			}
		} else {
			handleGridItem(position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only skins can be deleted. The applied skin and the built-in skin at position 0 are
		// refused with a toast, and only local or installed skins get a confirmation dialog.
		if (resType == 1) {
			if (currentSkinIndex == position) {
				Toast.makeText(ExtraReader.this, "~该皮肤正在使用,无法删除~",
						Toast.LENGTH_SHORT).show();
				return true;
			} else if (position == 0) {
				Toast.makeText(ExtraReader.this, "~默认皮肤不能删除~",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			GridView grid = (GridView)pages.get(0);
			ForumGridAdapter adapter = (ForumGridAdapter) grid.getAdapter();
			final List<?> items = adapter.factory.items;
			final ResMeta.MResInfo theme = (ResMeta.MResInfo) items.get(position);
			if (theme.state == ResMeta.MResInfo.STATE_LOCAL
					|| theme.state == ResMeta.MResInfo.STATE_INSTALLED) {
				AlertDialogBuilder.create(ExtraReader.this, true)
				.setMessage("确定删除\"" + theme.name + "\"皮肤包？")
				.setButtons("删除", null).setButtonColors(-1, 0xffdcdcdc)
				.show(new DeleteSkinDialogListener(this, theme, items, position, grid));
			}
		}
		// Always consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first Back press and ignores key repeats. Other keys return false
		// without reaching the base class handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}
}
