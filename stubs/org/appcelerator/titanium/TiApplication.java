/* Stand-in for the Titanium SDK's application (a host framework no registry serves): only what this project calls. */
package org.appcelerator.titanium;

import android.app.Application;

public abstract class TiApplication extends Application
{
	private static TiApplication instance;

	protected ITiAppInfo appInfo;
	private ITiAppInfo publishedAppInfo;
	private TiRootActivity rootActivity;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	public static TiApplication getInstance()
	{
		return instance;
	}

	/** Publishes appInfo as the app's metadata. */
	public void postAppInfo()
	{
		publishedAppInfo = appInfo;
	}

	public ITiAppInfo getAppInfo()
	{
		return publishedAppInfo;
	}

	/** The runtime's own start-up work after onCreate; the stand-in has none. */
	public void postOnCreate()
	{
	}

	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}

	public TiRootActivity getRootActivity()
	{
		return rootActivity;
	}

	void setRootActivity(TiRootActivity rootActivity)
	{
		this.rootActivity = rootActivity;
	}
}
