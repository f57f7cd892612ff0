/*
 * Starts the app under Robolectric and checks what start-up leaves behind: the application object
 * and its info, six external modules registered with the V8 runtime and recorded as module infos,
 * the root activity, asset reads served unchanged from assets/Resources, and the background
 * service's script handed to the runtime.
 */
package com.cyredex.goldcoasttourism;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoldCoastApplicationTest
{
	/**
	 * The ids are compared as lists, so the registration order counts as well as the ids.
	 */
	private static final List<String> MODULE_IDS = Arrays.asList("ti.imagefactory", "facebook", "ti.ga",
		"ti.map", "com.cyredex.pushmessaging", "com.cyredex.photoframe");
	private static final String SCRIPT = "lib/BackgroundService.js";

	@Test
	public void startPublishesInfoRegistersModulesAndOpensTheRootActivity()
	{
		// setupActivity drives the activity through create, start and resume, so the checks below
		// see the state after launch.
		GoldCoastActivity activity = Robolectric.setupActivity(GoldCoastActivity.class);

		TiApplication app = TiApplication.getInstance();
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertEquals(GoldCoastApplication.class, app.getClass());
		assertEquals("Gold Coast", app.getAppInfo().getName());
		assertEquals(MODULE_IDS, new ArrayList<>(((V8Runtime) KrollRuntime.getInstance()).getExternalModules().keySet()));
		List<String> infoIds = new ArrayList<>();
		for (KrollModuleInfo info : KrollModule.getCustomModuleInfos()) {
			infoIds.add(info.getId());
		}
		assertEquals(MODULE_IDS, infoIds);
		assertSame(activity, app.getRootActivity());
	}

	@Test
	public void assetsAreReadFromResourcesAsTheyAre() throws Exception
	{
		// The file is read straight from the source tree, so the test needs the project root as
		// its working directory.
		byte[] onDisk = Files.readAllBytes(Paths.get("src/main/assets/Resources", SCRIPT));
		assertArrayEquals(onDisk, KrollAssetHelper.readAssetBytes(SCRIPT));
		// A missing asset must give null, not an exception.
		assertNull(KrollAssetHelper.readAssetBytes("lib/Missing.js"));
	}

	@Test
	public void backgroundServiceHandsItsScriptToTheRuntime() throws Exception
	{
		Robolectric.buildService(Lib_BackgroundServiceService.class).create().startCommand(0, 1);

		String onDisk = new String(Files.readAllBytes(Paths.get("src/main/assets/Resources", SCRIPT)), "UTF-8");
		// The script text must equal the file decoded as UTF-8.
		assertEquals(onDisk, KrollRuntime.getInstance().getScript(SCRIPT));
	}
}
