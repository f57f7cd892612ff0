package com.cyredex.goldcoasttourism;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: launches GoldCoastActivity under Robolectric as Android would and prints
 * what started. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start()
	{
		Robolectric.setupActivity(GoldCoastActivity.class);
		ITiAppInfo info = TiApplication.getInstance().getAppInfo();
		System.out.println("App: " + info.getId() + ", " + info.getName() + ", " + info.getVersion());
		System.out.println("External modules: " + ((V8Runtime) KrollRuntime.getInstance()).getExternalModules().keySet());
		for (KrollModuleInfo module : KrollModule.getCustomModuleInfos()) {
			System.out.println("Module: " + module);
		}
	}
}
