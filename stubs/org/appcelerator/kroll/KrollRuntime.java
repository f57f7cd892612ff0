/* Stand-in for the Titanium SDK's JavaScript runtime: it keeps the scripts handed to it and runs none. */
package org.appcelerator.kroll;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class KrollRuntime
{
	private static KrollRuntime instance;

	private final Map<String, String> scripts = new HashMap<String, String>();

	public static void init(Context context, KrollRuntime runtime)
	{
		instance = runtime;
	}

	public static KrollRuntime getInstance()
	{
		return instance;
	}

	public void runScript(String url, String source)
	{
		scripts.put(url, source);
	}

	public String getScript(String url)
	{
		return scripts.get(url);
	}
}
