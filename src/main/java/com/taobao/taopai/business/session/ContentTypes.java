/*
 * Declares one bit for each kind of project content, plus a listener that is told which kinds
 * changed through a mask made by OR-ing the bits.
 */
package com.taobao.taopai.business.session;

import com.taobao.taopai.business.project.Project;

public interface ContentTypes {
	/**
	 * All bits set, so a test such as mask & CONTENT_BIT_TEXT is non-zero for every bit.
	 */
	int CONTENT_ALL = -1;
	int CONTENT_BIT_FILTER = 1 << 0;
	int CONTENT_BIT_SKIN_BEAUTIFIER = 1 << 1;
	int CONTENT_BIT_FACE_SHAPER = 1 << 2;
	int CONTENT_BIT_STICKER = 1 << 3;
	int CONTENT_BIT_AUDIO = 1 << 4;
	int CONTENT_BIT_PRIMARY_AUDIO = 1 << 5;
	int CONTENT_BIT_TEXT = 1 << 6;
	int CONTENT_BIT_EFFECT = 1 << 7;
	int CONTENT_BIT_IMAGE = 1 << 8;
	int CONTENT_BIT_TIMELINE = 1 << 9;
	int CONTENT_BIT_DRAWING = 1 << 10;
	int CONTENT_BIT_CAMERA = 1 << 11;
	int CONTENT_BIT_STAGE_SIZE = 1 << 12;
	int CONTENT_BIT_VIDEO_LAYOUT = 1 << 13;
	int CONTENT_BIT_EDITABLEMATERIAL = 1 << 14;
	int CONTENT_BIT_CAMERA_STATE = 1 << 15;

	void onProjectChanged(Project project, int changedMask);
}
