/* Stand-in for the Titanium SDK's file under the app's Resources, read through KrollAssetHelper. */
package org.appcelerator.titanium.io;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiBlob;

public class TiResourceFile
{
	private final String path;

	public TiResourceFile(String path)
	{
		this.path = path;
	}

	public TiBlob read() throws IOException
	{
		byte[] data = KrollAssetHelper.readAssetBytes(path);
		if (data == null) {
			throw new FileNotFoundException(path);
		}
		return new TiBlob(data);
	}
}
