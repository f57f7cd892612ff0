/*
 * Android service that runs the script lib/BackgroundService.js through Titanium's interval
 * service.
 */
package com.cyredex.goldcoasttourism;

import ti.modules.titanium.android.TiJSIntervalService;

public final class Lib_BackgroundServiceService extends TiJSIntervalService
{
	public Lib_BackgroundServiceService()
	{
		super("lib/BackgroundService.js");
	}
}
