/*
 * Boots the Titanium runtime for the app when Android creates the application. The steps run in
 * order: store and post the app metadata, install the asset decryptor used by KrollAssetHelper,
 * build a V8 runtime with six external native modules, hand it to KrollRuntime.init, and then run
 * postOnCreate. After that, each module that has an onAppCreate hook receives this application,
 * and every module's metadata is recorded with addCustomModuleInfo. The id given to each
 * addExternalModule call matches the id in its KrollModuleInfo, so a renamed module must be
 * changed in both places.
 */
package com.cyredex.goldcoasttourism;

import com.cyredex.photoframe.PhotoframeBootstrap;
import com.cyredex.photoframe.PhotoframeModule;
import com.cyredex.pushmessaging.PushmessagingBootstrap;
import com.cyredex.pushmessaging.PushmessagingModule;

import facebook.FacebookBootstrap;
import facebook.TiFacebookModule;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

import ti.ga.TigaBootstrap;
import ti.ga.TigaModule;
import ti.imagefactory.ImageFactoryBootstrap;
import ti.map.MapBootstrap;

public final class GoldCoastApplication extends TiApplication
{
	@SuppressWarnings("unused")
	private static final String TAG = "GoldCoastApplication";

	@Override
	public void onCreate() {
		super.onCreate();

		// The metadata object is assigned before postAppInfo so that the posted information is
		// this app's.
		appInfo = new GoldCoastAppInfo(this);
		postAppInfo();

		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());

		// Each addExternalModule call pairs a JavaScript module id with the bootstrap class that
		// loads it, for example com.cyredex.photoframe with PhotoframeBootstrap. All of them are
		// added before KrollRuntime.init.
		V8Runtime runtime = new V8Runtime();
		runtime.addExternalModule("ti.imagefactory", ImageFactoryBootstrap.class);
		
		runtime.addExternalModule("facebook", FacebookBootstrap.class);
		
		runtime.addExternalModule("ti.ga", TigaBootstrap.class);
		
		runtime.addExternalModule("ti.map", MapBootstrap.class);
		
		runtime.addExternalModule("com.cyredex.pushmessaging", PushmessagingBootstrap.class); 
		
		runtime.addExternalModule("com.cyredex.photoframe", PhotoframeBootstrap.class); 
		
		KrollRuntime.init(this, runtime);

		
		// postOnCreate runs only once the runtime is initialised, and the module hooks and
		// metadata below follow it.
		postOnCreate();
		
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("imagefactory", "ti.imagefactory", "0aab25d7-0486-40ab-94a3-ed4f9a293414", "2.2.1", "Image Factory", "Jeff English", "Apache License, Version 2.0", "Copyright (c) 2013 by Appcelerator,  Inc."));	
		 
		// Facebook, tiga, pushmessaging and photoframe each have their onAppCreate called just
		// before their metadata is recorded, while imagefactory and map only get metadata.
		TiFacebookModule.onAppCreate(this);
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("Facebook", "facebook", "e4f7ac61-1ee7-44c5-bc27-fa6876e2dce9", "4.0.5", "facebook", "Mark Mokryn and Ashraf A. S. (Appcelerator)", "Apache License Version 2.0", "Copyright (c) 2014 by Mark Mokryn, Copyright (c) 2009-2015 by Appcelerator"));	
		 
		TigaModule.onAppCreate(this);
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("tiga", "ti.ga", "e0babc76-21f5-4fbf-8581-ae0b00235068", "1.0.1", "tiga", "Ben Bahrenburg (bencoding)", "Apache 2", "Copyright (c) 2014 by Ben Bahrenburg (bencoding)"));	
		 
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("map", "ti.map", "f0d8fd44-86d2-4730-b67d-bd454577aeee", "2.3.4", "External version of Map module to support new Google Map v2 sdk", "Hieu Pham", "Apache Public License v2", "Copyright (c) 2013 by Appcelerator, Inc."));	
		 
		PushmessagingModule.onAppCreate(this);
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("pushmessaging", "com.cyredex.pushmessaging", "fc509f22-47de-427e-8964-d82a0e2c7a58", "1.0", "My module", "Jamie", "Specify your license", "Copyright (c) 2013 by Your Company"));
		
		PhotoframeModule.onAppCreate(this);
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("photoframe", "com.cyredex.photoframe", "f1b1c5e6-b4f7-4e88-82b9-e4c97336efe3", "1.1", "Implement native support for android camera.", "Jamie Doe / Sam Roe", "Specify your license", "Copyright (c) 2013 by Example Studio"));	
		 
	}
	
	/**
	 * The body is empty, so no check of the custom modules runs against the root activity.
	 */
	@Override
	public void verifyCustomModules(TiRootActivity rootActivity) {

	}
}
