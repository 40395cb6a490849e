/*
 * Ties an effect to one ShaderEffectElement owner and checks that owner on every call. onAttach
 * fails if the effect is already owned, while newInstance and onDetach fail for any other element.
 */
package com.taobao.taopai.stage;

/**
 * An effect attached to a single {@link ShaderEffectElement},
 * which creates the native effect instance for it.
 */
public abstract
class ShaderEffect {
	private ShaderEffectElement owner;

	protected ShaderEffectElement
	getOwner() {
		return owner;
	}

	protected final void
	onAttach(ShaderEffectElement element) {
		if (null != this.owner) {
			throw new IllegalStateException("already owned by " + this.owner);
		}
		this.owner = element;
	}

	protected final long
	newInstance(ShaderEffectElement element) throws Exception {
		// doCreate is reachable only through the current owner, so onAttach must come first.
		if (this.owner != element) {
			throw new IllegalArgumentException("not owned by " + element);
		}
		return doCreate();
	}

	protected final void
	onDetach(ShaderEffectElement element) {
		if (this.owner != element) {
			throw new IllegalArgumentException("not owned by " + element);
		}
		this.owner = null;
	}

	/**
	 * ShaderEffectElement passes the returned value to nSetEffect as the native effect instance.
	 */
	protected abstract long doCreate() throws Exception;
}
