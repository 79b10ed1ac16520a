package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for Titanium's KrollProxy (the Titanium runtime is a host program that no registry
 * serves): keeps the JavaScript listeners of each event and calls them when it fires.
 */
public class KrollProxy {
	private final HashMap<String, List<KrollFunction>> listeners = new HashMap<String, List<KrollFunction>>();

	/** What the JavaScript calls as proxy.addEventListener(type, listener). */
	public void addEventListener(String type, KrollFunction listener) {
		List<KrollFunction> list = listeners.computeIfAbsent(type, t -> new ArrayList<KrollFunction>());
		list.add(listener);
		listenerAdded(type, list.size(), this);
	}

	public void listenerAdded(String type, int count, KrollProxy proxy) {
	}

	public boolean hasListeners(String type) {
		return listeners.containsKey(type);
	}

	public void fireEvent(String type, Object data) {
		for (KrollFunction listener : listeners.getOrDefault(type, new ArrayList<KrollFunction>())) {
			listener.callAsync(this, (HashMap) data);
		}
	}

	/** The JavaScript object that this proxy stands for. */
	public KrollProxy getKrollObject() {
		return this;
	}
}
