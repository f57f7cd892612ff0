/* Stand-in for the Titanium SDK's proxy of an Intent. */
package ti.modules.titanium.android;

import android.content.Intent;

public class IntentProxy
{
	private final Intent intent;

	public IntentProxy(Intent intent)
	{
		this.intent = intent;
	}

	public Intent getIntent()
	{
		return intent;
	}
}
