/* Stand-in for the Titanium SDK's logger: writes to Android's log. */
package org.appcelerator.titanium.util;

public final class Log
{
	public static int d(String tag, String msg)
	{
		return android.util.Log.d(tag, msg);
	}
}
