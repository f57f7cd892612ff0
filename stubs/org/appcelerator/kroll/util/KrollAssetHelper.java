/* Stand-in for the Titanium SDK's asset reader: every read goes through the AssetCrypt that the
 * application installs; paths are relative to the app's Resources. */
package org.appcelerator.kroll.util;

import java.nio.charset.StandardCharsets;

public final class KrollAssetHelper
{
	public interface AssetCrypt
	{
		/** The file's bytes, or null when there is none. */
		byte[] readAssetBytes(String path);
	}

	private static AssetCrypt assetCrypt;

	public static void setAssetCrypt(AssetCrypt crypt)
	{
		assetCrypt = crypt;
	}

	public static byte[] readAssetBytes(String path)
	{
		return assetCrypt.readAssetBytes(path);
	}

	public static String readAsset(String path)
	{
		byte[] bytes = readAssetBytes(path);
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}
}
