/*
 * Shows one banner ad. The constructor schedules a load task, and handleMessage reacts to its
 * result by telling the listener about success or failure and scheduling a retry. isContentReady
 * looks up the image the ad needs in the local cache and stores the result in cachedPath, which
 * buildAdView then reads when it turns the AdData into child views for the ad type. Touches on
 * those children reach onTouch, which stores down and up coordinates on the AdData before a click
 * is filtered and handled. sendTracking sends impression, monitor and report requests on a shared
 * scheduled executor, once per view, the first time the view is shown.
 */
package com.ads.banner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.BaseAdView;
import com.ads.HttpTask;
import com.ads.callback.AdEventListener;
import com.ads.model.AdConfig;
import com.ads.model.AdData;
import com.ads.model.AdRequest;
import com.ads.util.AdUtils;
import com.ads.util.AdWebView;
import com.ads.util.FlipAnimation;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the touch listener of its built children, so every banner touch lands in
 * onTouch.
 */
public final class BannerAdView extends BaseAdView implements View.OnTouchListener {
	
	static int defaultInterval = 30;	
	/**
	 * Seconds to wait before a reload after a failure. The constructor sets -1, which turns off
	 * the reschedule in handleMessage, and setFastRetry sets 15.
	 */
	int retryDelay = 30;
	
	/**
	 * Read by addCloseButton and cleared by hideCloseButton.
	 */
	boolean showCloseButton = true;
	/**
	 * Set by isContentReady and null when the image is not cached. When it is non-null,
	 * buildAdView colours the image box and places the title to its right with a narrower width.
	 */
	String cachedPath=null;
	
	/**
	 * True from the constructor and on a VISIBLE window, false on GONE; INVISIBLE leaves it
	 * unchanged.
	 */
	boolean windowVisible=false;
	/**
	 * Stops scheduleLoad from queuing a second load until handleMessage clears this flag on a
	 * failure path.
	 */
	boolean requestPending=false;
	/**
	 * Makes sendTracking act only once per view.
	 */
	boolean impressionSent=false;
	boolean autoLoad=true;
	
	String slotId;
	/**
	 * Default type 998, which buildRequest maps to request type 1.
	 */
	int requestType = 998;
	/**
	 * While true, scheduleLoad does nothing.
	 */
	private boolean stopped;
	
	/**
	 * Filled by buildRequest, then passed to recordClick and to the report parameters in
	 * sendTracking.
	 */
	AdRequest adRequest = null;
	
	// Builds the banner content for the ad type; returns null when there is no ad data or the type is not supported
	static View buildAdView(BannerAdView adView, Object data, HashMap colors) {
		// A non-AdData argument throws ClassCastException here. A null argument falls through to
		// the final return null.
		AdData adData = (AdData) data;
		if (adData != null) {
			double density = AdUtils.getDensity(adView.getContext());
			Context context = adView.getContext();
			AdWebView richView = new AdWebView(context);
			RelativeLayout touchLayer = new RelativeLayout(adView.getContext());
			int width = adView.adWidth;
			// A width that is not positive becomes -2, the WRAP_CONTENT value, for the title and
			// subtitle params.
			if (width <= 0) {
				width = -2;
			}
			// The logo is decoded from a classpath asset, and the stream is closed only after
			// BitmapDrawable has read it. Close errors are ignored.
			InputStream logoStream = adView.getClass().getResourceAsStream("/assets/logo_banner.png");
			BitmapDrawable logo = new BitmapDrawable(logoStream);
			try {
				logoStream.close();
			} catch (Exception e) {
			}
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(width, -1);
			RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(width, -2);
			// The action icon is a square of 60% of the height, with integer division first:
			// height 50 gives 5*6=30, and height 55 also gives 30.
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(adView.adHeight / 10 * 6, adView.adHeight / 10 * 6);
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(adView.adWidth, adView.adHeight);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(adView.adWidth, adView.adHeight);
			RelativeLayout.LayoutParams richParams = new RelativeLayout.LayoutParams(adView.adWidth, adView.adHeight);
			// The image box and the action box are both adHeight squares, one at each end of the
			// content row.
			RelativeLayout.LayoutParams imageBoxParams = new RelativeLayout.LayoutParams(adView.adHeight, adView.adHeight);
			RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(adView.adHeight, adView.adHeight);
			RelativeLayout.LayoutParams touchParams = new RelativeLayout.LayoutParams(adView.adWidth, adView.adHeight);
			RelativeLayout.LayoutParams logoParams;
			// logo size follows the screen density
			if (density == 2.0) {
				logoParams = new RelativeLayout.LayoutParams(logo.getBitmap().getWidth(), logo.getBitmap().getHeight());
			} else if (density == 3.0) {
				logoParams = new RelativeLayout.LayoutParams((int) (logo.getBitmap().getWidth() * 1.5), (int) (logo.getBitmap().getHeight() * 1.5));
			} else if (density > 3.0) {
				logoParams = new RelativeLayout.LayoutParams((int) (logo.getBitmap().getWidth() * 3.0), (int) (logo.getBitmap().getHeight() * 3.0));
			} else {
				logoParams = new RelativeLayout.LayoutParams(logo.getBitmap().getWidth() / 4 * 3, logo.getBitmap().getHeight() / 4 * 3);
			}
			WebView imageWeb = new WebView(adView.getContext());
			TextView titleView = new TextView(adView.getContext());
			TextView subtitleView = new TextView(adView.getContext());
			ImageView actionIcon = new ImageView(adView.getContext());
			RelativeLayout contentLayout = new RelativeLayout(adView.getContext());
			RelativeLayout imageBox = new RelativeLayout(adView.getContext());
			RelativeLayout actionBox = new RelativeLayout(adView.getContext());
			ImageView logoView = new ImageView(adView.getContext());
			logoView.setBackgroundDrawable(logo);
			contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// These ids let RIGHT_OF point at the image box and let onTouch tell the close button
			// (10006) apart from the ad surfaces.
			richView.setId(20003);
			imageWeb.setId(10001);
			titleView.setId(10002);
			subtitleView.setId(10003);
			actionIcon.setId(10004);
			contentLayout.setId(10005);
			imageBox.setId(10008);
			actionBox.setId(10009);
			adView.setId(10007);
			subtitleView.setVisibility(View.GONE);
			// setLayerType exists from API 11.
			if (Build.VERSION.SDK_INT >= 11) {
				richView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			richView.setBackgroundColor(Color.TRANSPARENT);
			imageWeb.setBackgroundColor(Color.TRANSPARENT);
			imageWeb.setVerticalScrollBarEnabled(false);
			imageWeb.setHorizontalScrollBarEnabled(false);
			titleView.setTextSize(14.0F);
			subtitleView.setTextSize(12.0F);
			titleView.setMaxLines(2);
			subtitleView.setMaxLines(2);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			subtitleView.setEllipsize(TextUtils.TruncateAt.END);
			// Ad-supplied colours win over the defaults in colors. Color.parseColor throws on a
			// malformed or missing string, and that exception leaves this method.
			if (adData.getTitleColor() != null && !adData.getTitleColor().equals("")) {
				titleView.setTextColor(Color.parseColor(adData.getTitleColor()));
			} else {
				titleView.setTextColor(Color.parseColor((String) colors.get("title")));
			}
			if (adData.getSubtitleColor() != null && !adData.getSubtitleColor().equals("")) {
				subtitleView.setTextColor(Color.parseColor(adData.getSubtitleColor()));
			} else {
				subtitleView.setTextColor(Color.parseColor((String) colors.get("subtitle")));
			}
			// Type 0 is a full-size image web view, types 1 and 2 an image, title and action icon
			// row, and type 4 a rich web view. Any other type falls out of the switch and gets
			// null.
			switch (adData.getAdType()) {
			case 0:
				adView.addView(imageWeb, imageParams);
				adView.addView(logoView, logoParams);
				// Only the image web view takes touches for type 0, and they go to onTouch.
				imageWeb.setOnTouchListener(adView);
				return adView;
			case 1:
			case 2:
				// The image box gets a background only when isContentReady found a cached image.
				if (adView.cachedPath != null) {
					if (adData.getBackgroundColor() != null && !adData.getBackgroundColor().equals("")) {
						imageBox.setBackgroundColor(Color.parseColor(adData.getBackgroundColor()));
					} else {
						imageBox.setBackgroundColor(Color.parseColor((String) colors.get("icon")));
					}
				}
				if (adData.getBackgroundColor() != null && !adData.getBackgroundColor().equals("")) {
					contentLayout.setBackgroundColor(Color.parseColor(adData.getBackgroundColor()));
				} else {
					contentLayout.setBackgroundColor(Color.parseColor((String) colors.get("parent")));
				}
				if (adData.getTitleColor() != null && !adData.getTitleColor().equals("")) {
					titleView.setTextColor(Color.parseColor(adData.getTitleColor()));
				} else {
					titleView.setTextColor(Color.parseColor((String) colors.get("title")));
				}
				if (adData.getSubtitleColor() != null && !adData.getSubtitleColor().equals("")) {
					subtitleView.setTextColor(Color.parseColor(adData.getSubtitleColor()));
				} else {
					subtitleView.setTextColor(Color.parseColor((String) colors.get("subtitle")));
				}
				if (adData.getActionBackgroundColor() != null && !adData.getActionBackgroundColor().equals("")) {
					actionBox.setBackgroundColor(Color.parseColor(adData.getActionBackgroundColor()));
				} else {
					actionBox.setBackgroundColor(Color.parseColor((String) colors.get("behave")));
				}
				// The inner image is 80% of the height: for height 50, (50<<3)/10 = 400/10 = 40.
				RelativeLayout.LayoutParams imageInnerParams = new RelativeLayout.LayoutParams((adView.adHeight << 3) / 10, (adView.adHeight << 3) / 10);
				imageBox.setGravity(Gravity.CENTER);
				imageBox.addView(imageWeb, imageInnerParams);
				Class resourceClass = adView.getClass();
				int actionType = adData.getActionType();
				// icon for the click action of the ad
				String iconName = "icon_web.png";
				// Action types are single bits. An unmatched value keeps icon_web.png.
				switch (actionType) {
				case 1:
					iconName = "icon_web.png";
					break;
				case 2:
					iconName = "icon_down.png";
					break;
				case 4:
					iconName = "icon_maps.png";
					break;
				case 8:
					iconName = "icon_ems.png";
					break;
				case 16:
					iconName = "icon_email.png";
					break;
				case 32:
					iconName = "icon_call.png";
					break;
				case 64:
					iconName = "icon_video.png";
					break;
				default:
					break;
				}
				// The icon name selects the asset file, so a renamed asset breaks this lookup.
				InputStream iconStream = resourceClass.getResourceAsStream("/assets/" + iconName);
				actionIcon.setBackgroundDrawable(new BitmapDrawable(iconStream));
				try {
					iconStream.close();
				} catch (Exception e) {
				}
				iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				actionBox.addView(actionIcon, iconParams);
				actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				contentLayout.addView(actionBox, actionParams);
				// This width is overwritten below; only the cachedPath branch decides the final
				// value.
				titleParams.width = width - adView.adHeight;
				imageInnerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				if (adView.cachedPath != null) {
					titleParams.addRule(RelativeLayout.RIGHT_OF, imageBox.getId());
				} else {
					titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				// The left margin is 1/64 of the ad width, for example 10 for a width of 640.
				titleParams.setMargins(adView.adWidth / 64, 0, 0, 0);
				// For width 640 and height 100, a cached image leaves 640-200-20=420 for the text,
				// and no image leaves 640-100-20=520. Each adHeight subtracted is one square box.
				if (adView.cachedPath != null) {
					titleParams.width = width - (adView.adHeight << 1) - adView.adWidth / 32;
					subtitleParams.width = width - (adView.adHeight << 1) - adView.adWidth / 32;
				} else {
					titleParams.width = width - adView.adHeight - adView.adWidth / 32;
					subtitleParams.width = width - adView.adHeight - adView.adWidth / 32;
				}
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				contentLayout.addView(imageBox, imageBoxParams);
				contentLayout.addView(titleView, titleParams);
				adView.addView(contentLayout, contentParams);
				// The touch layer is added after the content, so it lies on top and catches
				// touches over the whole banner. The logo, added last, sits above it.
				adView.addView(touchLayer, touchParams);
				touchLayer.setOnTouchListener(adView);
				adView.addView(logoView, logoParams);
				return adView;
			case 4:
				// Type 4 renders through AdWebView, which is given a page client and a click
				// handler built from this view and the ad data.
				richView.loadAd(adView.getContext(), adData);
				richView.setWebViewClient(new AdWebViewClient(adView, adData));
				richView.setClickHandler(new AdClickHandler(adData));
				adView.addView(richView, richParams);
				adView.addView(logoView, logoParams);
				return adView;
			default:
				break;
			}
		}
		// Reached when adData is null or the ad type has no case.
		return null;
	}
	
	/**
	 * Maps text length to a size: 9 gives 18, 10 to 14 give 16, 15 to 20 give 14, and 21 or more
	 * give 12.
	 */
	static void adjustTextSize(TextView view, int length) {
		if (length < 10) {
			view.setTextSize(18.0F);
		} else if (length > 9 && length <= 14) {
			view.setTextSize(16.0F);
		} else if (length > 14 && length <= 20) {
			view.setTextSize(14.0F);
		} else {
			view.setTextSize(12.0F);
		}
	}
	
	// Fills a new request with the slot, app and device information
	static void buildRequest(BannerAdView adView, int type) {
		// The timestamp is in whole seconds, not milliseconds.
		long now = System.currentTimeMillis() / 1000L;
		String[] location = AdUtils.getLocation(adView.getContext());
		adView.adRequest = new AdRequest();
		adView.adRequest.setSlotId(adView.slotId);
		adView.adRequest.setAdCount(Integer.valueOf(1));
		adView.adRequest.setScreenType(Integer.valueOf(0));
		adView.adRequest.setOrientation(Integer.valueOf(0));
		adView.adRequest.setTestMode(Integer.valueOf(0));
		adView.adRequest.setSdkVersion(Integer.valueOf(AdUtils.sdkVersion));
		adView.adRequest.setAppName(AdUtils.getAppName(adView.getContext()));
		adView.adRequest.setPackageName(adView.getContext().getPackageName());
		adView.adRequest.setAppVersion(AdUtils.getAppVersion(adView.getContext()));
		adView.adRequest.setAppId(AdUtils.getAppId(adView.getContext()));
		adView.adRequest.setTimestamp(String.valueOf(now));
		// Only 997, 998 and 996 set a request type (0, 1 and 2). Any other value leaves it unset.
		if (type == 997) {
			adView.adRequest.setRequestType(Integer.valueOf(0));
		} else if (type == 998) {
			adView.adRequest.setRequestType(Integer.valueOf(1));
		} else if (type == 996) {
			adView.adRequest.setRequestType(Integer.valueOf(2));
		}
		adView.adRequest.setOsVersion(AdUtils.getOsVersion());
		adView.adRequest.setDeviceModel(AdUtils.getDeviceModel());
		adView.adRequest.setProtocolVersion(Integer.valueOf(27));
		adView.adRequest.setDeviceId(AdUtils.getDeviceId(adView.getContext()));
		adView.adRequest.setNetworkType(Integer.valueOf(AdUtils.getNetworkType(adView.getContext())));
		// Latitude and longitude are URL-encoded here because buildQuery joins fields without
		// encoding. When location is null, both fields become empty strings.
		if (location != null) {
			adView.adRequest.setLatitude(URLEncoder.encode(location[0]));
			adView.adRequest.setLongitude(URLEncoder.encode(location[1]));
		} else {
			adView.adRequest.setLatitude("");
			adView.adRequest.setLongitude("");
		}
		adView.adRequest.setSourceType(Integer.valueOf(0));
		// For example, 640 by 100 gives "640x100".
		adView.adRequest.setAdSize(adView.adWidth + "x" + adView.adHeight);
		AdRequest.updateWidth();
		AdRequest.updateHeight();
		int[] cell = AdUtils.getCellLocation(adView.getContext());
		// With no cell data, lac and cell id are left unset.
		if (cell != null) {
			adView.adRequest.setLac("" + cell[0]);
			adView.adRequest.setCellId("" + cell[1]);
		}
		int[] screen = AdUtils.getScreenSize(adView.getContext(), true);
		adView.adRequest.setResolution(screen[0] + "x" + screen[1]);
		// The token is computed from the request as filled so far. Moving later setters above this
		// line changes what buildToken receives.
		adView.adRequest.setToken(BaseAdView.buildToken(adView.adRequest));
		adView.adRequest.setUserAgent(AdUtils.getUserAgent(adView.getContext()));
		adView.adRequest.setChannel(BaseAdView.channel);
		adView.adRequest.setAndroidId(AdUtils.getAndroidId(adView.getContext()));
		adView.adRequest.setDensity(Double.valueOf(AdUtils.getDensity(adView.getContext())));
		// html5 defaults to 0 when it was never stored.
		SharedPreferences sharedPreferences = adView.getContext().getSharedPreferences("sp_dev_info", Context.MODE_PRIVATE);
		adView.adRequest.setHtml5(Integer.valueOf(sharedPreferences.getInt("html5", 0)));
		adView.adRequest.setBrand(AdUtils.getBrand());
		adView.adRequest.setMac(AdUtils.getMacAddress(adView.getContext()));
	}
	
	/**
	 * The close button is a right-aligned, vertically centred square of a third of the height. Its
	 * id 10006 makes an up event on it count as a close in onTouch.
	 */
	static void addCloseButton(BannerAdView adView, RelativeLayout layout) {
		if (adView.showCloseButton) {
			ImageView closeView = new ImageView(adView.getContext());
			closeView.setId(10006);
			BitmapDrawable drawable = new BitmapDrawable(adView.getClass().getResourceAsStream("/assets/close_ad_btn.png"));
			closeView.setClickable(true);
			closeView.setOnTouchListener(adView);
			closeView.setBackgroundDrawable(drawable);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adView.adHeight / 3, adView.adHeight / 3);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addView(closeView, params);
		}
	}
	
	/**
	 * The translate and alpha parts both run 300 ms after the same offset. AnimationSet(false)
	 * keeps each part's own interpolator. If a step throws, the set built so far is returned.
	 */
	static AnimationSet createSlideAnimation(int fromXDelta, int toXDelta, int fromYDelta, int toYDelta, float fromAlpha, float toAlpha, int startOffset) {
		AnimationSet animationSet = null;
		try {
			animationSet = new AnimationSet(false);
			AlphaAnimation bkg1Fade = new AlphaAnimation(fromAlpha, toAlpha);
			TranslateAnimation slideIn = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
			bkg1Fade.setStartOffset(startOffset);
			bkg1Fade.setDuration(300L);
			slideIn.setDuration(300L);
			slideIn.setStartOffset(startOffset);
			animationSet.addAnimation(slideIn);
			animationSet.addAnimation(bkg1Fade);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return animationSet;
	}
	
	/**
	 * Values are joined as they are, so a null getter shows up as the text "null" in the query.
	 */
	static String buildQuery(AdRequest request) {
		return "bi=" + request.getSlotId() + "&an=" + request.getAppName() + "&aid=" + request.getAppId() + "&sv=" + request.getSdkVersion() + "&cv=" + request.getClientVersion() + "&sy=" + request.getSystemType()
				+ "&st=" + request.getScreenType() + "&as=" + request.getAdSize() + "&ac=" + request.getAdCount() + "&tm=" + request.getTimestamp() + "&se=" + request.getSession() + "&ti="
				+ request.getTrackId() + "&ud=" + request.getUdid() + "&to=" + request.getToken() + "&re=" + request.getResolution() + "&ro=" + request.getRotation() + "&dt=" + request.getDeviceType()
				+ "&db=" + request.getDeviceBrand() + "&lat=" + request.getLatitude() + "&lon=" + request.getLongitude() + "&nt=" + request.getNetworkType() + "&src=" + request.getSource() + "&du="
				+ request.getDuration() + "&gd=" + request.getGuid() + "&ua=" + request.getUserAgent() + "&andid=" + request.getAndroidId() + "&html5=" + request.getHtml5() + "&deny="
				+ request.getDeny() + "&blac=" + request.getBlacklist() + "&cid=" + request.getCellId() + "&ov=" + request.getOsVersion() + "&mc=" + request.getMac();
	}
	
	/**
	 * Starts at 1. handleMessage rotates to -90 degrees on odd counts and to 90 on even counts.
	 */
	private int flipCount=1;
	
	/**
	 * A delay of 0 leaves firstLoad true, so window visibility does not reload until a non-zero
	 * delay has been scheduled. The load is queued before the placeholder layout is added, since
	 * it runs on the scheduler.
	 */
	private BannerAdView(Context context, String slotId) {
		super(context);
		viewMode=0;
		init();
		retryDelay=-1;
		requestType = 998;
		stopped=false;
		this.slotId = slotId;
		windowVisible=true;
		firstLoad=true;
		if (cachedViews==null) {
			cachedViews = new ArrayList();
		}
		scheduleLoad(0);
		addView(new RelativeLayout(getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, adHeight));
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, adHeight));
        invalidate();
        
	}
	
	/**
	 * @param context
	 * @param slotId
	 * @param marker	不关注的参数，避免与另外一个构造函数时方法签名一样
	 */
	public BannerAdView(Context context, String slotId, byte marker) {
		// The delegated constructor has already scheduled the first load before autoLoad becomes
		// false.
		this(context, slotId);
		this.autoLoad = false;
		
	}
	
	@Override
	protected final boolean isContentReady(Object obj) {
		try {
			String path = null;
			cachedPath = null;
			switch (adData.getAdType()) {
			case 0:
				String[] urls = null;
				if (adData != null && adData.getImageList()!=null) {
					urls = adData.getImageList().split(",");
				}
				for (int i = 0; i < urls.length; i++) {
					urls[i] = adData.getResourceBase() + urls[i];
				}
				cachedPath = (String) AdUtils.getCachedFile(getContext(), urls[0]);
				break;
			case 1:
			case 2:
				if (adData.getImageUrl()!= null && !adData.getImageUrl().trim().equals("")) {
					path = adData.getResourceBase() + adData.getImageUrl();
				}
				cachedPath = (String) AdUtils.getCachedFile(getContext(), path);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Types 1 and 2 count as ready even without a cached image, because buildAdView lays them
		// out without the image box. For every other type, the result is whether cachedPath was
		// set.
		if (adData.getAdType() == 1 || adData.getAdType() == 2) {
			return true;
		} else {
			return cachedPath!=null;
		}
		
	}
	
	/**
	 * Makes each handleMessage call with ad data run a flip animation.
	 */
	public final void enableFlip() {
		flipEnabled=true;
	}
	
	public final void setFastRetry() {
		retryDelay=15;
	}
	
	public final void hideCloseButton() {
		showCloseButton=false;
	}
	
	@Override
	public final void setAdListener(AdEventListener listener) {
		super.setAdListener(listener);
	}
	
	private boolean firstLoad=true;
	
	/**
	 * A non-zero delay clears firstLoad, so later VISIBLE window events also reload. The pending
	 * flag is set as soon as the task is queued, which keeps at most one load queued.
	 */
	final void scheduleLoad(int delay) {
		if (!stopped) {
			if (delay!=0) {
				firstLoad=false;
			}
			if (!requestPending) {
				int tmpDelay = delay;
				scheduler.schedule(new LoadTask(this, tmpDelay) , delay, TimeUnit.SECONDS);
				requestPending=true;
			}
		}
	}
	
	/**
	 * Created by the constructor if still null.
	 */
	ArrayList<ViewGroup> cachedViews=null;
	private boolean flipEnabled = false;
	
	@Override
	protected final void handleMessage(Message msg) {
		try {
			// On no fill, the pending flag is cleared before the retry. Otherwise scheduleLoad
			// would ignore the retry call.
			if (adData==null) {
				if (adListener!=null){
					adListener.onAdFailed("NO_FILL");
				}
				requestPending=false;
				if (retryDelay!=-1) {
					scheduleLoad(retryDelay);
				}
			} else {
				if (flipEnabled) {
					int counter = flipCount;
					float degree;
					int direction = 1;
					// The first call only records the centre as pivot, for example (320, 50) for
					// 640x100, and does not animate. The second call (count 2) rotates 90 with
					// direction -1, and the third (count 3) rotates -90.
					if (pivotX==0 && pivotY==0) {
						pivotX = adWidth/2;
						pivotY = adHeight/2;
					} else {
						if (counter%2==1) {
							degree = -90;
						} else {
							direction = -1;
							degree=90;
						}
						FlipAnimation rotation = new FlipAnimation(0, degree, pivotX, pivotY);
						// Each half turn takes 400 ms and holds its end state, so FlipListener can
						// take over from there.
						rotation.setDuration(800/2);
						rotation.setFillAfter(true);
						rotation.setAnimationListener(new FlipListener(this, this, direction, (byte) 0));
						startAnimation(rotation);
					}
					flipCount++;
				}
				
				switch (msg.what) {
				// On success, the listener hears first and then the impression task starts. The
				// pending flag stays set.
				case 0:
					if (adListener!=null) {
						adListener.onAdReceived(BannerAdView.this);
					}
					new ImpressionTask(this, adData).start();
					break;
				case 1:
					String msgTxt = "";
					try {
						requestPending=false;
						if (retryDelay!=-1) {
							scheduleLoad(retryDelay);
						}
						// A null msg.obj becomes the text "null", so the UNKNOW_ERROR fallback
						// applies only to an empty string. The listener is told in finally, even
						// if the retry scheduling throws.
						msgTxt = String.valueOf(msg.obj);
						if (msgTxt.equals("")) {
							msgTxt = "UNKNOW_ERROR";
						}
					} catch (Exception e) {
						e.printStackTrace();
						msgTxt = e.toString();
					} finally {
						if (adListener!=null) {
							adListener.onAdFailed(msgTxt);
						}
					}
					break;
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (adListener!=null) {
				adListener.onAdFailed(e.toString());
			}
		}
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Returning true on down is what lets this listener receive the matching up event.
		case MotionEvent.ACTION_DOWN:
			try {
				adData.setDownX(Integer.valueOf((int)event.getX()));
				adData.setDownY(Integer.valueOf((int)event.getY()));
			} catch (Exception e) {
			}
	        return true;
		case MotionEvent.ACTION_UP:
			try {
				switch(v.getId()) {
				// An up on the close button only reports the close; it records no coordinates and
				// makes no click.
				case 10006:
					if (adListener!=null){
						adListener.onAdClosed();
					}
					return false;
				default:
					adData.setUpX(Integer.valueOf((int)event.getX()));
					adData.setUpY(Integer.valueOf((int)event.getY()));
					if (AdUtils.isOnline(getContext())) {
						// 过滤无效点击
						if (isValidClick(adData, event.getEventTime()-event.getDownTime()) && AdUtils.checkTarget(getContext(), adData.getTargetType().intValue(), adData.getTargetInfo()) && AdUtils.checkAdData(adData, true)) {
							if (adConfig.getClickMode()==1) {
								handleDirectClick(getContext(), adData, null, true);
							} else {
								adData.getClickX().intValue();
								adData.getClickY().intValue();
								handleClick(event, null);
							}
						}
					} 
					return false;
				}
			} catch (Exception e) {
				// After an exception, control falls through to the default case and returns true.
				e.printStackTrace();
			}
	    default:
	    	return true;
		}
	}
	
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posted rather than run directly, so it runs after the attach has finished.
		post(new AttachRunnable(this));
	}
	
	
	@Override
	protected final void handleClick(MotionEvent event, String landingUrl) {
		// 过滤超时点击
		if (System.currentTimeMillis()-adData.getReceivedTime()>1200000L) {
			AdUtils.log("ad has expired");
		} else {
			recordClick(event, adRequest, adData, adConfig);
			openLanding(getContext(), adData, landingUrl);
			if (adListener!=null){
				adListener.onAdClicked();
			}
		}
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A positive ad size caps the measure with AT_MOST: a parent offering 1080 with adWidth
		// 640 measures at most 640. A size of zero or less keeps the parent's spec.
		super.onMeasure(adWidth>0?MeasureSpec.makeMeasureSpec(adWidth, MeasureSpec.AT_MOST):widthMeasureSpec, adHeight>0?MeasureSpec.makeMeasureSpec(adHeight, MeasureSpec.AT_MOST):heightMeasureSpec);
	}
	
	@Override
	protected final void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Called on every visibility change. sendTracking itself ignores all calls after the first
		// one made while shown.
		sendTracking();
		
	}

	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		if (visibility==View.VISIBLE) {
			windowVisible=true;
			// Reloads after retryDelay only after some non-zero delay has been scheduled, so the
			// first attach does not double the constructor's load.
			if (!firstLoad) {
				scheduleLoad(retryDelay);
			}
		} else if (visibility==View.GONE){
			windowVisible=false;
		}
	}

	final void sendTracking() {
		if (isShown()&&!impressionSent) {
			if (adListener!=null) {
				adListener.onAdDisplayed();
			}
			AdData adData = this.adData;
			AdConfig adConfig = this.adConfig;
			AdRequest adRequest = this.adRequest;
			if (adData != null) {
				// The shared single-thread executor is recreated if missing or terminated, so
				// monitor URLs can be scheduled with delays.
				if (BaseAdView.trackingExecutor == null ||BaseAdView.trackingExecutor.isTerminated()) {
					BaseAdView.trackingExecutor = Executors.newScheduledThreadPool(1);
				}
				// A flag value of 0 is the condition for sending the impression and
				// extra-impression URLs.
				if (adConfig.getImpressionFlag()==0&&!TextUtils.isEmpty(adData.getImpressionUrl())) {
					BaseAdView.trackingExecutor.execute(new HttpTask("", adData.getImpressionUrl(), "GET"));
				}
				if (adConfig.getExtraImpressionFlag()==0&&!TextUtils.isEmpty(adData.getExtraImpressionUrl())) {
					BaseAdView.trackingExecutor.execute(new HttpTask("", adData.getExtraImpressionUrl(), "GET"));
				}
			
				// Monitor keys are delays in seconds as strings: key "5" sends its URLs five
				// seconds later. A key that is not a number throws here before impressionSent is
				// set, so a later call tries again.
				if (adData != null&&adData.getMonitorUrls()!=null) {
					HashMap<String, String[]> monitorUrls = adData.getMonitorUrls();
					Set<String> keys = monitorUrls.keySet();
					String[] times = keys.toArray(new String[keys.size()]);
					for (int i = 0; i < times.length; i++) {
						String[] urls = monitorUrls.get(times[i]);
						for (int j = 0; j < urls.length; j++) {
							if (!TextUtils.isEmpty(urls[j])) {
								BaseAdView.trackingExecutor.schedule(new HttpTask("", urls[j], "GET"),
										Integer.valueOf(times[i]).intValue(), TimeUnit.SECONDS);
							}
						}
					}
				}
				// The report request goes to AdUtils.reportUrl with parameters built from the ad,
				// request and config.
				BaseAdView.trackingExecutor.execute(new HttpTask(BaseAdView.buildReportParams(adData, adRequest, adConfig, -1, false), AdUtils.reportUrl, "GET"));
			}
			// Set whether or not adData was present, so a display with no ad also uses up the
			// one-time send.
			impressionSent=true;
		} 
	}
}
