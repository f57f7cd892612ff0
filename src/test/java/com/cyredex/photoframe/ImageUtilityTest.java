/*
 * Checks ImageUtility's two sizing modes on bitmaps drawn in place; native graphics mode lets
 * these tests draw pixels and read them back.
 */
package com.cyredex.photoframe;

import static com.cyredex.photoframe.ImageUtility.ScalingLogic.CROP;
import static com.cyredex.photoframe.ImageUtility.ScalingLogic.FIT;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilityTest
{
	@Test
	public void fitKeepsTheAspectInsideTheTarget()
	{
		// The source is taller than the target, so the height stays 800 and the width is
		// 800*720/1280 = 450.
		assertSize(450, 800, ImageUtility.createScaledBitmap(bitmap(720, 1280), 720, 800, FIT));
		// The source is wider, so the width is 1024 and the height is 1024*1800/2400 = 768.
		assertSize(1024, 768, ImageUtility.createScaledBitmap(bitmap(2400, 1800), 1024, 1024, FIT));
	}

	@Test
	public void cropFillsTheTargetFromTheMiddleOfTheSource()
	{
		// Each source's green square is centred and as wide as its short side, so a cut from the
		// middle into a square must be green in both corners.
		for (Bitmap source : new Bitmap[] { bitmap(300, 100), bitmap(100, 300) }) {
			Bitmap cropped = ImageUtility.createScaledBitmap(source, 50, 50, CROP);
			assertSize(50, 50, cropped);
			assertEquals(Color.GREEN, cropped.getPixel(0, 0));
			assertEquals(Color.GREEN, cropped.getPixel(49, 49));
		}
	}

	@Test
	public void sampleSizeIsTheLargestFactorThatStillCoversTheResult()
	{
		// 4000/1024 = 3 and 3000/1024 = 2; FIT keeps the larger of the two, CROP the smaller.
		assertEquals(3, ImageUtility.calculateSampleSize(4000, 3000, 1024, 1024, FIT));
		assertEquals(2, ImageUtility.calculateSampleSize(4000, 3000, 1024, 1024, CROP));
		// Both ratios are 0 here, and the result is raised to the floor of 1.
		assertEquals(1, ImageUtility.calculateSampleSize(640, 480, 1024, 1024, FIT));
	}

	/** Red, with a green square in its middle. */
	private static Bitmap bitmap(int width, int height)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		int side = Math.min(width, height);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		new Canvas(bitmap).drawRect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2, green);
		return bitmap;
	}

	private static void assertSize(int width, int height, Bitmap bitmap)
	{
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}
}
