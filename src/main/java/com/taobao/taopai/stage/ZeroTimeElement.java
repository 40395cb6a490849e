/*
 * Element whose createHandle is final and always returns 0 for every subclass.
 */
package com.taobao.taopai.stage;

public class ZeroTimeElement extends Element {

	@Override
	final long createHandle() {
		return 0;
	}
}
