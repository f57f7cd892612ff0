/*
 * A view proxy that JavaScript can create from the module and then use as a view. createView
 * builds an ExampleView whose native view is a TiCompositeLayout, with the arrangement taken from
 * the proxy's "layout" property. The creation dictionary's "message" key is logged. The message
 * property ignores what is set on it: the getter returns a fixed string and the setter only logs.
 */
package com.cyredex.pushmessaging;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

// This proxy can be created from JS by calling createExample({message: "hello world"}) on the module
@Kroll.proxy(creatableInModule=PushmessagingModule.class)
public class ExampleProxy extends TiViewProxy
{
	// Standard Debugging variables
	private static final String TAG = "ExampleProxy";

	private class ExampleView extends TiUIView
	{
		public ExampleView(TiViewProxy proxy)
		{
			super(proxy);
			TiCompositeLayout.LayoutArrangement arrangement = TiCompositeLayout.LayoutArrangement.DEFAULT;

			// The arrangement is chosen once, at construction. A missing "layout", or any value
			// other than exactly "horizontal" or "vertical", keeps DEFAULT; the match is
			// case-sensitive, so "Vertical" stays DEFAULT.
			if (proxy.hasProperty("layout")) {
				String layoutProperty = TiConvert.toString(proxy.getProperty("layout"));
				if (layoutProperty.equals("horizontal")) {
					arrangement = TiCompositeLayout.LayoutArrangement.HORIZONTAL;
				} else if (layoutProperty.equals("vertical")) {
					arrangement = TiCompositeLayout.LayoutArrangement.VERTICAL;
				}
			}

			// The composite layout is created in the proxy's activity and becomes the native view
			// that the framework lays out.
			setNativeView(new TiCompositeLayout(proxy.getActivity(), arrangement));
		}

		@Override
		public void processProperties(KrollDict d)
		{
			super.processProperties(d);
		}
	}

	// Constructor
	public ExampleProxy()
	{
		super();
	}

	@Override
	public TiUIView createView(Activity activity)
	{
		// this method is called when someone attempts to use this proxy as a ViewProxy from JS.
		TiUIView view = new ExampleView(this);
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
	}

	@Override
	public void handleCreationDict(KrollDict options)
	{
		// The base proxy handles the options first; the "message" check after it only logs.
		super.handleCreationDict(options);
		if (options.containsKey("message")) {
			Log.d(TAG, "example created with message: " + options.get("message"));
		}
	}

	// Methods
	@Kroll.method
	public void printMessage(String message)
	{
		Log.d(TAG, "printing message: " + message);
	}

	// Properties
	@Kroll.getProperty @Kroll.method
	public String getMessage()
	{
		// setMessage stores nothing, so this returns the same string every time.
		return "Hello World from my module";
	}

	@Kroll.setProperty @Kroll.method
	public void setMessage(String message)
	{
		// Only logs; the value is discarded.
		Log.d(TAG, "Tried setting module message to: " + message);
	}
}
