package com.cyredex.photoframe;

import android.app.Activity;

import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

/**
 * The proxy that JavaScript creates the camera view with.
 */
@Kroll.proxy(creatableInModule=PhotoframeModule.class)
public class CameraViewProxy extends TiViewProxy
{
	@Override
	public TiUIView createView(Activity activity)
	{
		return new CameraView(this);
	}
}
