/* Stand-in for the third-party analytics module; its start-up hook does nothing here. */
package ti.ga;

import org.appcelerator.titanium.TiApplication;

public class TigaModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
