/*
 * Supplies fixed application metadata to the Titanium runtime through the ITiAppInfo interface.
 * Every getter returns a literal, so the app's id, name, version, icon and flags are changed by
 * editing these return values. GoldCoastApplication.onCreate creates this object and posts it
 * before the runtime starts.
 */
package com.cyredex.goldcoasttourism;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class GoldCoastAppInfo implements ITiAppInfo
{
	private static final String LCAT = "AppInfo";

	public GoldCoastAppInfo(TiApplication app) {
	}

	@Override
	public String getDeployType() {
		return "production";
	}

	@Override
	public String getId() {
		return "com.cyredex.goldcoasttourism";
	}

	@Override
	public String getName() {
		return "Gold Coast";
	}

	@Override
	public String getVersion() {
		return "2.0.0";
	}

	@Override
	public String getPublisher() {
		return "examplestudio";
	}

	@Override
	public String getUrl() {
		return "http://www.example-studio.example";
	}

	@Override
	public String getCopyright() {
		return "Copyright 2016";
	}

	@Override
	public String getDescription() {
		return "Visit Gold Coast";
	}

	@Override
	public String getIcon() {
		return "appicon.png";
	}

	@Override
	public boolean isAnalyticsEnabled() {
		// Returning false keeps the runtime's analytics switched off for this app.
		return false;
	}

	@Override
	public String getGUID() {
		return "YOUR_APP_GUID";
	}
	
	@Override
	public boolean isFullscreen() {
		// The runtime is told not to make the root window fullscreen.
		return false;
	}

	@Override
	public String getBuildType() {
		return "";
	}
}
