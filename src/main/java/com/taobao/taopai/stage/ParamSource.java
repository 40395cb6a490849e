/*
 * Exposes one externally created texture and its transform matrix as stage parameters. The texture
 * sits in a ref-counted holder that is retained once in the constructor and again by each getPool
 * call. Its recycle callback only logs a warning.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.pool.RefCounted;
import com.taobao.tixel.log.TixelLog;

public class ParamSource extends ParamBuffer {

	private final RefCounted<Texture> pool;

	public ParamSource() {
		this.pool = new RefCounted<>(new Texture(), this::onRecycle);
		this.pool.retain();
		this.count = 1;
	}

	public void setParams(int target, int id, float[] xform) {
		Texture texture = this.pool.get();
		texture.id = id;
		texture.target = target;
		texture.sampler = null;

		// The number of floats copied is set by this.values, so xform must be at least that long.
		System.arraycopy(xform, 0, this.values, 0, this.values.length);
	}

	private void onRecycle(RefCounted<Texture> ref, int reason) {
		TixelLog.warn("ExternalImageHost", "bogus recycle attempt");
	}

	@Override
	public RefCounted<Texture> getPool() {
		return this.pool.retain();
	}
}
