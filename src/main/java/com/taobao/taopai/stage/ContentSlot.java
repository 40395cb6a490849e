/*
 * Holds one face-rig buffer with its timestamp. clear drops only the buffer, so hasContent turns
 * false but the last timestamp can still be read.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.stage.content.FaceRigBuffer;

public class ContentSlot {

	private long timestamp;

	private FaceRigBuffer content;

	public long getTimestamp() {
		return this.timestamp;
	}

	public boolean hasContent() {
		return null != this.content;
	}

	public void setContent(FaceRigBuffer content, long timestamp) {
		this.content = content;
		this.timestamp = timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void clear() {
		this.content = null;
	}
}
