/* Stand-in for the Titanium SDK's module base: module infos by id, and events fired to the
 * listeners that the runtime (or a test) adds. */
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KrollModule
{
	public interface EventListener
	{
		void onEvent(String eventName, Object data);
	}

	private static final Map<String, KrollModuleInfo> customModuleInfos = new LinkedHashMap<String, KrollModuleInfo>();

	private final List<EventListener> listeners = new ArrayList<EventListener>();

	public static void addCustomModuleInfo(KrollModuleInfo info)
	{
		customModuleInfos.put(info.getId(), info);
	}

	public static Collection<KrollModuleInfo> getCustomModuleInfos()
	{
		return customModuleInfos.values();
	}

	public void addEventListener(EventListener listener)
	{
		listeners.add(listener);
	}

	public boolean fireEvent(String eventName, Object data)
	{
		for (EventListener listener : listeners) {
			listener.onEvent(eventName, data);
		}
		return !listeners.isEmpty();
	}
}
