/* Stand-in for the Titanium SDK's script service: when started it reads its script through
 * KrollAssetHelper and hands it to the runtime, which runs no JavaScript here. */
package ti.modules.titanium.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class TiJSIntervalService extends Service
{
	private final String url;

	public TiJSIntervalService(String url)
	{
		this.url = url;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		KrollRuntime.getInstance().runScript(url, KrollAssetHelper.readAsset(url));
		return START_NOT_STICKY;
	}
}
