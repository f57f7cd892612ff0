/* Stand-in for the bootstrap of the third-party map module that the app registers; binds nothing. */
package ti.map;

import org.appcelerator.kroll.KrollExternalModule;

public class MapBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
