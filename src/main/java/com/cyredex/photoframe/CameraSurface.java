/*
 * Shows the live camera preview on a SurfaceView and keeps the camera in step with the surface
 * lifecycle. surfaceCreated opens a camera and binds it to the holder. surfaceChanged sets
 * orientation, focus, white balance and the preview and picture sizes, then starts the preview.
 * surfaceDestroyed stops and releases the camera. SetCamera swaps to another camera id while the
 * surface exists, and RotationChange turns screen rotation into a preview orientation. CameraView
 * reads and writes the public g_ fields, and surfaceChanged can override CameraView's portrait
 * flag.
 */
package com.cyredex.photoframe;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

class CameraSurface extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * This flag is static, so one value is shared by every instance. It is set true when a camera
	 * opens and false when opening throws, and CameraView.TakePicture also clears it when a
	 * capture times out.
	 */
	public static boolean cameraConnected = false;

	private Context m_Context = null;
	private SurfaceHolder m_Holder = null;
	
	/**
	 * Set true once surfaceChanged has started the preview. CameraView.TakePicture checks it
	 * before a capture and then resets it to false.
	 */
	public boolean g_PreviewRunning = false;
	
	public Camera g_Camera = null;
	/**
	 * Camera id last opened: 0 or 1 from surfaceCreated, or the id given to SetCamera.
	 * RotationChange looks up that id's CameraInfo.
	 */
	public int g_CameraFacing = 0;
	/**
	 * The last orientation, in degrees, that was passed to setDisplayOrientation.
	 */
	public int g_CameraRotation = 0;
	
	@SuppressWarnings("deprecation")
	public CameraSurface(Context context)
	{
		super(context);
		
		m_Context = context;
		m_Holder = getHolder();
	    // Push-buffer surfaces are required for camera preview on older Android releases, and
	    // newer releases ignore the setting.
	    m_Holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
	    
	    m_Holder.addCallback(this);
	}
	
	/**
	 * g_Camera must already be open. The current camera is stopped, unhooked and released before
	 * the new id is opened, because a device camera can be held only once. The preview then
	 * restarts on the same holder, and the orientation is recomputed for the new camera's facing.
	 */
	public void SetCamera(int cameraid){
		
		g_CameraFacing = cameraid;
		g_Camera.stopPreview();
		g_Camera.setPreviewCallback(null);
		g_Camera.release();
		g_Camera = null;
		g_Camera = Camera.open(cameraid);

		try
		{
			g_Camera.setPreviewDisplay(m_Holder);
			// Each preview frame invalidates the view, which requests a redraw.
			g_Camera.setPreviewCallback(new Camera.PreviewCallback()
			{
				@Override
				public void onPreviewFrame(byte[] data, Camera camera)
				{
					invalidate();
				}
			});
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		
		g_Camera.startPreview();        
		
		RotationChange();
}

	
	/**
	 * Combines the camera's mounting angle with the screen rotation. Example: a back camera
	 * mounted at 90 on a screen rotated 90 gives (90-90+360)%360 = 0. A front camera mounted at
	 * 270 on an unrotated screen gives (270+0)%360 = 270, then (360-270)%360 = 90.
	 */
	public void RotationChange(){
		Camera.CameraInfo info = new Camera.CameraInfo();
	    Camera.getCameraInfo(g_CameraFacing, info);
	    
	    int degrees = 0;
		// The context must be an Activity for this cast to succeed, and CameraView supplies one.
		Display display = ((Activity)m_Context).getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		
	    switch (rotation) {

	        case Surface.ROTATION_0: degrees = 0; break;

	        case Surface.ROTATION_90: degrees = 90; break;

	        case Surface.ROTATION_180: degrees = 180; break;

	        case Surface.ROTATION_270: degrees = 270; break;

	    }
	    
	    int result;

	    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

	        result = (info.orientation + degrees) % 360;
	        result = (360 - result) % 360;  // compensate the mirror
	        
	    } else {  // back-facing

	        result = (info.orientation - degrees + 360) % 360;
	        
	    }
	    
	    g_CameraRotation = result;
	    g_Camera.setDisplayOrientation(result);
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int x, int y)
	{
		// Does nothing unless a camera was opened. x and y are the new surface width and height,
		// and width greater than height counts as landscape.
		if (g_Camera != null){
			
		
			boolean Portrait = true;
			
			if (x > y) 
			{
				Portrait = false;
			}
			
			// When the surface's shape disagrees with CameraView's portrait flag, the flag is
			// overwritten and the overlay is redrawn from the other list at the same index.
			if (Portrait != CameraView.g_IsPortrait)
			{
				Log.d("Photoframes", "Overiding orientation set by titanium");
				CameraView.g_IsPortrait = Portrait;
				CameraView.SetOverlay(0);
			}
	
			// A running preview is stopped before its parameters are changed.
			if (g_PreviewRunning) {
				g_Camera.stopPreview();
			}
			
			RotationChange();

			Parameters Param = g_Camera.getParameters();
			
			List<String> focusModes = Param.getSupportedFocusModes();
			List<String> lightingModes = Param.getSupportedWhiteBalance();
			
			// Continuous-video focus and auto white balance are applied only when the camera lists
			// them as supported.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
				Param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);	
			}
			
			if (lightingModes != null && lightingModes.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
				Param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);	
			}
			
			// The preview size is matched by aspect ratio, and the picture size by covering the
			// surface in either orientation.
			Size previewSize =  getBestPreviewSize(x, y, Param);
			Size pictureSize = getBestPictureSize(Param, x, y);
			
			// If the camera rejects these sizes, the retry below swaps width and height. If that
			// also fails, only a log line records it, and the preview still starts.
			try{
				Param.setPreviewSize(previewSize.width, previewSize.height);
				if (pictureSize != null)
				{
					Param.setPictureSize(pictureSize.width, pictureSize.height);
				}
				g_Camera.setParameters(Param);
			}
			catch (Exception e)
			{
				// Retry with the sizes swapped
				try{
					Log.d("CameraSurface", "OnSurfaceChange Primary Catch");
					Param.setPreviewSize(previewSize.height, previewSize.width);
					if (pictureSize != null)
					{
						Param.setPictureSize(pictureSize.height, pictureSize.width);
					}
					g_Camera.setParameters(Param);
				}
				catch (Exception e2)
				{
					Log.d("CameraSurface", "OnSurfaceChange Secondary Catch");
				}	
				
			}
					
	        g_Camera.startPreview();
			// autoFocus with a null callback triggers one focus pass without notifying anyone.
			g_Camera.autoFocus(null);
			g_PreviewRunning = true;
		}
	}
	
	/**
	 * Picks the supported preview size whose aspect ratio, folded to be at least 1, is closest to
	 * the surface's. Example: a 1080x1920 surface gives 1.778. Sizes 640x480 (1.333) and 1280x720
	 * (1.778) differ from it by 0.444 and 0, so 1280x720 wins. Because the comparison is strict,
	 * the earlier size is kept on a tie.
	 */
	Size getBestPreviewSize(int x, int y, Parameters parameters)
	{
		Log.d("MGDebug I", "X: " + Integer.toString(x) + " Y: " + Integer.toString(y) + "R: " + Float.toString((float)x / y ));
		
		Size result = null;
		float dr = Float.MAX_VALUE;
		float ratio = (float)x / y;
		
		// Folding the ratio lets a portrait surface and a landscape surface of the same shape
		// choose the same size.
		if (ratio < 1)
		{
			ratio = 1 / ratio;
		}
	
		for (Size size : parameters.getSupportedPreviewSizes())
		{
			float r = (float)size.width/size.height;
			if (r < 1)
				r = 1 / r;
			Log.d("MGDebug C", "X: " + Integer.toString(size.width) + " Y: " + Integer.toString(size.height) + "R: " + Float.toString((float)size.width / size.height ));
			if (Math.abs(r - ratio) < dr)
			{
				dr = Math.abs(r - ratio);
				result = size;
			}
		}
		Log.d("MGDebug S", "X: " + Integer.toString(result.width) + " Y: " + Integer.toString(result.height) + "R: " + Float.toString((float)result.width / result.height ));
		return result;
	}

	/**
	 * Among the supported picture sizes that cover the surface in either orientation, returns the
	 * one with the smallest width. Example: a 1080x1920 surface with sizes 4000x3000, 1920x1080
	 * and 1280x720. The first size covers it directly and the second covers it turned sideways,
	 * while 1280x720 fails both tests, so 1920x1080 is chosen.
	 */
	Size getBestPictureSize(Parameters parameters, int parentWidth, int parentHeight)
	{
	    int minSize = Integer.MAX_VALUE;
	    
	    Size returnSize = null;
	    
	    boolean meetsRequirements = false;

	    Log.d("MGDebug S", "Pic size.height >= " + Integer.toString(parentHeight) + " size.width>= " + Integer.toString(parentWidth));
	    for (Size size : parameters.getSupportedPictureSizes())
	    {
	        Log.d("MGDebug S", "size.height: " + Integer.toString(size.height) + " size.width: " + Integer.toString(size.width));
	        
	        meetsRequirements = (size.width >= parentWidth && size.height >= parentHeight) ||
                    (size.width >= parentHeight && size.height >= parentWidth);

	        if (meetsRequirements) {
	            
	            if(size.width < minSize){
	                minSize = size.width;
	                returnSize = size;
	            }
	        }
	    }
	    
	    if(returnSize == null){
	    	
		    // no size covers the surface, fall back to the first supported one
	    	Log.d("MGDebug S", "Couldn't get a valid preview size, grabbing a default");
	    	
	    	returnSize = parameters.getSupportedPictureSizes().get(0);
	    } 
	    
	    Log.d("MGDebug S", "RETURNING returnSize.height: " + Integer.toString(returnSize.height) + " returnSize.width: " + Integer.toString(returnSize.width));
	    return returnSize;
	}	
	


	/**
	 * Camera 0 is tried first. Camera 1 is tried only when open returns null; an exception leaves
	 * no camera and sets cameraConnected to false.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try{
			g_Camera = Camera.open(0);
			cameraConnected = true;
			g_CameraFacing = 0;
			
			if (g_Camera == null)
			{
				g_Camera = Camera.open(1);
				g_CameraFacing = 1;
			}
		}
		catch (Exception e)
		{
			cameraConnected = false;
		}

		// The preview is not started here, because surfaceChanged starts it once the sizes are
		// known.
		if (g_Camera != null)
		{
			try
			{
				g_Camera.setPreviewDisplay(holder);
				g_Camera.setPreviewCallback(new Camera.PreviewCallback()
				{
					@Override
					public void onPreviewFrame(byte[] data, Camera camera)
					{
						invalidate();
					}
				});
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Releasing the camera lets a later surfaceCreated or SetCamera open it again.
		if (g_Camera != null){
			g_Camera.stopPreview();
			g_Camera.setPreviewCallback(null);
			g_Camera.release();
			g_Camera = null;
		}
	}
}
