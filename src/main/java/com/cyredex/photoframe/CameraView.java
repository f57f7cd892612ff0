/*
 * Builds the Titanium view that stacks the camera preview, a full-size overlay image and a status
 * text, and manages the overlay frames and still capture. Almost all state is static, so
 * SetOverlay and TakePicture act on the most recently constructed view. Frames live in a portrait
 * list and a landscape list, which LoadFile fills from resource files and which may also hold
 * packages still being downloaded. SetOverlay steps a shared index through both lists and shows
 * the frame for the current orientation. TakePicture asks the camera for a JPEG, which
 * jpegCallback decodes and downsizes, and then polls for that result.
 */
package com.cyredex.photoframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.io.TiResourceFile;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;
import org.json.JSONObject;

class CameraView extends TiUIView
{
	private static String TAG = "CameraView";

	private static int m_Width = 0;
	private static int m_Height = 0;
	
	public static Context g_Context = null; 

	public static CameraSurface g_Preview;
	private static RelativeLayout CameraLayout;
	
	/**
	 * Handoff slot: jpegCallback writes the picture here, and TakePicture takes it and clears it.
	 */
	private static Bitmap m_Picture = null;	

	/**
	 * Decodes the JPEG in two passes. The first reads only the dimensions so that ImageUtility can
	 * choose an inSampleSize for a 1024x1024 fit. The second decodes the subsampled image, which
	 * is scaled to fit 1024x1024, and the intermediate bitmap is recycled. On OutOfMemoryError
	 * m_Picture stays null, and TakePicture times out.
	 */
	private static Camera.PictureCallback jpegCallback = new Camera.PictureCallback()
	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			BitmapFactory.Options sizeOptions = new BitmapFactory.Options();

			try
			{
				sizeOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, sizeOptions);
				sizeOptions.inJustDecodeBounds = false;

				Log.d(TAG, "Bitmap is w/h=" + sizeOptions.outWidth + "/" + sizeOptions.outHeight);

				sizeOptions.inSampleSize = ImageUtility.calculateSampleSize(sizeOptions.outWidth,
								sizeOptions.outHeight, 1024, 1024,ImageUtility.ScalingLogic.FIT);
				
				Bitmap unscaledBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						sizeOptions);

				m_Picture = ImageUtility.createScaledBitmap(unscaledBitmap, 1024, 1024,
						ImageUtility.ScalingLogic.FIT);
				unscaledBitmap.recycle();
			}
			catch (OutOfMemoryError e)
			{
				Log.d(TAG, "Bitmap OutOfMemoryError:" + e);
			}
		}
	};
	
	public static ImageView g_Overlay = null;
	public static TextView LoadingStatus = null;

	public static JSONObject g_ImageFrames = null;
	public static int g_CurrentOverlay = 0;
	
	/**
	 * Selects which list SetOverlay reads. CameraSurface.surfaceChanged overrides it from the
	 * surface's shape.
	 */
	public static boolean g_IsPortrait = true;
	/**
	 * The two lists share the index g_CurrentOverlay, so a landscape lookup needs an entry at the
	 * same position as the portrait one.
	 */
	public static ArrayList<DataPackage> g_DataPortrait = new ArrayList<DataPackage>();
	public static ArrayList<DataPackage> g_DataLandscape = new ArrayList<DataPackage>();

	public CameraView(TiViewProxy proxy)
	{
		super(proxy);
		
		Display display = proxy.getActivity().getWindowManager().getDefaultDisplay();
		m_Width = display.getWidth();
		m_Height = display.getHeight();
		
		g_Context = proxy.getActivity();
		
		CameraLayout = new RelativeLayout(proxy.getActivity());
		
		g_Preview = new CameraSurface(g_Context);
		g_Overlay = new ImageView(g_Context);
		
		LayoutParams lp = new RelativeLayout.LayoutParams(
		    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		g_Overlay.setLayoutParams(lp);
		g_Overlay.setScaleType(ScaleType.FIT_XY);
		
		LoadingStatus = new TextView(g_Context);
		LoadingStatus.setBackgroundColor(Color.TRANSPARENT);
		LoadingStatus.setTextSize(25);
		
		// The order of addView sets the stacking: preview at the bottom, overlay above it, status
		// text on top.
		CameraLayout.addView(g_Preview);
		CameraLayout.addView(g_Overlay);
		CameraLayout.addView(LoadingStatus);
		
		setNativeView(CameraLayout);
		
		// Shows the current frame straight away if any frames are loaded.
		SetOverlay(0);
		
	}
	
	@SuppressWarnings("deprecation")
	public static void SetOverlay(int dir)
	{

			// dir moves the index: 0 redraws, +1 and -1 step. Wrapping uses the portrait list's
			// size. Example: with 3 frames at index 2, +1 gives 3, which wraps to 0; at index 0,
			// -1 gives -1, which wraps to 2. Nothing happens while the portrait list is empty.
			if (g_DataPortrait.size() != 0)
			{
				Log.d(TAG, "Loading overlay from Data");
				
				g_CurrentOverlay += dir;

				if (g_CurrentOverlay < 0){
					
					g_CurrentOverlay = g_DataPortrait.size() - 1;	
				}

				if (g_CurrentOverlay > g_DataPortrait.size() - 1){
					
					g_CurrentOverlay = 0;	
				}

				DataPackage Holder;
				if (g_IsPortrait)
				{
					Holder = g_DataPortrait.get(g_CurrentOverlay);
				}
				else
				{
					Holder = g_DataLandscape.get(g_CurrentOverlay);
				}

				// File is still downloading
				if (Holder.Downloaded == false)
				{
					Log.d(TAG, "Downloading");

					if (LoadingStatus != null)
					{
						// Status gives the percentage from the package's downloaded and total byte
						// counts.
						LoadingStatus.setText("Downloading " + Holder.Status() + "%");
					}

					if (g_Overlay != null)
					{
						g_Overlay.setImageBitmap(null);
					}
				}
				else
				{
					if (LoadingStatus != null)
					{
						LoadingStatus.setText("");
					}

					byte[] data = Holder.Data;

					Log.d(TAG, "DataSize: " + Integer.toString(data.length));

					// decodeByteArray returns null for bytes it cannot decode, which leaves the
					// overlay empty.
					Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

					if (g_Overlay != null)
					{
						g_Overlay.setImageBitmap(bmp);
					}
					else
					{
						Log.d(TAG, "g_Overlay is still null not adding image");
					}
				}
			}
	}

	@Override
	public void processProperties(KrollDict d)
	{
		super.processProperties(d);
	}
	
	/**
	 * Reads a resource file into memory and appends it, already marked downloaded, to the portrait
	 * or landscape list. A read failure is logged, and nothing is appended.
	 */
	public static void LoadFile(String path, boolean portrait)
	{
		TiResourceFile Resourcefile = new TiResourceFile(path);
		TiBlob blob;
		byte[] data = null;
		
		try
		{
			blob = Resourcefile.read();
			data = blob.getBytes();
		}
		catch (IOException e)
		{
			Log.d(TAG, "File not found");
			e.printStackTrace();
		}
		
		if (data != null)
		{
			DataPackage DataHolder = new DataPackage();
			DataHolder.Data = data;
			DataHolder.Downloaded = true;
	
			if (portrait)
			{
				g_DataPortrait.add(DataHolder);
			}
			else
			{
				g_DataLandscape.add(DataHolder);
			}

		}
	}

	/**
	 * Blocks the calling thread, polling every 100 ms up to 25 times (about 2.5 s) for
	 * jpegCallback to fill m_Picture. If the preview is not running, no capture is requested but
	 * the wait still happens. On the 25th wait the camera is marked disconnected. Returns a
	 * mutable RGB_565 copy, or null.
	 */
	public static Bitmap TakePicture()
	{
		if (g_Preview.g_PreviewRunning)
		{
			g_Preview.g_Camera.takePicture(null, null, jpegCallback);
		}
		
		// Blocks a second capture until the preview is started again in surfaceChanged.
		g_Preview.g_PreviewRunning = false;

		int i = 0;
		while (m_Picture == null && i < 25)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			if (i == 24)
			{
				CameraSurface.cameraConnected = false;
			}
			
			i++;
			Log.d(TAG, "ImageFrames - Waiting to for image to get back - " + Integer.toString(i));
		}

		// The shared result is taken and cleared so the next capture starts from null.
		Bitmap Picture = m_Picture;
		m_Picture = null;
		
		return Picture != null ? Picture.copy(Bitmap.Config.RGB_565, true) : null;		
	}
}
