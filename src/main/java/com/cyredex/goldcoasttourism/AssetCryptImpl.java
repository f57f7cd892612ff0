package com.cyredex.goldcoasttourism;

import java.io.IOException;
import java.io.InputStream;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;

/**
 * The reader that the runtime's asset reads go through. Nothing in this app is encrypted, so each
 * file under assets/Resources/ is returned as it is.
 */
public final class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	@Override
	public byte[] readAssetBytes(String path) {
		try (InputStream in = TiApplication.getInstance().getAssets().open("Resources/" + path)) {
			return in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}
}
