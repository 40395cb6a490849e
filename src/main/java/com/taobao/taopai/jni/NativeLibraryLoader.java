/*
 * Loads native libraries in order: c++_shared, then tbffmpeg, then the named ones. The first two
 * try SystemLibraryLoader and retry with System.loadLibrary on any Throwable.
 */
package com.taobao.taopai.jni;

import com.taobao.tixel.log.TixelLog;

public class NativeLibraryLoader {

	public static void loadDefaultLibraries() throws UnsatisfiedLinkError {
		loadLibraries(
			"taopai-jni"
		);
	}

	public static void loadLibraries(String ... names) throws UnsatisfiedLinkError {
		try {
			SystemLibraryLoader.loadLibrary("c++_shared");
		}
		catch (Throwable e) {
			System.loadLibrary("c++_shared");
		}

		try {
			SystemLibraryLoader.loadLibrary("tbffmpeg");
		}
		catch (Throwable e) {
			System.loadLibrary("tbffmpeg");
		}

		for (String name : names) {
			System.loadLibrary(name);
		}
	}

	/**
	 * Any failure is logged under "TPEngine" rather than thrown, so callers continue without the
	 * engine.
	 */
	public static void loadEngineQuietly() {
		try {
			NativeLibraryLoader.loadDefaultLibraries();
		}
		catch (Throwable e) {
			TixelLog.errorWithThrowable("TPEngine", "", e);
		}
	}
}
