/*
 * Exercises the photo frame module and its camera view under Robolectric: each test starts the
 * activity, puts a camera view on screen and then drives its preview surface by hand through the
 * callback the preview registered on the fake surface holder. A shadow camera reports a white
 * balance mode and returns a JPEG that the test prepared. Frames come from the bundled portrait
 * and landscape PNGs or from a local HTTP server. The tests read the camera view's state through
 * static fields, which is why the setup clears the module and resets the current overlay before
 * each test.
 */
package com.cyredex.photoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.cyredex.goldcoasttourism.GoldCoastActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.appcelerator.titanium.TiBlob;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoframeModuleTest.DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoframeModuleTest
{
	/**
	 * Two frames per orientation; the tests tell which frame is shown by the colour of its
	 * top-left pixel, one of the three below.
	 */
	private static final String FRAMES = "{\"portrait\":[{\"file\":\"images/frames/portrait_1.png\"},"
		+ "{\"file\":\"images/frames/portrait_2.png\"}],\"landscape\":[{\"file\":\"images/frames/landscape_1.png\"},"
		+ "{\"file\":\"images/frames/landscape_2.png\"}]}";
	private static final int RED = 0xFFC62828, GREEN = 0xFF2E7D32, ORANGE = 0xFFEF6C00;

	/** The device's camera: it lists its white balance modes and takes the JPEG that a test made. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera
	{
		/**
		 * Set by a test before TakePicture; the shadow hands these bytes to the JPEG callback as
		 * they are.
		 */
		static byte[] jpeg;

		@Implementation
		protected Camera.Parameters getParameters()
		{
			Camera.Parameters parameters = super.getParameters();
			// Every call reports auto as the only white balance mode.
			parameters.set("whitebalance-values", "auto");
			return parameters;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback)
		{
			// The JPEG callback is called synchronously, with no shutter or raw callback, so the
			// picture exists by the time takePicture returns.
			jpegCallback.onPictureTaken(jpeg, null);
		}
	}

	/**
	 * A fresh folder for each test, used as the download cache.
	 */
	@Rule
	public TemporaryFolder cache = new TemporaryFolder();

	private final PhotoframeModule module = new PhotoframeModule();
	private GoldCoastActivity activity;
	private SurfaceHolder holder;
	private SurfaceHolder.Callback surface;

	@Before
	public void openCameraView()
	{
		// Id 0 is the back camera with a sensor orientation of 90, and id 1 is the front camera
		// with 270.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		// The camera view's state is static, so frames and the overlay index left over from
		// another test must be cleared first.
		module.CleanUp();
		module.SetOrientationPortrait(true);
		CameraView.g_CurrentOverlay = 0;

		activity = Robolectric.setupActivity(GoldCoastActivity.class);
		CameraViewProxy proxy = new CameraViewProxy();
		proxy.setActivity(activity);
		activity.setContentView(proxy.getOrCreateView().getNativeView());
		// Idling the main looper runs any work the view posted while it was attached.
		idle();
		ShadowSurfaceView.FakeSurfaceHolder fakeHolder = shadowOf(CameraView.g_Preview).getFakeSurfaceHolder();
		holder = fakeHolder;
		// The first registered callback is taken; the tests call it directly to stand for the
		// surface being created, changed and destroyed.
		surface = fakeHolder.getCallbacks().iterator().next();
	}

	@Test
	public void cameraViewStacksItsLayersAndRunsTheCameraWithTheSurface()
	{
		View layout = (View) CameraView.g_Preview.getParent();
		// The preview, the overlay and the loading label must share one parent.
		assertSame(layout, CameraView.g_Overlay.getParent());
		assertSame(layout, CameraView.LoadingStatus.getParent());

		surface.surfaceCreated(holder);
		Camera camera = CameraView.g_Preview.g_Camera;
		// Creating the surface must open camera 0, the back one.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// A 480x800 surface must start the preview at orientation 90, with a preview width of 320
		// and a picture width of 800.
		surface.surfaceChanged(holder, 0, 480, 800);
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertEquals(320, shadowOf(camera.getParameters()).getPreviewWidth());
		assertEquals(800, shadowOf(camera.getParameters()).getPictureWidth());

		surface.surfaceDestroyed(holder);
		// Destroying the surface must release the camera and drop the reference to it.
		assertTrue(shadowOf(camera).isReleased());
		assertNull(CameraView.g_Preview.g_Camera);
	}

	@Test
	public void bundledFramesStepWithWrapAroundAndFollowTheOrientation()
	{
		module.setImageFrames(FRAMES);
		assertEquals(2, CameraView.g_DataLandscape.size());

		// From overlay 0, a step of 1 shows green, a second step wraps to red, and -1 goes back to
		// green.
		assertEquals(GREEN, step(1));
		assertEquals(RED, step(1));
		assertEquals(GREEN, step(-1));
		module.SetOrientationPortrait(false);
		// A step of 0 redraws the current index from the landscape list.
		assertEquals(ORANGE, step(0));

		module.SetOrientationPortrait(true);
		assertEquals(GREEN, step(0));
		surface.surfaceCreated(holder);
		// An 800x480 surface is wider than it is tall, so the view must switch to landscape by
		// itself and show the orange landscape frame, even though the module was last set to
		// portrait.
		surface.surfaceChanged(holder, 0, 800, 480);
		assertFalse(CameraView.g_IsPortrait);
		assertEquals(ORANGE, shownColor());
	}

	@Test
	public void frameFromLinkShowsProgressWhileDownloadingThenComesFromTheCache() throws Exception
	{
		byte[] png = Files.readAllBytes(Paths.get("src/main/assets/Resources/images/frames/portrait_2.png"));
		// The server sends the first half, then blocks until the latch opens, so the test can
		// watch a partial download.
		int half = png.length / 2;
		CountDownLatch rest = new CountDownLatch(1);
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system pick a free loopback port.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/frame.png", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, png.length);
			OutputStream out = exchange.getResponseBody();
			out.write(png, 0, half);
			out.flush();
			try {
				rest.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			out.write(png, half, png.length - half);
			out.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/frame.png";
		module.setCachedDirectory("file://" + cache.getRoot().getPath());

		module.AddOverlayFromLink(url, true);
		DataPackage frame = CameraView.g_DataPortrait.get(0);
		// Polls until the first half has arrived.
		await(() -> frame.AmountDownloaded == half);
		module.SetOverlayTo(0);
		idle();
		// The label shows the whole percent of bytes received; for example, 500 of 1001 bytes
		// gives 500*100/1001 = 49%.
		assertEquals("Downloading " + half * 100 / png.length + "%", CameraView.LoadingStatus.getText().toString());
		// Taking a picture while the frame is still downloading must give null and show a toast.
		assertNull(module.TakePicture());
		assertEquals("Downloading, please wait...", ShadowToast.getTextOfLatestToast());

		// Opening the latch lets the server send the rest.
		rest.countDown();
		// The expected cache file name is the MD5 of the URL as 32 lowercase hex digits;
		// BigInteger(1, ...) reads the digest as positive, and %032x pads it with leading zeros.
		File cached = new File(cache.getRoot(), String.format("%032x",
			new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes()))));
		await(() -> cached.length() == png.length);
		idle();
		// Once the file is complete, the label must be empty and the green frame shown.
		assertEquals("", CameraView.LoadingStatus.getText().toString());
		assertEquals(GREEN, shownColor());

		// After CleanUp, adding the same link must load the cached file: the entry is marked as
		// downloaded at once, with the same bytes, and the server has still seen only one request.
		module.CleanUp();
		module.AddOverlayFromLink(url, true);
		assertTrue(CameraView.g_DataPortrait.get(0).Downloaded);
		assertArrayEquals(png, CameraView.g_DataPortrait.get(0).Data);
		assertEquals(1, requests.get());
		server.stop(0);
	}

	/**
	 * A 480x1000 dp screen, so the overlay is laid out taller than the 800-pixel surface, as
	 * asserted below.
	 */
	@Test
	@Config(qualifiers = "w480dp-h1000dp")
	public void takePictureFitsRotatesAndCropsThePhotoToTheShownFrame()
	{
		// A plain white 2400x1800 photo; with no frame it comes back fitted into 1024x1024, which
		// gives 1024x768, then turned to 768x1024.
		DeviceCamera.jpeg = jpeg(2400, 1800);
		surface.surfaceCreated(holder);
		surface.surfaceChanged(holder, 0, 480, 800);
		Bitmap photo = picture(module.TakePicture());
		assertEquals(768, photo.getWidth());
		assertEquals(1024, photo.getHeight());
		assertEquals(Color.WHITE, photo.getPixel(384, 512));

		module.setImageFrames(FRAMES);
		step(0);
		surface.surfaceChanged(holder, 0, 480, 800);
		Bitmap framed = picture(module.TakePicture());
		int shownWidth = CameraView.g_Overlay.getWidth(), shownHeight = CameraView.g_Overlay.getHeight();
		assertTrue(shownHeight > 800);
		// The framed photo is 800 high and takes the shown overlay's aspect; for example, an
		// overlay of 480x1000 gives round(800*480/1000) = 384.
		assertEquals(Math.round(800f * shownWidth / shownHeight), framed.getWidth());
		assertEquals(800, framed.getHeight());
		// The centre shows the frame's red and not the white photo.
		assertEquals(RED, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));

		surface.surfaceChanged(holder, 0, 480, 800);
		Bitmap again = picture(module.TakePicture());
		// A second shot must still carry the frame.
		assertEquals(RED, again.getPixel(again.getWidth() / 2, again.getHeight() / 2));
	}

	@Test
	public void camerasAreCountedSwitchedAndPreviewToggled()
	{
		// These are the two cameras added in the setup, one facing each way.
		assertEquals(2, module.getNumberOfCameras());
		assertTrue(module.hasFrontAndBackCamera());
		surface.surfaceCreated(holder);
		assertTrue(module.cameraConnected());
		surface.surfaceChanged(holder, 0, 480, 800);

		// Switching cameras is finished by posted work, so the looper is idled before the checks.
		module.SwitchCameras();
		idle();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(CameraView.g_Preview.g_Camera).isPreviewing());
		module.SwitchCameras();
		idle();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		module.setPreviewRunning(false);
		assertFalse(shadowOf(CameraView.g_Preview.g_Camera).isPreviewing());
		module.setPreviewRunning(true);
		assertTrue(shadowOf(CameraView.g_Preview.g_Camera).isPreviewing());

		// With only the back camera left, the front-and-back check must turn false.
		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		assertFalse(module.hasFrontAndBackCamera());
	}

	@Test
	public void cleanUpDropsTheFramesAndClearsTheFrameImage()
	{
		module.setImageFrames(FRAMES);
		assertEquals(GREEN, step(1));

		module.CleanUp();
		assertTrue(CameraView.g_DataPortrait.isEmpty());
		assertTrue(CameraView.g_DataLandscape.isEmpty());
		// The overlay keeps its drawable, but the drawable no longer holds a bitmap.
		assertNull(((BitmapDrawable) CameraView.g_Overlay.getDrawable()).getBitmap());

		// After a clean-up, a single frame per orientation must still let a picture be taken from
		// a 480x800 JPEG.
		module.setImageFrames("{\"portrait\":[{\"file\":\"images/frames/portrait_1.png\"}],\"landscape\":[{\"file\":\"images/frames/landscape_1.png\"}]}");
		DeviceCamera.jpeg = jpeg(480, 800);
		surface.surfaceCreated(holder);
		surface.surfaceChanged(holder, 0, 480, 800);
		assertNotNull(module.TakePicture());
	}

	@Test
	public void previewSizeMatchesTheAspectAndPictureSizeCoversTheSurface()
	{
		surface.surfaceCreated(holder);
		Camera.Parameters parameters = CameraView.g_Preview.g_Camera.getParameters();
		// These sizes are added to the sizes the shadow already lists, one of them 320 wide, as
		// the results below show.
		shadowOf(parameters).addSupportedPreviewSize(1280, 960);
		shadowOf(parameters).addSupportedPreviewSize(1920, 1080);
		// A 1080x1920 portrait surface expects the 1920-wide size; a 400x300 surface expects the
		// 320-wide one.
		Camera.Size preview = CameraView.g_Preview.getBestPreviewSize(1080, 1920, parameters);
		assertEquals(1920, preview.width);
		assertEquals(320, CameraView.g_Preview.getBestPreviewSize(400, 300, parameters).width);

		// A 480x600 surface expects a picture 640 wide, while a 1080x1920 surface expects one 320
		// wide.
		assertEquals(640, CameraView.g_Preview.getBestPictureSize(parameters, 480, 600).width);
		assertEquals(320, CameraView.g_Preview.getBestPictureSize(parameters, 1080, 1920).width);
	}

	@Test
	public void displayOrientationFollowsTheOpenCameraAndTheDisplayRotation()
	{
		// Replaces camera 0's info, so the back camera now reports 270.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 270);
		surface.surfaceCreated(holder);
		surface.surfaceChanged(holder, 0, 480, 800);
		// At display rotation 0, the back camera's rotation equals its sensor's 270.
		assertEquals(270, CameraView.g_Preview.g_CameraRotation);

		module.SwitchCameras();
		idle();
		// The front camera, with 270 at rotation 0, expects 90, which is 360 - 270.
		assertEquals(90, CameraView.g_Preview.g_CameraRotation);

		// With the display turned by 90, switching back to the back camera expects 180, which is
		// 270 - 90.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		module.SwitchCameras();
		idle();
		assertEquals(180, CameraView.g_Preview.g_CameraRotation);
	}

	private static void addCamera(int id, int facing, int orientation)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	private int step(int dir)
	{
		// Moves the overlay by dir, runs the posted work and returns the top-left colour of the
		// frame now shown.
		module.SetOverlayTo(dir);
		idle();
		return shownColor();
	}

	private static int shownColor()
	{
		return ((BitmapDrawable) CameraView.g_Overlay.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 500 times, 10 ms apart, about five seconds in all; the final assert makes a
		// timeout fail.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static byte[] jpeg(int width, int height)
	{
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// An all-white photo, so any colour that is not white in a result comes from a frame.
		photo.eraseColor(Color.WHITE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static Bitmap picture(TiBlob blob)
	{
		return BitmapFactory.decodeByteArray(blob.getBytes(), 0, blob.getBytes().length);
	}
}
