/*
 * Shows a points-mall web page in a WebView and keeps every open instance on a static stack, so
 * that links from the page can close one page, several pages, or all pages above the root.
 * onCreateView pushes the fragment and sets up the WebView. It then either loads the url argument
 * or first asks over HTTP for a login url (request 1000), which onComplete loads.
 * overrideUrlLoading catches special links to share, log in, open a new page for result 100, or
 * pop the stack. onResume acts on the needsReload and needsRefresh flags that other instances set.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ProgressDialogs;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.RequestListener;
import com.fenneLin.share.ShareManager;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.QQShareManager;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.NetRequestEmptyView;

import org.apache.commons.lang3.StringUtils;

import java.util.Iterator;
import java.util.Stack;

/**
 * 积分商城的webview
 */
public class ShoppingMallFragment extends BaseFragment implements View.OnClickListener, RequestListener{
	/**
	 * Shared by all instances so that only one loading dialog exists at a time; showLoading
	 * creates it only when none exists, and the 1001 reply dismisses and clears it.
	 */
	protected static Dialog loadingDialog;
	/**
	 * Created by the first onCreateView; index 0 is the oldest, root page. Instances leave it
	 * through closeFragment, popToRoot or onDestroy.
	 */
	static Stack<ShoppingMallFragment> fragmentStack;
	/**
	 * Built once from the first WebView's default agent plus a fixed suffix, then reused for every
	 * instance.
	 */
	private static String userAgent;
	protected CommonWebView webView;
	protected ShareHandler shareHandler = new DefaultShareHandler(this);
	protected MallEventListener callback;
	
	/**
	 * Filled from a share link in overrideUrlLoading; shareImage is set from a 1001 reply in
	 * onComplete.
	 */
	protected String shareUrl;
	protected String shareTitle;
	protected String shareImageUrl;
	protected String shareDesc;
	protected Bitmap shareImage;
	protected String url;
	/**
	 * Set from other instances and read once in onResume, which clears whichever flag it used.
	 */
	protected Boolean needsReload = false;
	protected Boolean needsRefresh = false;
	
	NetRequestEmptyView emptyView;
	public ShoppingMallFragment(){}
	static void closeFragment(ShoppingMallFragment frag){
		// A null fragment is ignored; otherwise it is removed from the stack and its activity
		// finished.
		if(frag != null){
			fragmentStack.remove(frag);
			frag.activity.finish();
		}
	}
	//关闭除根页面外的所有页面
	static void popToRoot(){
		// Size is read once, so the loop count is fixed before popping: with 4 pages, 3 pops leave
		// only index 0. With 0 or 1 pages nothing is popped.
		int size = fragmentStack.size();
		for(int i = 0;i < size-1;i++)fragmentStack.pop().activity.finish();
	}
	static void startShare(ShoppingMallFragment frag, int type){
		frag.share(type);
	}
	/**处理页面内跳转的链接，返回true表示已处理*/
	static boolean overrideUrlLoading(ShoppingMallFragment frag, WebView view, String link){
		// A link equal to the page's own url skips every rule and is loaded directly. Non-http(s)
		// links other than tel: return false, so the WebView handles them itself. Any other link
		// not caught by a rule below is loaded in this view.
		Uri uri = Uri.parse(link);
		if(!frag.url.equals(link)){
			if(link.startsWith("tel:")){
				frag.startActivity(new Intent("android.intent.action.DIAL", uri));
				return true;
			}
			if(!link.startsWith("http://") && !link.startsWith("https://")){
				return false;
			}
			// content must split on '|' into exactly four parts: title, description, link, image.
			// Any other count is ignored, but the link is still consumed. An empty or "null" image
			// falls back to the share link; for example a|b|c|null gives shareImageUrl c.
			if("/client/dbshare".equals(uri.getPath())){
				String content = uri.getQueryParameter("content");
				if(frag.shareHandler != null && content != null){
					//格式：标题|描述|链接|图片
					String[] parts = content.split("\\|");
					if(parts.length == 4){
						String title = parts[0];
						String desc = parts[1];
						String shareLink = parts[2];
						String image = parts[3];
						frag.shareTitle = title;
						frag.shareDesc = desc;
						frag.shareImageUrl = image;
						frag.shareUrl = shareLink;
						if(StringUtils.isEmpty(image) || image.equalsIgnoreCase("null")){
							frag.shareImageUrl = frag.shareUrl;
						}
						if(frag.callback != null){
							frag.callback.showRightButton();
						}
					}
				}
				return true;
			}
			if("/client/dblogin".equals(uri.getPath())){
				if(frag.shareHandler != null){
					// Login is run later on the WebView's message queue as a LoginTask.
					frag.webView.post(new LoginTask(frag));
				}
				return true;
			}
			// Opens the link in a new ShoppingMallWebView for result 100, with the marker replaced
			// by none; onActivityResult loads the url sent back under code 100.
			if(link.contains("dbnewopen")){
				Intent intent = new Intent();
				intent.setClass(frag.activity, ShoppingMallWebView.class);
				intent.putExtra("url", link.replace("dbnewopen", "none"));
				frag.startActivityForResult(intent, 100);
				return true;
			}
			if(link.contains("dbbackrefresh")){
				// Hands the url back to the page below through result 100, then closes this page.
				String newUrl = link.replace("dbbackrefresh", "none");
				Intent intent = new Intent();
				intent.putExtra("url", newUrl);
				frag.activity.setResult(100, intent);
				closeFragment(frag);
				return true;
			}
			// These checks use contains, so the longer markers must come first: a
			// dbbackrootrefresh link also contains dbbackroot and dbback. With one page open it
			// only closes; otherwise the root is flagged to reload and all pages above it are
			// finished.
			if(link.contains("dbbackrootrefresh")){
				link.replace("dbbackrootrefresh", "none");
				if(fragmentStack.size() == 1){
					closeFragment(frag);
					return true;
				}
				fragmentStack.get(0).needsReload = true;
				popToRoot();
				return true;
			}
			if(link.contains("dbbackroot")){
				link.replace("dbbackroot", "none");
				if(fragmentStack.size() == 1){
					closeFragment(frag);
					return true;
				}
				popToRoot();
				return true;
			}
			if(link.contains("dbback")){
				link.replace("dbback", "none");
				closeFragment(frag);
				return true;
			}
			// Package downloads go to the system VIEW intent instead of this WebView.
			if(link.endsWith(".apk") || link.contains(".apk?")){
				frag.startActivity(new Intent("android.intent.action.VIEW", uri));
				return true;
			}
			// With more than one page open, an autologin link flags every other page to reload on
			// resume, then is loaded here.
			if(link.contains("autologin") && fragmentStack.size() > 1){
				frag.refreshOthers();
			}
		}
		view.loadUrl(link);
		return true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The stack is created by whichever instance is built first, and each new view pushes its
		// fragment on top.
		if (fragmentStack == null) {
			fragmentStack = new Stack<ShoppingMallFragment>();
		}
		fragmentStack.push(this);
		
		if (getArguments() != null) {
			this.url = getArguments().getString("url");
		}
		rootView = inflater.inflate(R.layout.mall_web_layout, null);
		this.emptyView = (NetRequestEmptyView) rootView.findViewById(R.id.id_net_empty);
		this.emptyView.setRetryListener(this);
		this.webView = (CommonWebView) rootView.findViewById(R.id.common_web_view);
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(false);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setSupportZoom(true);
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT > 8){
			webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		webSettings.setSupportMultipleWindows(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		this.webView.setLongClickable(true);
		this.webView.setScrollbarFadingEnabled(true);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.webView.setDrawingCacheEnabled(true);
		
		// Registers the JavaScript bridge before any page loads, so scripts on the first page can
		// reach it.
		this.webView.addJavascriptInterface(new DuibaJsInterface(this), "duiba_app");
		if(this.userAgent == null){
			StringBuilder sb = new StringBuilder(String.valueOf(webView.getSettings().getUserAgentString()));
			sb.append(" Duiba/1.0.7");
			this.userAgent = sb.toString();
		}
		this.webView.getSettings().setUserAgentString(userAgent);
		
		this.webView.setWebChromeClient(new DuibaChromeClient(this));
		this.webView.setWebViewClient(new DuibaWebViewClient(this));
		
		if(Config.ReaderSec.iNightmode){
			this.webView.setBackgroundColor(0xff282828);
		}else{
			this.webView.setBackgroundColor(0xffededed);
		}
		// With a url argument the page loads directly; otherwise a GET with request code 1000
		// fetches one, and onComplete loads it.
		if(StringUtils.isNotEmpty(url)) this.webView.loadUrl(url);
		else{
			StringBuilder sb = new StringBuilder("http://api.reader.example/api/duiba/login");
			HttpRequest request = new HttpRequest(1000, sb.toString(), HttpMethod.METHOD_GET, this);
			HttpManager.getInstance().sendRequest(request, false);
		}
		// The empty view is shown in state 1 either way; onComplete sets state 2 when the login
		// request fails.
		this.emptyView.setVisibility(View.VISIBLE);
		this.emptyView.setState(1);
		return rootView;
	}
	protected final void showLoading(String... hint){
		// Uses the first hint as the dialog message when one is given; does nothing if a dialog
		// already exists or the activity is finishing.
		if (loadingDialog == null && !this.activity.isFinishing())
			if(hint.length <= 0)
				loadingDialog = ProgressDialogs.show(this.activity);
			else loadingDialog = ProgressDialogs.showWithMessage(this.activity, hint[0]);
	}
	protected final void dispatchShare(String url){
		// Passes the value to callback.setTitle only when a callback is set and the value is
		// non-empty.
		if(callback != null && StringUtils.isNotEmpty(url)) callback.setTitle(url);
	}
	
	final void refreshOthers(){
		int size = fragmentStack.size();
		// Flags every other instance on the stack, so each one reloads its page the next time it
		// resumes.
		for(int i = 0;i < size;i++){
			if(fragmentStack.get(i) != this) fragmentStack.get(i).needsRefresh = true;
		}
	}
	
	public final void setCallback(MallEventListener callback) {
		this.callback = callback;
	}
	public final void closeWithResult(){
		Intent intent = new Intent();
		// Result code 99 tells the caller the page was closed by back or an explicit close.
		activity.setResult(99, intent);
		closeFragment(this);
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back always closes this page with result 99 instead of navigating back inside the
			// WebView.
			this.closeWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume() {
		super.onResume();
		// needsReload wins: the url from the activity intent, or the current url if that is empty,
		// is loaded again. Otherwise needsRefresh reloads the page. In the plain case the page's
		// onDBNewOpenBack function is called if the page defines one.
		if(this.needsReload){
			this.url = StringUtils.defaultIfEmpty(this.activity.getIntent().getStringExtra("url"), this.url);
			this.webView.loadUrl(url);
			this.needsReload = false;
		}else if(this.needsRefresh){
			this.webView.reload();
			this.needsRefresh = false;
		}else this.webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this instance by identity, so a page that closed without closeFragment does not
		// stay on the stack.
		Iterator<ShoppingMallFragment> iterator = fragmentStack.iterator();
		while(iterator.hasNext()){
			ShoppingMallFragment fref = iterator.next();
			if(fref == this) iterator.remove();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results are handled first; then a code 100 carrying a url loads that url here.
		QQShareManager.handleResultData(requestCode, resultCode, data);
		if(resultCode == 100 && data.getStringExtra("url") != null){
			this.url = data.getStringExtra("url");
			this.webView.loadUrl(url);
			this.needsReload = false;
		}
	}
	@Override
	public void onClick(View v) {
		if(v == this.emptyView){
			// Retrying sends the same login-url request as onCreateView and puts the empty view
			// back to state 1.
			StringBuilder sb = new StringBuilder("http://api.reader.example/api/duiba/login");
			HttpRequest request = new HttpRequest(1000, sb.toString(), HttpMethod.METHOD_GET, this);
			HttpManager.getInstance().sendRequest(request, false);
			this.emptyView.setState(1);
		}
	}
	private void share(int type){
		ShareManager.getInstance().share(this.activity, type, this.shareUrl, this.shareImageUrl, this.shareTitle, this.shareDesc, this.shareImage,null);
	}
	@Override
	public void onComplete(int httpcode, int respcode, Object data, Object userData) {
		// httpcode is the request code. For 1000 a 200 reply carries the page url. For 1001, data
		// is a path that is decoded into shareImage, and userData holds the share type that is
		// then used.
		if(httpcode == 1000){
			if(respcode == 200){
				this.url = (String) data;
				this.webView.loadUrl(this.url);
			}else{
				this.emptyView.setState(2);
			}
		}else if(httpcode == 1001){
			if(this.loadingDialog != null){
				this.loadingDialog.dismiss();
				this.loadingDialog = null;
			}
			if(respcode == 200){
				int shareType = (Integer) userData;
				this.shareImage = DensityUtils.decodeBitmap((String) data, -1, -1);
				this.share(shareType);
			}else Toast.makeText(this.activity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onUpdate(int httpcode, int down, int total, Object userData) {
		;
	}
	public final void requestShare(){
		// The share menu opens only after a share link has supplied both a title and a url.
		if(StringUtils.isNotEmpty(shareTitle)&&StringUtils.isNotEmpty(shareUrl))
			this.shareHandler.showShareMenu();
	}
}
