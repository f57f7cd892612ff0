/*
 * Exposes push registration to JavaScript. onAppCreate stores the application and its base context
 * in statics. Register must be called first: it writes the notification settings that
 * GcmBroadcastReceiver reads, records the project id, makes this instance the static event target
 * and starts registration on a background task. That task obtains a registration id, reports it to
 * a backend over an HTTP GET and fires "Registered". Dismiss, ReceivedPush and RetrievePush read
 * the state the receiver leaves behind.
 */
package com.cyredex.pushmessaging;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

@Kroll.module(name="Pushmessaging", id="com.cyredex.pushmessaging")
@Kroll.topLevel
public class PushmessagingModule extends KrollModule {
	// Standard Debugging variables
	private static Context c = null;
	private static final String TAG = "PushmessagingModule";
    /**
     * The sender id passed to gcm.register. Register writes it before the background task starts.
     */
    private static String m_projectId;
    /**
     * The instance that the receiver and the background task fire events on. It stays null until
     * Register is called.
     */
    public static PushmessagingModule module = null;
    private static TiApplication m_app = null;
	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app)
	{
		Log.d(TAG, "inside onAppCreate");
        // Dismiss, RetrievePush and the registration task all use this context, so they depend on
        // onAppCreate having run.
        c = app.getBaseContext();
        m_app = app;
	}
	// constructor
	public PushmessagingModule()
	{
		super();
	}

    @Kroll.method
	public void Dismiss() {
        NotificationManager nm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(c);
        nm.cancel(sharedPrefs.getInt("ID",933));

    }

    /**
     * The parameters are the sender id, the notification title, the notification ID, the package
     * whose launch intent opens on tap, and the icon resource id.
     */
    @Kroll.method
	public void Register(final String id,String appName,int NotificationValue,String pkname,int icon){

        SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor edit= sharedPrefs.edit();
        edit.putString("Title",appName);
        edit.putInt("ID",NotificationValue);
        edit.putString("PkName",pkname);
        edit.putInt("icon",icon);
        // apply updates the in-memory preferences at once and writes them to disk later, so the
        // receiver sees the new values straight away.
        edit.apply();
        m_projectId=id;
        // module is set before the task starts, so the task's "Registered" event has a target.
        module = this;
        registerInBackground();

    }
    @Kroll.method
    public Boolean ReceivedPush(){
        // Returns true only when the root activity was started by the notification's intent, which
        // the receiver marks with fromNotify=true.
        Intent intent = m_app.getRootActivity().getActivityProxy().getIntent().getIntent();
        return intent.getBooleanExtra("fromNotify",false);
    }
    @Kroll.method
    public String RetrievePush(){
        SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(c);
        // Only the latest push is available, because each push overwrites "PushContents". Returns
        // "" if no push has been saved.
        return sharedPrefs.getString("PushContents","");
    }
    private void registerInBackground() {
        // gcm.register performs network I/O, so it runs in doInBackground instead of on the UI
        // thread.
        new AsyncTask() {


            @Override
            protected Object doInBackground(Object... arg0) {
                String msg = "";
                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(c);
                    String regid = gcm.register(m_projectId);
                    msg = "Device registered, registration ID=" + regid;
                    Log.d("Device reg","Device registered as " + regid);
                    // The backend report comes before the event. It catches its own failures, so
                    // the event still fires if the report fails.
                    sendRegistrationIdToBackend(regid);
                    KrollDict kd = new KrollDict();
                    kd.put("id", regid);
                    if(module != null) {
                        module.fireEvent("Registered", kd);
                    }

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    KrollDict kd = new KrollDict();
                    kd.put("error", msg);
                    if(module != null) {
                        module.fireEvent("Registered", kd);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                return msg;
            }

        }.execute(null, null, null);
    }
    private void sendRegistrationIdToBackend(String id) {
        try {
            // The current time in milliseconds is sent as the "time" parameter.
            String time = Long.toString(System.currentTimeMillis());

            String url = "http://127.0.0.1:8500/c2dmAddUser.cfm?os=android";
            String urlID = "&id="+ id;
            String urlTime = "&time=" + time;
            // The query is built by concatenation. For example, id abc and time 1000 give
            // "?os=android&id=abc&time=1000".
            URL obj = new URL(url + urlID + urlTime);

            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

// optional default is GET

            con.setRequestMethod("GET");

            // getResponseCode sends the request and blocks until the status line arrives. This is
            // safe here because the method runs on the background task.
            int responseCode = con.getResponseCode();
            System.out.println("\nSending 'GET' request to URL : " + url);
            System.out.println("Response Code : " + responseCode);

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            // readLine drops line breaks, so the collected body is one joined string.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
        }catch(Exception e){
            e.printStackTrace();
        }



    }

	// Methods
	@Kroll.method
	public String example()
	{
		Log.d(TAG, "example called");
		return "hello world";
	}
	
	// Properties
	@Kroll.getProperty @Kroll.method
	public String getExampleProp()
	{
		Log.d(TAG, "get example property");
		return "hello world";
	}

	@Kroll.setProperty @Kroll.method
	public void setExampleProp(String value) {
		// Nothing is stored; getExampleProp still returns "hello world".
		Log.d(TAG, "set example property: " + value);
	}
}
