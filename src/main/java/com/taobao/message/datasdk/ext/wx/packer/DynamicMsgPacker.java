/*
 * Converts a dynamic message to and from a flat JSON object with bizType, bizUuid, opType, an
 * optional originMsgId and title. On unpack the fields are written back into the same
 * IDynamicPackerMsg the packer wraps.
 */
package com.taobao.message.datasdk.ext.wx.packer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.model.base.IDynamicPackerMsg;
import com.taobao.message.kit.util.MessageLog;

public class DynamicMsgPacker implements JsonPacker {
	
	private IDynamicPackerMsg mDynamicPackerMsg;
	
	//json解析关键字
	public static final String BIZTYPE = "bizType";
	public static final String BIZUUID = "bizUuid";
	public static final String OPTYPE = "opType";
	public static final String TITLE = "title";
	public static final String SUMMARY = "summary";
	public static final String ORIGIN_MSG_ID="originMsgId";
	/**
	 * Marker for "no origin message"; it is the unpack default and makes packData leave the
	 * originMsgId key out.
	 */
	public static final String NO_ORIGIN_MSG_ID="NOID";

	@Override
	public String packData() {
		if (mDynamicPackerMsg == null) {
			return "";
		}
		try {
			JSONObject json = new JSONObject();
			json.put(BIZTYPE, mDynamicPackerMsg.getBizType());
			json.put(BIZUUID, mDynamicPackerMsg.getBizUuid());
			json.put(OPTYPE, mDynamicPackerMsg.getOpType());
			if(!NO_ORIGIN_MSG_ID.equals(mDynamicPackerMsg.getOriginMsgId())) {
				json.put(ORIGIN_MSG_ID, mDynamicPackerMsg.getOriginMsgId());
			}
			json.put(TITLE, mDynamicPackerMsg.getTitle());
			return json.toString();
		} catch (JSONException e) {
			MessageLog.e("WxException", e.getMessage(), e);
		}
		return "";
	}

	public DynamicMsgPacker(IDynamicPackerMsg message) {
		mDynamicPackerMsg = message;
	}

	@Override
	public int unpackData(String data) {
		MessageLog.v("DynamicMsgPacker", data);
		if (TextUtils.isEmpty(data)) {
			return 1;
		}
		try {
			JSONObject json = JSON.parseObject(data);
			String biztype = "";
			String bizuuid = "";
			String optype = "";
			// Defaults to the marker, so a message unpacked without an origin id packs again
			// without one.
			String originMsgId=NO_ORIGIN_MSG_ID;
			String title = "";
			if (json.containsKey(BIZTYPE)) {
				biztype = json.getString(BIZTYPE);
			} else {
				return 1;
			}
			if (json.containsKey(BIZUUID)) {
				bizuuid = json.getString(BIZUUID);
			} else {
				return 1;
			}

			if (json.containsKey(OPTYPE)) {
				optype = json.getString(OPTYPE);
			} else {
				return 1;
			}
			if (json.containsKey(ORIGIN_MSG_ID)) {
				originMsgId = json.getString(ORIGIN_MSG_ID);
			}
			if (json.containsKey(TITLE)) {
				title = json.getString(TITLE);
			}
			// Setters run only after every required key was found, so a failed unpack leaves the
			// message as it was.
			mDynamicPackerMsg.setBizType(biztype);
			mDynamicPackerMsg.setBizUuid(bizuuid);
			mDynamicPackerMsg.setOpType(optype);
			mDynamicPackerMsg.setOriginMsgId(originMsgId);
			mDynamicPackerMsg.setTitle(title);

		} catch (JSONException e) {
			MessageLog.e("WxException", e.getMessage(), e);
			return 1;
		}
		return 0;
	}

}
