package com.ads.model;

/**
 * Stand-in for the ad SDK's request: the slot, app and device fields an ad view fills in and
 * builds its query from. A field read under another name than it was set under is the same field
 * (orientation and rotation, app and client version, device id and udid, source type and source,
 * brand and device brand); the fields this stand-in never fills read as null.
 */
public final class AdRequest {
	private String slotId, appName, packageName, appVersion, appId, timestamp, osVersion, deviceModel, deviceId;
	private String latitude, longitude, adSize, lac, cellId, resolution, token, userAgent, channel, androidId, brand, mac;
	private Integer adCount, screenType, orientation, testMode, sdkVersion, requestType, protocolVersion, networkType, sourceType, html5;
	private Double density;

	public void setSlotId(String v) { slotId = v; }
	public void setAdCount(Integer v) { adCount = v; }
	public void setScreenType(Integer v) { screenType = v; }
	public void setOrientation(Integer v) { orientation = v; }
	public void setTestMode(Integer v) { testMode = v; }
	public void setSdkVersion(Integer v) { sdkVersion = v; }
	public void setAppName(String v) { appName = v; }
	public void setPackageName(String v) { packageName = v; }
	public void setAppVersion(String v) { appVersion = v; }
	public void setAppId(String v) { appId = v; }
	public void setTimestamp(String v) { timestamp = v; }
	public void setRequestType(Integer v) { requestType = v; }
	public void setOsVersion(String v) { osVersion = v; }
	public void setDeviceModel(String v) { deviceModel = v; }
	public void setProtocolVersion(Integer v) { protocolVersion = v; }
	public void setDeviceId(String v) { deviceId = v; }
	public void setNetworkType(Integer v) { networkType = v; }
	public void setLatitude(String v) { latitude = v; }
	public void setLongitude(String v) { longitude = v; }
	public void setSourceType(Integer v) { sourceType = v; }
	public void setAdSize(String v) { adSize = v; }
	public void setLac(String v) { lac = v; }
	public void setCellId(String v) { cellId = v; }
	public void setResolution(String v) { resolution = v; }
	public void setToken(String v) { token = v; }
	public void setUserAgent(String v) { userAgent = v; }
	public void setChannel(String v) { channel = v; }
	public void setAndroidId(String v) { androidId = v; }
	public void setDensity(Double v) { density = v; }
	public void setHtml5(Integer v) { html5 = v; }
	public void setBrand(String v) { brand = v; }
	public void setMac(String v) { mac = v; }

	/** The stand-in keeps the ad's size in adSize only: there is nothing more to update. */
	public static void updateWidth() {
	}

	public static void updateHeight() {
	}

	public String getSlotId() { return slotId; }
	public String getAppName() { return appName; }
	public String getAppId() { return appId; }
	public Integer getSdkVersion() { return sdkVersion; }
	public String getClientVersion() { return appVersion; }
	public String getSystemType() { return null; }
	public Integer getScreenType() { return screenType; }
	public String getAdSize() { return adSize; }
	public Integer getAdCount() { return adCount; }
	public String getTimestamp() { return timestamp; }
	public String getSession() { return null; }
	public String getTrackId() { return null; }
	public String getUdid() { return deviceId; }
	public String getToken() { return token; }
	public String getResolution() { return resolution; }
	public Integer getRotation() { return orientation; }
	public String getDeviceType() { return null; }
	public String getDeviceBrand() { return brand; }
	public String getLatitude() { return latitude; }
	public String getLongitude() { return longitude; }
	public Integer getNetworkType() { return networkType; }
	public Integer getSource() { return sourceType; }
	public String getDuration() { return null; }
	public String getGuid() { return null; }
	public String getUserAgent() { return userAgent; }
	public String getAndroidId() { return androidId; }
	public Integer getHtml5() { return html5; }
	public String getDeny() { return null; }
	public String getBlacklist() { return null; }
	public String getCellId() { return cellId; }
	public String getOsVersion() { return osVersion; }
	public String getMac() { return mac; }
}
