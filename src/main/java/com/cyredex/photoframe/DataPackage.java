/*
 * Holds one overlay image's bytes and its download progress. Download reads a URL over HTTP into
 * memory, counting bytes as they arrive, and asks PhotoframeModule to redraw the overlay every 20
 * chunks and again at the end. It then saves the bytes under the MD5 of the URL.
 * CameraView.SetOverlay reads Downloaded, Status and Data.
 */
package com.cyredex.photoframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.appcelerator.kroll.common.Log;

public class DataPackage
{
	public byte [] Data = null;
	public boolean Downloaded = false;
	/**
	 * The length starts at 1 so that Status can divide before Download sets the real length.
	 */
	public int ContentLength = 1;
	public int AmountDownloaded = 0;
	public int DelayUpdate = 0;
	    	
	public String Status()
	{
		// Integer percentage, for example 512 of 2048 bytes gives 512*100/2048 = 25.
		int percentage = AmountDownloaded * 100 / ContentLength;
		return Integer.toString(percentage);
	}
	
    public void Download(String _url)
    {
    	Log.d("URL", _url);
    	Log.d("Download", "Starting");
    	
		try
		{
	   		URL url = new URL(_url);
	    	HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	    	connection.setDoInput(true);
	    	connection.connect();
	    	
	    	// getContentLength returns -1 when the server sends no length.
	    	ContentLength = connection.getContentLength();
	    	
	    	InputStream input = connection.getInputStream();
	    	ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
	    	
	    	int bufferSize = 1024;
	    	byte[] buffer = new byte[bufferSize];
	    	
	    	int len; 
	    	while ((len = input.read(buffer)) != -1) 
	    	{
	    		AmountDownloaded += len;
	    		byteBuffer.write(buffer, 0, len);
	    		
	    		// Refresh the progress shown in the overlay every 20 chunks
	    		DelayUpdate ++;
	    		if (DelayUpdate == 20)
	    		{
	    			DelayUpdate = 0;
	    			PhotoframeModule.SetOverlay(0);
	    		}
	    	}
	    	
	    	byte[] data = byteBuffer.toByteArray(); 
	    	
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bmp != null)
			{
				Log.d("DataPackage", "bmp loaded from url");
			}
			
			bmp.recycle();
			
	    	// Data and Downloaded are set only after the whole body is read, so SetOverlay keeps
	    	// showing progress until then.
	    	Data = data;
	    	Downloaded = true;
	    	
	    	PhotoframeModule.SetOverlay(0);
	  
	    	PhotoframeModule.saveFile(Data, PhotoframeModule.MD5Hash(_url));
	    	
	    	Log.d("datasize", Integer.toString(data.length));
	    	connection.disconnect();
	    	input.close();
		}
		catch (Exception e)
		{
			// Exceptions are only logged. When one is thrown before completion, Downloaded stays
			// false and the overlay keeps showing progress.
			Log.d("E", e.toString());
		}

    }
}
