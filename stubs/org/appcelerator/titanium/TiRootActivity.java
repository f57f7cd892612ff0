/* Stand-in for the Titanium SDK's root activity: registers itself with the application when created. */
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

import org.appcelerator.titanium.proxy.ActivityProxy;

public class TiRootActivity extends Activity
{
	private ActivityProxy activityProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityProxy = new ActivityProxy(this);
		TiApplication app = (TiApplication) getApplication();
		app.setRootActivity(this);
		app.verifyCustomModules(this);
	}

	public ActivityProxy getActivityProxy()
	{
		return activityProxy;
	}
}
