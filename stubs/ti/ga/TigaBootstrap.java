/* Stand-in for the bootstrap of the third-party analytics module that the app registers; binds nothing. */
package ti.ga;

import org.appcelerator.kroll.KrollExternalModule;

public class TigaBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
