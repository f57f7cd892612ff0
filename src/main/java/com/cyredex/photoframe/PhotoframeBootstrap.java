package com.cyredex.photoframe;

import org.appcelerator.kroll.KrollExternalModule;

/**
 * Registered by the application as com.cyredex.photoframe; bootstrap hands over to native code.
 */
public class PhotoframeBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap() { nativeBootstrap(); }
	private native void nativeBootstrap();
}
