/*
 * Process-wide registry mapping a class key to one object; App fills it.
 */
package com.zalnovio.app.core;

import java.util.HashMap;
import java.util.Map;

public class Injector {
	private static final Injector sInstance = new Injector();
	private final Map<Class<?>, Object> mInstances = new HashMap<Class<?>, Object>();

	public static Injector getInstance() {
		return sInstance;
	}

	public <T> void register(Class<T> type, T instance) {
		mInstances.put(type, instance);
	}

	public <T> T inject(Class<T> type) {
		// Null when nothing was registered under that exact class; a later register for the same
		// class replaces the earlier object.
		return type.cast(mInstances.get(type));
	}
}
