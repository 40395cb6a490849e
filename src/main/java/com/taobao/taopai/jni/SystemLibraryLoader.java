/*
 * Thin wrapper passing a library name to System.loadLibrary; failures propagate.
 */
package com.taobao.taopai.jni;

public class SystemLibraryLoader {

	public static void loadLibrary(String name) throws UnsatisfiedLinkError {
		System.loadLibrary(name);
	}
}
