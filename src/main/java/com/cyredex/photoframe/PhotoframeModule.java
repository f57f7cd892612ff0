package com.cyredex.photoframe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBlob;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposes the camera view, overlay frames and overlay cache to JavaScript; the shared state lives
 * in static fields of CameraView.
 */
@Kroll.module(name="Photoframe", id="com.cyredex.photoframe")
@Kroll.topLevel
public class PhotoframeModule extends KrollModule {

    // Standard Debugging variables
    private static final String TAG = "PhotoframeModule";

    /* Used to store the path of the Downloaded cached files */
    private static String cachedDirectory = null;

    @Kroll.onAppCreate
    public static void onAppCreate(TiApplication app)
    {
        Log.d(TAG, "inside onAppCreate");
    }

    /* Switches the displayed overlay on the main thread. */
    @Kroll.method
    public void SetOverlayTo(final int overlay)
    {
        Log.d("CameraView", "SetOverlayPFM");
        // The overlay change is posted to the main looper, so this returns before the overlay is
        // switched.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CameraView.SetOverlay(overlay);
            }
        });
    }

    /**
     * Static counterpart of SetOverlayTo for Java callers, with the same posting to the main
     * thread.
     */
    public static void SetOverlay(final int overlay) {
        Log.d("CameraView", "SetOverlayPFM");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CameraView.SetOverlay(overlay);
            }
        });
    }

    @Kroll.method
    public TiBlob TakePicture()
    {
        // The Blob that will be returned when complete
        TiBlob Result = null;

        // Checks to make sure the current overlay has been downloaded
        if(CameraView.g_DataPortrait.size() != 0) {
            // One index, g_CurrentOverlay, is used for both lists, so the landscape list must be
            // at least as long as the portrait one.
            boolean ready = false;
            if(CameraView.g_IsPortrait) {
                ready = CameraView.g_DataPortrait.get(CameraView.g_CurrentOverlay).Downloaded;
            } else {
                ready = CameraView.g_DataLandscape.get(CameraView.g_CurrentOverlay).Downloaded;
            }
            // While the current overlay is still downloading, this returns null rather than a
            // blob, and the JS caller must handle that.
            if(!ready) {
                String Message = "Downloading, please wait...";
                // Shows the result of the Toast
                Toast toast = Toast.makeText(CameraView.g_Context, Message, 2000);
                toast.show();
                return null;
            }
        }

        // The buffered picture as a bitmap
        Bitmap image = CameraView.TakePicture();

        // If the image exists (it should)
        if(image != null && CameraSurface.cameraConnected) {
            // Rotates the image to match the camera rotation
            int w = image.getWidth();
            int h = image.getHeight();
            Matrix mtx = new Matrix();

            mtx.postRotate(CameraView.g_Preview.g_CameraRotation);
            Bitmap imageRotated = Bitmap.createBitmap(image, 0, 0, w, h, mtx, true);
            Log.d(TAG, "Camera Image W/H = " + w + "/" + h + " with rotation " + CameraView.g_Preview.g_CameraRotation);
            // The unrotated source is recycled here, so only imageRotated may be used from this
            // point on.
            image.recycle();

            if(CameraView.g_CurrentOverlay != -1 && CameraView.g_Overlay.getDrawable() != null)
            {
                // Caps the composite at 1024x800, or smaller when the overlay's drawing cache is
                // smaller. Example: a 720x1280 overlay gives a 720x800 target before FIT scaling.
                int endWidth = 1024;
                int endHeight = 800;

                CameraView.g_Overlay.buildDrawingCache();
                Bitmap bmpOverlay = CameraView.g_Overlay.getDrawingCache();

                Log.d(TAG, "Overlay size is w/h=" + bmpOverlay.getWidth() + "/" + bmpOverlay.getHeight());
                Log.d(TAG, "Image size is w/h = " + imageRotated.getWidth() + "/" + imageRotated.getHeight());

                // Caps the end size at the overlay's own size when the overlay is smaller
                if(endWidth > bmpOverlay.getWidth())  endWidth  = bmpOverlay.getWidth();
                if(endHeight > bmpOverlay.getHeight()) endHeight = bmpOverlay.getHeight();

                Log.d(TAG, "End size is w/h = " + endWidth + "/" + endHeight);

                // The overlay is fitted into the target first. The photo is then cropped to
                // exactly the overlay's size, so drawing the overlay at 0,0 covers the whole
                // photo.
                Bitmap Overlay = ImageUtility.createScaledBitmap(bmpOverlay, endWidth, endHeight, ImageUtility.ScalingLogic.FIT);
                Log.d(TAG, "Overlay Image after processing W/H = " + Overlay.getWidth() + "/" + Overlay.getHeight());
                imageRotated = ImageUtility.createScaledBitmap(imageRotated, Overlay.getWidth(), Overlay.getHeight(), ImageUtility.ScalingLogic.CROP);
                Log.d(TAG, "Image after processing W/H = " + imageRotated.getWidth() + "/" + imageRotated.getHeight());

                Canvas OverlayCanvas  = new Canvas(imageRotated);
                OverlayCanvas.drawBitmap(Overlay, 0, 0, null);
                Overlay.recycle();
                CameraView.g_Overlay.destroyDrawingCache();
            }

            //Resulting blob
            Result = TiBlob.blobFromImage(imageRotated);
            // The blob is built before the bitmap is recycled. Result stays null when no picture
            // was taken or the camera is not connected.
            imageRotated.recycle();
        }

        return Result;
    }

    /* Returns the number of cameras */
    @Kroll.method
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /* Returns whether there is a front and back camera */
    @Kroll.method
    public boolean hasFrontAndBackCamera() {
        boolean RearCamera = false;
        boolean FrontCamera = false;
        // Returns true only when at least one front-facing and one back-facing camera exist, so
        // zero cameras gives false.
        int cameraCount = Camera.getNumberOfCameras();
        Log.d("Camera", Integer.toString(cameraCount));
        for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo( camIdx, cameraInfo );
            Log.d("Camera o", Integer.toString(cameraInfo.facing));
            if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
                FrontCamera = true;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {
                RearCamera = true;
            }
        }
        if(!FrontCamera || !RearCamera) { return false; }
        else { return true; }
    }

    /* Starts or stops the camera preview */
    @Kroll.method
    public void setPreviewRunning(boolean run)
    {
        // Requires g_Preview and its camera to be set before this is called.
        if(run) { CameraView.g_Preview.g_Camera.startPreview(); }
        else {
            CameraView.g_Preview.g_Camera.stopPreview();
        }
    }

    /* Assign the overlays to the current page, these will be used in switching frames */
    @Kroll.method
    public void setImageFrames(String imageFrames)
    {
        try {
            // Assigns the JSON object to the global overlay store.
            CameraView.g_ImageFrames = new JSONObject(imageFrames);

            String port = "portrait";
            String land = "landscape";
            JSONArray ImageFramesPort = CameraView.g_ImageFrames.getJSONArray(port);
            JSONArray ImageFramesLand = CameraView.g_ImageFrames.getJSONArray(land);
            // Loops over the portrait length and uses the same index for landscape, so landscape
            // needs at least as many entries. A shorter array or a missing "file" key throws
            // JSONException and stops loading the remaining frames.
            for(int i = 0;i < ImageFramesPort.length();i++) {
                // Loads the "file" entry of each portrait and landscape frame at position "i"
                CameraView.LoadFile(ImageFramesPort.getJSONObject(i).getString("file"),true);
                CameraView.LoadFile(ImageFramesLand.getJSONObject(i).getString("file"),false);
            }
        }catch (JSONException e1) {
            e1.printStackTrace();

        }catch (NullPointerException e2){
            Log.d(TAG, "No overlays set");
        }
    }

    /* Creates a MD5Hash of a filename */
    public static String MD5Hash(String filename)
    {
        MessageDigest md;
        try{
            md = MessageDigest.getInstance("MD5");
        }catch(NoSuchAlgorithmException e){
            Log.d(TAG, "MD5 Hash not found");
            return null;
        }
        // The hash is the cache file name for an overlay URL. Saving and reading must hash the
        // same string to find the same file. Returns null when MD5 is unavailable.
        byte[] dataBytes = filename.getBytes();
        byte[] mdbytes = md.digest(dataBytes);

        //convert the byte to hex format
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mdbytes.length; i++) {
            // Adding 0x100 and dropping the first character keeps leading zeros: byte 0x0a gives
            // "10a" and then "0a". 16 digest bytes always give 32 lowercase hex characters.
            sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        Log.d(TAG, "Digest(in hex format):: " + sb.toString());
        return sb.toString();
    }

    public static void saveFile(byte[] data, String filepath) {
        try {
            File path;
            // Falls back to the external storage root when no cache directory was set, which is
            // the same lookup readFile uses.
            if (cachedDirectory == null) {
                path = Environment.getExternalStorageDirectory();
            } else {
                path = new File(cachedDirectory);
            }
            // Creates the directory if it does not exist
            path.mkdir();
            File file = new File(path, filepath);
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(data);
            outStream.flush();
            outStream.close();
            Log.d(TAG, "Saved");
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        } catch ( IOException e ) {
            e.printStackTrace();
        }
    }

    /* Used to load something from a cached Directory if it exists */
    @Kroll.method
    public byte[] readFile(String filename) {
        File path;
        if(cachedDirectory == null) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = new File(cachedDirectory);
        }
        File file = new File(path, filename);
        if(!file.exists()) {
            Log.d(TAG, "File is not cached");
            return null;
        }
        byte[] bytes = null;
        // Reads the whole file in one call sized to its length. Returns null if the file is absent
        // or reading throws.
        try {
            FileInputStream fin = new FileInputStream(file);
            bytes = new byte[(int)file.length()];
            fin.read(bytes);
            fin.close();
        }
        catch (IOException e) {
            Log.d(TAG, "Failed to load file");
            return null;
        }
        return bytes;
    }

    /* Used to switch between rear and front cameras on the phone
     * - Check to make sure CameraInfo has it (can use "hasFrontAndBackCamera()")
     */
    @Kroll.method
    public void SwitchCameras() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any facing other than back selects camera 0, and back selects camera 1.
                if(CameraView.g_Preview.g_CameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK){ CameraView.g_Preview.SetCamera(1); }
                else { CameraView.g_Preview.SetCamera(0); }
            }
        });
    }

    /* Adds and Downloads overlay from a specified Link */
    @Kroll.method
    public void AddOverlayFromLink(final String _url, final boolean portrait)
    {
        // Is this overlays contents stored in the cached data already?
        byte[] CachedData = readFile(MD5Hash(_url));
        // Each call appends exactly one entry, so list positions follow call order and match the
        // overlay indices used elsewhere.
        if(CachedData != null) {
            DataPackage CachedDataHolder = new DataPackage();
            CachedDataHolder.Data = CachedData;
            CachedDataHolder.Downloaded = true;
            if(portrait) { CameraView.g_DataPortrait.add(CachedDataHolder); }
            else { CameraView.g_DataLandscape.add(CachedDataHolder); }
            Log.d(TAG, "Loaded " + _url + " from cache");
        }
        else {

            // Adds a new data holder to the overlay list and downloads into it
            final DataPackage DataHolder = new DataPackage();
            // The holder is added before the download starts so its index is reserved. TakePicture
            // checks its Downloaded flag. Each overlay downloads on its own thread.
            if(portrait) { CameraView.g_DataPortrait.add(DataHolder);  }
            else { CameraView.g_DataLandscape.add(DataHolder);  }
            Thread Download = new Thread(new Runnable() {
                @Override
                public void run() {
                    DataHolder.Download(_url);
                }
            });
            Download.start(); // Should hopefully allow each image to be downloaded simultaneously
        }
    }

    /* Returns whether the camera is connected */
    @Kroll.method
    public boolean cameraConnected()
    {
        return CameraSurface.cameraConnected;
    }

    // Used to clean up what overlays and such were loaded into memory, in anticipation for a new set to load.
    @Kroll.method
    public void CleanUp()
    {
        // Downloads still in flight keep writing into the old holders, which are no longer in the
        // lists.
        CameraView.g_DataPortrait = new ArrayList<DataPackage>();
        CameraView.g_DataLandscape = new ArrayList<DataPackage>();
        CameraView.g_CurrentOverlay = 0;
        if(CameraView.g_Overlay != null) CameraView.g_Overlay.setImageBitmap(null);
    }

    @Kroll.method
    public void SetOrientationPortrait(boolean isPortrait){
        CameraView.g_IsPortrait = isPortrait;
    }

    @Kroll.method @Kroll.setProperty
    public void setCachedDirectory(String _cachedDir)
    {
        cachedDirectory = _cachedDir.replace("file:/", "");
        Log.d(TAG, "Cached Directory is " + cachedDirectory);
    }

}
