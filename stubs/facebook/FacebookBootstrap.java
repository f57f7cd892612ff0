/* Stand-in for the bootstrap of the third-party sign-in module that the app registers; binds nothing. */
package facebook;

import org.appcelerator.kroll.KrollExternalModule;

public class FacebookBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
