/* Stand-in for the Titanium SDK's proxy of an activity: hands on the intent that opened it. */
package org.appcelerator.titanium.proxy;

import android.app.Activity;

import ti.modules.titanium.android.IntentProxy;

public class ActivityProxy
{
	private final Activity activity;

	public ActivityProxy(Activity activity)
	{
		this.activity = activity;
	}

	public IntentProxy getIntent()
	{
		return new IntentProxy(activity.getIntent());
	}
}
