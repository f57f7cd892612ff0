/* Stand-in for the Titanium SDK's blob: a file's or an image's bytes. */
package org.appcelerator.titanium;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class TiBlob
{
	private final byte[] data;

	public TiBlob(byte[] data)
	{
		this.data = data;
	}

	/** Encodes the image at once, so the caller may recycle the bitmap. */
	public static TiBlob blobFromImage(Bitmap image)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new TiBlob(out.toByteArray());
	}

	public byte[] getBytes()
	{
		return data;
	}
}
