/*
 * Connects a ShaderEffect to a native element. setEffect detaches the old effect, attaches and
 * instantiates the new one, and always hands native code a handle, 0 when there is no effect or
 * creation failed.
 */
package com.taobao.taopai.stage;

import com.taobao.tixel.logging.Log;

public class ShaderEffectElement extends Element
{
	private ShaderEffect effect;

	public
	ShaderEffectElement() {
	}

	public ShaderEffect
	getEffect() {
		return effect;
	}

	public void
	setEffect(ShaderEffect value) {
		mutationGuard();

		if (null != this.effect) {
			// Detaching first lets the old effect be attached to another element later.
			this.effect.onDetach(this);
		}
		this.effect = value;
		long instance = 0L;
		if (null != value) {
			try {
				value.onAttach(this);
				// Must follow onAttach, since newInstance requires this element to be the owner.
				instance = value.newInstance(this);
			} catch (Exception ex) {
				// The failure is only logged; the effect stays stored while native code receives
				// 0.
				Log.e("ShaderEffectElement", "", ex);
			} finally {
				// Runs even on failure, so native code never keeps the previous effect's handle.
				nSetEffect(nPtr, instance);
			}
		} else {
			nSetEffect(nPtr, instance);
		}
	}

	public void
	setParameter1f(int index, float value) {
		mutationGuard();
		// index is passed through without a range check.
		nSetParameter1f(nPtr, index, value);
	}

	@Override
	long
	doInitialize() {
		return nInitialize();
	}

	private native static long
	nInitialize();
	private native static void
	nSetEffect(long nptr, long effect);
	private native static void
	nSetParameter1f(long nptr, int index, float value);
}
