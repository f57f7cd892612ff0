package com.cyredex.pushmessaging;

import org.appcelerator.kroll.KrollExternalModule;

/**
 * @see org.appcelerator.kroll.KrollExternalModule
 */
public class PushmessagingBootstrap implements KrollExternalModule
{
	/**
	 * The bootstrap is called when the JS module is first required. This allows
	 * you to store any direct Java to JS bindings and optionally pre-load any JS
	 * that should be automatically required.
	 */
	@Override
	public void bootstrap()
	{
		// Auto-bind any proxies with the bindProxies attribute
		// to the classes that back them (specified by `proxyClassName`)
		nativeBootstrap();
	}

	/**
	 * This calls into the KrollBridge and adds any bindings to the JS context,
	 * then provides an Interface to the Host Object that is known as the KrollProxy.
	 */
	private native void nativeBootstrap();
}
