package com.cyredex.pushmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cyredex.goldcoasttourism.GoldCoastActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushmessagingModuleTest
{
	private final PushmessagingModule module = new PushmessagingModule();
	/**
	 * The two lists grow together, one entry per fired event, so an index into one matches the
	 * same event in the other.
	 */
	private final List<String> events = new ArrayList<>();
	private final List<KrollDict> eventData = new ArrayList<>();
	private GoldCoastActivity activity;
	private Context app;
	private NotificationManager notifications;

	@Before
	public void startApp()
	{
		activity = Robolectric.setupActivity(GoldCoastActivity.class);
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		module.addEventListener((name, data) -> {
			events.add(name);
			eventData.add((KrollDict) data);
		});
	}

	@Test
	public void registerStoresSettingsFiresRegisteredAndSendsTheIdToTheBackend() throws Exception
	{
		List<String> queries = new ArrayList<>();
		// A fixed port, because the test expects the module to send its request to this address.
		HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 8500), 0);
		backend.createContext("/c2dmAddUser.cfm", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			// Answers OK with a declared length of 2 bytes.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("OK".getBytes());
			exchange.close();
		});
		backend.start();
		try {
			register();
		} finally {
			// Stopping in finally keeps a failed registration from holding the port for later
			// tests.
			backend.stop(0);
		}

		// Registering must store the title in the default shared preferences.
		assertEquals("Gold Coast", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("Title", ""));
		String id = (String) eventData.get(0).get("id");
		assertFalse(id.isEmpty());
		assertEquals(1, queries.size());
		// The query carries os, the id that was fired and a time value, which changes from run to
		// run.
		assertTrue(queries.get(0).startsWith("os=android&id=" + id + "&time="));
	}

	@Test
	public void registerWithoutANetworkAnswersWithTheError() throws Exception
	{
		// With no active network the client throws SERVICE_NOT_AVAILABLE, and the Registered event
		// must carry that as its error, with no id.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		register();
		assertEquals("Error :SERVICE_NOT_AVAILABLE", eventData.get(0).get("error"));
		assertFalse(eventData.get(0).containsKey("id"));
	}

	@Test
	public void receivedPushIsNotifiedFiredAndStoredAndTheNextReplacesIt() throws Exception
	{
		register();
		// With nothing stored yet, the stored push is an empty string.
		assertEquals("", module.RetrievePush());

		push("desc", "Whales");
		push("desc", "Surfing at Burleigh, 9am!");

		// Both pushes use notification id 7, passed to Register, so only one notification is left,
		// and it holds the second text.
		assertEquals(1, shadowOf(notifications).size());
		Notification notification = shadowOf(notifications).getNotification(7);
		assertEquals("Gold Coast", shadowOf(notification).getContentTitle().toString());
		assertEquals("Surfing at Burleigh, 9am!", shadowOf(notification).getContentText().toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertTrue(tap.getBooleanExtra("fromNotify", false));
		assertTrue(tap.getStringExtra("Data").contains("Surfing at Burleigh, 9am!"));
		// Event 0 is Registered, and events 1 and 2 are the two Received events.
		assertEquals("Received", events.get(2));
		assertEquals("Surfing at Burleigh, 9am!", new JSONObject((String) eventData.get(2).get("Data")).getString("desc"));
		assertEquals("Surfing at Burleigh, 9am!", new JSONObject(module.RetrievePush()).getString("desc"));
	}

	@Test
	public void errorsAndDeletionsChangeNothing() throws Exception
	{
		register();
		// A send_error or deleted_messages type must give no notification, no event after
		// Registered and no stored push.
		push("message_type", "send_error");
		push("message_type", "deleted_messages");

		assertEquals(0, shadowOf(notifications).size());
		assertEquals(1, events.size());
		assertEquals("", module.RetrievePush());
	}

	@Test
	public void receivedPushTellsHowTheAppWasOpenedAndDismissRemovesIt() throws Exception
	{
		register();
		push("desc", "Whales");
		Intent tap = shadowOf(shadowOf(notifications).getNotification(7).contentIntent).getSavedIntent();

		// ReceivedPush stays false until an activity is started with the tap intent.
		assertFalse(module.ReceivedPush());
		Robolectric.buildActivity(GoldCoastActivity.class, tap).setup();
		assertTrue(module.ReceivedPush());

		module.Dismiss();
		// Dismissing must remove the notification.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void templateSurfaceAnswersAndTheExampleViewIsArrangedByItsLayout()
	{
		assertEquals("hello world", module.example());
		assertEquals("hello world", module.getExampleProp());
		assertEquals(TiCompositeLayout.LayoutArrangement.VERTICAL, exampleArrangement("vertical"));
		// A layout other than vertical, such as grid, gives the default arrangement.
		assertEquals(TiCompositeLayout.LayoutArrangement.DEFAULT, exampleArrangement("grid"));
	}

	private TiCompositeLayout.LayoutArrangement exampleArrangement(String layout)
	{
		ExampleProxy proxy = new ExampleProxy();
		proxy.setActivity(activity);
		KrollDict options = new KrollDict();
		options.put("message", "hello");
		options.put("layout", layout);
		proxy.handleCreationDict(options);
		proxy.printMessage("hello");
		proxy.setMessage("changed");
		assertEquals("Hello World from my module", proxy.getMessage());
		TiUIView view = proxy.getOrCreateView();
		// The view must fill its parent in both directions.
		assertTrue(view.getLayoutParams().autoFillsHeight && view.getLayoutParams().autoFillsWidth);
		return ((TiCompositeLayout) view.getNativeView()).getArrangement();
	}

	private void register() throws InterruptedException
	{
		// The arguments are the sender id, the title, notification id 7, the package and an icon.
		module.Register("1234567890", "Gold Coast", 7, app.getPackageName(), android.R.drawable.ic_dialog_info);
		// Polls for up to 500 rounds, idling the main looper and sleeping 10 ms each round, until
		// the first event arrives.
		for (int i = 0; i < 500 && events.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("Registered", events.get(0));
	}

	private void push(String key, String value)
	{
		// The broadcast is limited to the app's package, and idling the looper delivers it before
		// the next push.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra(key, value));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
