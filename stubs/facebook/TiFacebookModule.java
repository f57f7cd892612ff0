/* Stand-in for the third-party sign-in module; its start-up hook does nothing here. */
package facebook;

import org.appcelerator.titanium.TiApplication;

public class TiFacebookModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
