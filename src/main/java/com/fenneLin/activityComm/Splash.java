/*
 * Launch screen that waits on a timer, an ad banner or a password page before moving on. onCreate
 * either forwards to an already running activity, or builds the splash, attaches a BannerAdView,
 * starts an update check and loads the last-read book and stored user token. A non-empty token
 * opens the password page first; otherwise timeoutTask is posted after the splash time. Ad
 * callbacks and the password result reschedule or cancel that task, and enterMainScreen opens the
 * wizard, the last book or the main sliding activity.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.Toast;

import com.ads.banner.BannerAdView;
import com.ads.callback.AdEventListener;
import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.reader.UmdCartoonManager;
import com.fenneLin.share.ShareLauncher;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.PathUtils;
import com.fenneLin.utils.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class Splash extends BaseActivity implements View.OnClickListener,AdEventListener
{
	private ImageSwitcher logoSwitcher;
	private File downloadedLogo;
	private File cropOutputFile;
	private File splashFile;
	private Handler handler = new Handler();
	private boolean hasSync;
	private long uniqueId;
	private String lastBookName;
	private int fileType;
	private int onlineType;
	private String lastBookPath;
	private BookMeta.MBookSimpleInfo lastBook;
	private int enterType;
	private int currentTab;
	private boolean directToRead;
	private String userToken;
	private boolean isUmdCartoon;
	private boolean legacyToken = false;
	private boolean logoShown;
	private boolean splashLoaded;
	private boolean adClicked;
	boolean adFailed;
	private boolean fromWeb;
	private boolean navigated;
	private boolean waitingPassword;
	/**
	 * Returns null when the file cannot be opened or decoded; the stream is closed either way.
	 */
	private static Bitmap decodeFile(File f) {
		Bitmap b = null;
		try (FileInputStream stream = new FileInputStream(f)) {
			b = BitmapFactory.decodeStream(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
	Runnable timeoutTask = new SplashTimeoutTask(this);
	/**
	 * A delay of zero or less posts timeoutTask at once, otherwise after i milliseconds. Each call
	 * adds a post; earlier ones are not replaced.
	 */
	private void scheduleNext(int i){
		if(i<=0){
			handler.post(timeoutTask);
		}
		else handler.postDelayed(timeoutTask, i);
	}
	/**
	 * Asks a crop activity for an image using the logo switcher's current width and height as both
	 * aspect ratio and output size, written as JPEG to cropOutputFile rather than returned in the
	 * intent; the answer arrives as request 102.
	 */
	private void cropImage(Uri uri) {
		int iwidth = logoSwitcher.getWidth();
		int iheight = logoSwitcher.getHeight();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", iwidth);
		intent.putExtra("aspectY", iheight);
		intent.putExtra("outputX", iwidth);
		intent.putExtra("outputY", iheight);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cropOutputFile));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 102);
	}

	private void readIntentExtras() {
		Intent intent = this.getIntent();
		// The tab falls back to the saved last_index when the intent gives none.
		currentTab = intent.getIntExtra("currenttab",
				Config.GetInt("last_index", 0));
		fromWeb = intent.getBooleanExtra("fromweb", false);
	}

	final boolean tryShowCachedLogo() {
		if (logoShown || Configuration.ORIENTATION_LANDSCAPE == getResources()
				.getConfiguration().orientation)
			return false;
		if (splashLoaded)
			return false;
		if (MyApplication.splashLogo != null && MyApplication.splashLogo.status == 1) {
			// the cached logo is only shown up to and including its expiry day
			boolean showInDate = false;
			// Example: same year and month, today the 10th and expiry the 12th, gives true; a
			// later month of the same year leaves it false, as does an expireTime of 0 or less.
			if (MyApplication.splashLogo.expireTime > 0) {
				Time expireTime = new Time();
				expireTime.set(MyApplication.splashLogo.expireTime);
				Time currentTime = new Time();
				currentTime.setToNow();
				if (currentTime.year <= expireTime.year) {
					if (currentTime.year < expireTime.year)
						showInDate = true;
					else if (currentTime.month == expireTime.month)
						showInDate = currentTime.monthDay <= expireTime.monthDay;
					else if (currentTime.month < expireTime.month)
						showInDate = true;
				}
			}
			if (showInDate) {
				String ensureShown = StoragePaths.rootPath + "/.iBook_tmp123"
						+ "/Resource/Logo/logo.jpg";
				Bitmap bm = DensityUtils.decodeBitmap(
						ensureShown, -1, -1);
				// Only a decodable logo file marks the logo as shown, which later selects the
				// configured splashtime over the fixed 2000 ms.
				if (bm != null) {
					logoShown = true;
					return true;
				}
			}
		}
		return false;
	}

	private void openPasswordPage() {
		waitingPassword = true;
		Intent bookshelf = new Intent(this, SetPasswordActivity.class);
		bookshelf.putExtra("default_intent_key", 0);
		bookshelf.putExtra("default_intent_key2", 2);
		ActivityNavigator.getInstance();
		ActivityNavigator.startActivityForResult(bookshelf, 8);
	}

	final void enterMainScreen() {
		// navigated makes this run once even if the timer, ad-close and restart paths all fire.
		if (!navigated) {
			navigated = true;
			// Until user tags are chosen, a device whose getNetworkType is not 0 goes to the setup
			// wizard instead.
			if (Config.GetBoolean("select_user_tags", false) == false) {
				if (DensityUtils.getNetworkType() != 0) {
					Intent i = new Intent(this, WizardLocal.class);
					this.startActivity(i);
					finish();
					return;
				}
			}
			boolean toMainPage = true;
			// The last book reopens only when direct-to-read is on, a path is stored and the
			// launch did not come from the web; for file types 5 and 4 the path is mapped through
			// PathUtils.getRealPath before the existence check.
			if (directToRead && lastBookPath != null && fromWeb == false) {
				toMainPage = false;
				String strBookPath = lastBookPath;
				if (fileType == 5 || fileType == 4) {
					strBookPath = PathUtils
							.getRealPath(lastBookPath);
				}
				File f = new File(strBookPath);
				if (f.exists()) {
					// Cartoon files open only when the manager's open returns 0; the splash
					// finishes either way.
					if (isUmdCartoon) {
						if (UmdCartoonManager.getInstance().open(lastBookPath) == 0) {
							Bundle bundlec = new Bundle();
							bundlec.putString("default_intent_key", lastBookPath);
							ActivityNavigator.getInstance();
							ActivityNavigator
									.startActivity(ReaderOfUmdCartoon.class, bundlec);
						}
					} else {
						Bundle bundle1 = new Bundle();
						bundle1.putLong("uniqueid", uniqueId);
						bundle1.putBoolean("hasSyn", hasSync);
						bundle1.putString("filename", lastBookPath);
						bundle1.putString("bid", String.valueOf(lastBook.bookId));
						bundle1.putInt("onlinetype", onlineType);
						bundle1.putInt("entertype", enterType);
						bundle1.putParcelable("bookinfo", lastBook);
						TextReader.startReader(bundle1);
					}
					finish();
				} else {
					// A missing file falls back to the main screen on the saved tab; toMainPage
					// stays false so it is not opened twice.
					Toast.makeText(this, "最后阅读书籍已被移除", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(this, MainSlidingActivity.class);
					intent.putExtra("currenttab", currentTab);
					this.startActivity(intent);
					finish();
				}
			}
			if (toMainPage) {
				Intent intent = new Intent(this, MainSlidingActivity.class);
				// Web launches pass on all original extras, with currenttab set afterwards so it
				// overrides any extra of that name.
				if (fromWeb)
					intent.putExtras(getIntent().getExtras());
				intent.putExtra("currenttab", currentTab);
				ActivityNavigator.getInstance();
				ActivityNavigator.startActivity(intent);
				finish();
			}
		}
	}
	@Override
	public final void applyTheme() {
		// Reset each time and set only when, in portrait, the stored splash_path decodes at screen
		// size; tryShowCachedLogo then skips the cached logo.
		splashLoaded = false;
		if (Configuration.ORIENTATION_LANDSCAPE != getResources()
				.getConfiguration().orientation) {
			String splashPath = Config.GetString("splash_path", null);
			if (splashPath != null) {
				Bitmap bm = DensityUtils.decodeBitmap(
						splashPath,
						StoragePaths.getDisplayMetrics().widthPixels,
						StoragePaths.getDisplayMetrics().heightPixels);
				if (bm != null) {
					splashLoaded = true;
				}
			}
		}
		this.tryShowCachedLogo();
	}
	
	@Override
	public final void onAdReceived(View view){
		Log.d("Splash", "onAdRecieved");
		// A received ad cancels the pending timer; onAdDisplayed and onAdClosed then move things
		// on.
		handler.removeCallbacks(timeoutTask);
		adFailed = true;
		adClicked = false;
	}

	@Override
	public final void onAdFailed(String reason){
		Log.d("Splash", "onAdRecieveFailed = " + reason);
		adFailed = true;
	}
	
	@Override
	public final void onAdClicked(){
		Log.d("Splash", "onAdClicked");
		adClicked = true;
	}
	
	@Override
	public final void onAdClosed(){
		Log.d("Splash", "onAdClosedAd");
		handler.removeCallbacks(timeoutTask);
		enterMainScreen();
	}
	
	@Override
	public final void onAdDisplayed(){
		Log.d("Splash", "onAdDisplayed");
		// A displayed ad stays 2000 ms before timeoutTask runs.
		scheduleNext(2000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 8: returned from the password page
		if(requestCode == 8)
		{
			waitingPassword = false;
			// Success, or any result with a legacy token, clears userToken so onNewIntent does not
			// reopen the page, then starts the splash timer.
			if(resultCode == RESULT_OK||legacyToken == true)
			{
				userToken = "";
				if (logoShown) {
					scheduleNext(Config.GetInt("splashtime", 2000));
				} else {
					scheduleNext(2000);
				}
			}else if(resultCode == RESULT_CANCELED){
				// A cancel finishes the splash only when the page returned data; a plain cancel
				// leaves it waiting.
				if(data != null)
					finish();
			}
		}
		else if (resultCode == RESULT_OK) {
			boolean boldshow;
			switch (requestCode) {
			case 100:
			case 102:
				boldshow = true;
				// A non-empty crop result becomes splashFile and is stored as splash_path only if
				// it decodes.
				if (cropOutputFile.exists() && cropOutputFile.length() > 0) {
					cropOutputFile.renameTo(splashFile);
					if(decodeFile(splashFile)!=null){
						Config.PutString("splash_path",
								splashFile.getAbsolutePath());
						boldshow = true;
					}
					else boldshow = false;
				} else {
					// Otherwise the picked content is copied to downloadedLogo and sent to
					// cropping; that return skips the timer until the crop result arrives, and any
					// failure falls through to the shorter delay.
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					try {
						InputStream ins = cr.openInputStream(uri);
						boolean suc = ShareLauncher.copyToFile(ins, downloadedLogo);
						ins.close();
						if (suc) {
							cropImage(Uri.fromFile(downloadedLogo));
							return;
						}
					} catch (Exception e) {
					}
					boldshow = false;
				}
				break;
			case 101:
				if (downloadedLogo.exists() && downloadedLogo.length() > 0) {
					cropImage(Uri.fromFile(downloadedLogo));
					return;
				}
				boldshow = false;
				break;
			default:
				boldshow = false;
				break;
			}
			// Example: with splashtime 2000, a stored image waits 2000 ms and a failure waits 1000
			// ms.
			if(boldshow)
				scheduleNext(Config.GetInt("splashtime", 2000));
			else scheduleNext(Config.GetInt("splashtime", 2000)/2);
		}
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyTheme();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		readIntentExtras();
		ActivityNavigator.getInstance();
		Activity navtiveAct = ActivityNavigator.getCurrentActivity();
		// If another activity is live, nothing is shown: a web launch is forwarded to the main
		// screen with its extras, then the splash finishes.
		if (navtiveAct != null&&!navtiveAct.isFinishing()) {
			if (fromWeb) {
				Intent intent = new Intent(Splash.this,
						MainSlidingActivity.class);
				intent.putExtras(getIntent().getExtras());
				intent.putExtra("currenttab", currentTab);
				ActivityNavigator.getInstance();
				ActivityNavigator.startActivity(intent);
			}
			finish();
			return;
		}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_splash);
		logoSwitcher = (ImageSwitcher) findViewById(R.id.splash_logo);
		String logoDir = StoragePaths.rootPath + "/.iBook_tmp123/Resource/Logo/";
		downloadedLogo = new File(logoDir + "download.jpg");
		cropOutputFile = new File(logoDir + "crop.jpg");
		splashFile = new File(logoDir + "splash.jpg");
		adFailed = true;
		applyTheme();
		BannerAdView banner = new BannerAdView(this, Config.GetString("splash_ad_slot", "splash"), (byte) 0);
		banner.setAdListener(this);
		addContentView(banner, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));

		int rqday = Config.GetInt("lastupdateday", -1);
		int count_pday = Config.GetInt("updatecount_pday", 0);
		Time nowTime = new Time();
		nowTime.setToNow();
		// The update check runs on the first launch on a new day of the month, and on later
		// launches that day only while updatecount_pday is below KMaxUpdateCountPDay.
		if (nowTime.monthDay != rqday) {
			ServerApiUtil.getInstance(this.getApplicationContext())
					.checkUpdate(true);
		} else {
			if (count_pday < OnlineParams.KMaxUpdateCountPDay)
				ServerApiUtil.getInstance(this.getApplicationContext()).checkUpdate(true);
		}
		directToRead = Config.ReaderSec.iDirectToRead;
		Map<String, Object> lastBookInfo = Config.getLastBookInfo();
		if (lastBookInfo != null) {
			lastBook = new BookMeta.MBookSimpleInfo();
			DensityUtils.fillBookInfo(lastBook, lastBookInfo);
			lastBookName = lastBook.bookName;
			// The casts expect these value types, and unboxing a missing uniqueid, hasSyn,
			// file_type or onlinetype throws; file type 1 marks a cartoon.
			uniqueId = (Long) lastBookInfo.get("uniqueid");
			hasSync = (Boolean) lastBookInfo.get("hasSyn");
			lastBookPath = (String) lastBookInfo.get("file_fullname");
			fileType = (Integer) lastBookInfo.get("file_type");
			onlineType = (Integer) lastBookInfo.get("onlinetype");
			isUmdCartoon = fileType == 1 ? true : false;
		}
		// A v4 token is kept only when bit 2 of syspref_usertoken_type is set: type 2 or 3 keeps
		// it, type 1 clears it; a missing type counts as 2.
		if (Config.ContainKey("syspref_usertoken_v4")) {
			legacyToken = false;
			userToken = Config.GetString("syspref_usertoken_v4", "");
			if(userToken.length()>0){
				int utype = Config.GetInt("syspref_usertoken_type", 2);
				if((utype&2)==0)userToken = "";
			}
		} else {
			// Without a v4 key the old token is used once and an empty v4 key is written, so later
			// launches take the v4 branch and find no token.
			legacyToken = true;
			userToken = Config.GetString("syspref_usertoken", "");
			Config.PutString("syspref_usertoken_v4","");
		}
		if(userToken.length()>0)
			openPasswordPage();
		else if (logoShown) {
			scheduleNext(Config.GetInt("splashtime", 2000));
		} else {
			scheduleNext(2000);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntentExtras();
		// A new intent reopens the password page only while no successful return has cleared the
		// token.
		if(userToken.length()>0)
			openPasswordPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before its time opens nothing later.
		handler.removeCallbacks(timeoutTask);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from a clicked ad cancels the timer, goes straight on and clears the flag.
		if (adClicked) {
			handler.removeCallbacks(timeoutTask);
			enterMainScreen();
			adClicked = false;
		}
	}
}
