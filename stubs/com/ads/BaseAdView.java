package com.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ads.util.AdUtils;
import com.ads.callback.AdEventListener;
import com.ads.model.AdConfig;
import com.ads.model.AdData;
import com.ads.model.AdRequest;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in for the ad SDK's base ad view. It has no ad server: an ad request answers with the ad
 * of the local JSON file that the setting "ad.file" (a system property) names, and with none
 * without it. Its HTTP calls (HttpTask) go only to the address of the setting "ad.server". The
 * view stays invisible until its subclass shows an ad; messages reach handleMessage on the main
 * thread through handler.
 */
public abstract class BaseAdView extends RelativeLayout {
	public static String channel = "";
	public static ScheduledExecutorService trackingExecutor;

	public int viewMode;
	public int adWidth;
	public int adHeight;
	public float pivotX;
	public float pivotY;
	public AdData adData;
	public AdConfig adConfig = new AdConfig(null);
	public AdEventListener adListener;
	public ScheduledExecutorService scheduler;
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			BaseAdView.this.handleMessage(msg);
		}
	};

	public BaseAdView(Context context) {
		super(context);
	}

	/** A banner is 320x50 dp. */
	public void init() {
		float density = getResources().getDisplayMetrics().density;
		adWidth = (int) (320 * density);
		adHeight = (int) (50 * density);
		scheduler = Executors.newScheduledThreadPool(1);
		setVisibility(INVISIBLE);
	}

	public void setAdListener(AdEventListener listener) {
		adListener = listener;
	}

	protected abstract boolean isContentReady(Object obj);

	protected abstract void handleMessage(Message msg);

	protected abstract void handleClick(MotionEvent event, String landingUrl);

	/**
	 * The ad of the local file, received now, with its settings as adConfig; null when no file is
	 * set or it cannot be read. Pictures the file names are relative to its folder.
	 */
	public AdData requestAd(String query) {
		AdUtils.log("ad request: " + query);
		String path = System.getProperty("ad.file");
		if (path == null || !new File(path).isFile())
			return null;
		try {
			File file = new File(path);
			JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			if (!json.has("resourceBase"))
				json.put("resourceBase", file.getAbsoluteFile().getParent() + "/");
			adConfig = new AdConfig(json.optJSONObject("config"));
			AdData data = new AdData(json);
			data.setReceivedTime(System.currentTimeMillis());
			return data;
		} catch (Exception e) {
			AdUtils.log(path + ": " + e);
			return null;
		}
	}

	public static String buildToken(AdRequest request) {
		try {
			String text = request.getSlotId() + request.getAppId() + request.getTimestamp() + request.getUdid();
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			return "";
		}
	}

	/** The report of a show or a click; pressMillis is how long the press lasted, -1 for none. */
	public static String buildReportParams(AdData data, AdRequest request, AdConfig config, int pressMillis, boolean click) {
		String params = "ev=" + (click ? "click" : "show") + "&ad=" + data.getId() + "&bi=" + request.getSlotId()
				+ "&to=" + request.getToken() + "&cm=" + config.getClickMode();
		if (pressMillis >= 0)
			params += "&du=" + pressMillis;
		if (click)
			params += "&dx=" + data.getDownX() + "&dy=" + data.getDownY() + "&ux=" + data.getUpX() + "&uy=" + data.getUpY();
		return params;
	}

	/** A click is a press of more than 0 and less than 5000 ms. */
	public boolean isValidClick(AdData data, long pressMillis) {
		return pressMillis > 0 && pressMillis < 5000;
	}

	/** Sends the ad's click address and the click report. */
	public void recordClick(MotionEvent event, AdRequest request, AdData data, AdConfig config) {
		if (trackingExecutor == null || trackingExecutor.isTerminated())
			trackingExecutor = Executors.newScheduledThreadPool(1);
		int press = event == null ? -1 : (int) (event.getEventTime() - event.getDownTime());
		trackingExecutor.execute(new HttpTask("", data.getClickUrl(), "GET"));
		trackingExecutor.execute(new HttpTask(buildReportParams(data, request, config, press, true), AdUtils.reportUrl, "GET"));
	}

	/** Opens the landing address, or the ad's target without one. */
	public void openLanding(Context context, AdData data, String landingUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl != null ? landingUrl : data.getTargetInfo()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			AdUtils.log("no landing: " + e);
		}
	}

	/** Opens the target at once, without recording the click; tells the listener when asked. */
	public void handleDirectClick(Context context, AdData data, String landingUrl, boolean notify) {
		openLanding(context, data, landingUrl);
		if (notify && adListener != null)
			adListener.onAdClicked();
	}
}
