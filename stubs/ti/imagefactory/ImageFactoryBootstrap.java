/* Stand-in for the bootstrap of the third-party image module that the app registers; binds nothing. */
package ti.imagefactory;

import org.appcelerator.kroll.KrollExternalModule;

public class ImageFactoryBootstrap implements KrollExternalModule
{
	@Override
	public void bootstrap()
	{
	}
}
