package com.cyredex.photoframe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Sizes pictures and overlays. FIT keeps the aspect ratio inside the target, so one side may come
 * out smaller (720x1280 into 720x800 gives 450x800); CROP fills the target exactly and cuts what
 * overflows from the middle of the source.
 */
public class ImageUtility
{
	public enum ScalingLogic { FIT, CROP }

	/**
	 * The largest whole factor by which the source can be shrunk and still cover what FIT or CROP
	 * makes of it; at least 1.
	 */
	public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic)
	{
		int byWidth = srcWidth / dstWidth;
		int byHeight = srcHeight / dstHeight;
		int sample = logic == ScalingLogic.FIT ? Math.max(byWidth, byHeight) : Math.min(byWidth, byHeight);
		return Math.max(1, sample);
	}

	/**
	 * Draws the source into a new bitmap of the size that the logic gives; the source is left as it
	 * is, so the caller may recycle it.
	 */
	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic)
	{
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		boolean srcWider = (long) srcWidth * dstHeight > (long) dstWidth * srcHeight;
		Rect from = new Rect(0, 0, srcWidth, srcHeight);
		Rect to = new Rect(0, 0, dstWidth, dstHeight);

		if (logic == ScalingLogic.FIT) {
			if (srcWider) {
				to.bottom = Math.round((float) dstWidth * srcHeight / srcWidth);
			} else {
				to.right = Math.round((float) dstHeight * srcWidth / srcHeight);
			}
		} else if (srcWider) {
			int width = Math.round((float) srcHeight * dstWidth / dstHeight);
			from.left = (srcWidth - width) / 2;
			from.right = from.left + width;
		} else {
			int height = Math.round((float) srcWidth * dstHeight / dstWidth);
			from.top = (srcHeight - height) / 2;
			from.bottom = from.top + height;
		}

		Bitmap scaled = Bitmap.createBitmap(to.width(), to.height(), Bitmap.Config.ARGB_8888);
		new Canvas(scaled).drawBitmap(src, from, to, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}
}
