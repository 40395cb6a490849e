/*
 * Holds one video's properties, read from a fastjson object whose keys match the field names,
 * except utParams, which comes from "UTParams". The constructor sets only videoType and the string
 * fields. The boolean flags, title and tag keep their defaults until something else sets them, for
 * example setFullScreen or setLoop. The playback classes read these fields in init and when
 * configuring cards.
 */
package com.taobao.tao.flexbox.layoutmanager.video.params;

import com.alibaba.fastjson.JSONObject;

/**
 * 视频属性
 */
public class VideoModel2 {
	public int videoType;
	public String src;
	public String bizCode;
	public String videoId;
	public String interactiveId;
	public String feedId;
	public String userId;
	public JSONObject utParams;
	public String title;
	public String detailUrl;
	public String tag;
	public boolean autoLoop = false;
	public boolean fullScreen = false;
	public String cover;
	public String videoSource;
	public String bizId;
	public String aspectRatio;
	public String mode;
	public boolean autoStart = false;
	public boolean hideControls = false;
	public boolean loop = false;

	/**
	 * json must be non-null; a missing key leaves its string field null and videoType at 0.
	 */
	public VideoModel2(JSONObject json) {
		if(json.containsKey("videoType")) {
			this.videoType = json.getInteger("videoType");
		}
		this.src = json.getString("src");
		this.videoSource = json.getString("videoSource");
		this.cover = json.getString("cover");
		this.mode = json.getString("mode");
		this.bizCode = json.getString("bizCode");
		this.videoId = json.getString("videoId");
		this.interactiveId = json.getString("interactiveId");
		this.feedId = json.getString("feedId");
		this.userId = json.getString("userId");
		this.utParams = json.getJSONObject("UTParams");
		this.bizId = json.getString("bizId");
		if(json.containsKey("aspectRatio")) {
			this.aspectRatio = json.getString("aspectRatio");
		}
		if(json.containsKey("detailUrl")) {
			this.detailUrl = json.getString("detailUrl");
		}
	}

	public boolean getFullScreen() {
		return this.fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public String getSrc() {
		return this.src;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}
}
