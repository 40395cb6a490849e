/*
 * Parses template message JSON into an ITemplatePackerMsg. A required "template" object supplies
 * the id, layout, backgrounds, width and user data. An optional "header" object, read through
 * unpackBiz into a Business, supplies the title, grouping, expiry, action and degrade strategy.
 * handleDegradeType may reject the message by nulling mMessage, after which unpackData returns 1
 * and packData returns "".
 */
package com.taobao.message.datasdk.ext.wx.packer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.model.base.ITemplatePackerMsg;
import com.taobao.message.kit.util.MessageLog;

public class TemplateMsgPacker implements JsonPacker {
	private static final String TAG = "TemplateMsgPacker";
	private ITemplatePackerMsg mMessage;

	public TemplateMsgPacker(ITemplatePackerMsg message) {
		mMessage = message;
	}

	/**
	 * Returns the message's stored content as-is; it is not rebuilt from the unpacked fields.
	 */
	@Override
	public String packData() {
		if (mMessage == null) {
			return "";
		}
		return mMessage.getContent();
	}

	// json解析的关键字
	public final static String BIZ = "header";

	public final static String TITLE = "title";
	public final static String SUMMARY = "summary";
	public final static String ICON = "icon";
	public final static String ACTION = "action";

	public final static String TMP = "template";
	public final static String TMPID = "id";
	public final static String DATA = "data";
	public final static String USERDATA = "userData";

	public final static String LAYOUT = "layout";
	public final static String BG_LEFT = "bgl";
	public final static String BG_RIGHT = "bgr";
	public final static String BG_CENTER = "bgc";
	public final static String WD = "wd";

	public final static String GROUPID = "groupid";
	public final static String GROUPTYPE = "groupType";
	public final static String DEGRADE = "degrade";
	public final static String DEGRADEDEFALUTTYPE = "default";
	public final static String DEGREETEXT = "alternative";
	public final static String DEGREETYPE = "strategy";
	public final static String EXPIRETIME = "expiretime";
	public final static String BIZTYPE = "pipeType";
	public final static String MSGDATA = "msgData";

	/**
	 * Returns 0 on success and 1 on failure: empty input, a null header, a missing template or
	 * template id, a parse error, or a rejected degrade strategy.
	 */
	@Override
	public int unpackData(String data) {
		if (TextUtils.isEmpty(data)) {
			return 1;
		}
		try {
			Business biz = null;

			int tmpType = 0;
			String tmp = null;
			String dat = null;
			String layout = null;
			String bgLeft = null;
			String bgRight = null;
			String bgCenter = null;
			double wd = 0.0;

			JSONObject json = JSON.parseObject(data);
			if (json.containsKey(BIZ)) {
				JSONObject headerJson = json.getJSONObject(BIZ);
				if (headerJson == null) {
					return 1;
				}
				biz = unpackBiz(headerJson);
			}

			if (json.containsKey(TMP)) {
				JSONObject templateJson = json.getJSONObject(TMP);

				// A template without an id is rejected before anything is written to the message.
				if (!templateJson.containsKey(TMPID)) {
					return 1;
				}
				tmpType = templateJson.getIntValue(TMPID);
				if (templateJson.containsKey(DATA)) {
					// Only an object "data" is read; any other type leaves layout, backgrounds,
					// width and tmp unset.
					if (templateJson.get(DATA) instanceof JSONObject) {
						JSONObject data1 = (JSONObject) templateJson
								.get(DATA);
						if (data1.containsKey(LAYOUT)) {
							layout = data1.getString(LAYOUT);
						}
						if (data1.containsKey(BG_LEFT)) {
							bgLeft = data1.getString(BG_LEFT);
						}
						if (data1.containsKey(BG_RIGHT)) {
							bgRight = data1.getString(BG_RIGHT);
						}
						if (data1.containsKey(BG_CENTER)) {
							bgCenter = data1.getString(BG_CENTER);
						}
						if (data1.containsKey(WD)) {
							wd = data1.getDoubleValue(WD);
						}
						// tmp holds the entire data object serialized again, including the keys
						// extracted above.
						tmp = data1.toString();
					}
				}

				if (templateJson.containsKey(USERDATA)) {
					dat = templateJson.getString(USERDATA);
				}

			} else {
				// A header alone is not enough; no fields are set when "template" is absent.
				return 1;
			}
			mMessage.setTmpid(tmpType);
			mMessage.setTmp(tmp);
			mMessage.setData(dat);
			mMessage.setLayout(layout);
			mMessage.setBgCenter(bgCenter);
			mMessage.setBgLeft(bgLeft);
			mMessage.setBgRight(bgRight);
			mMessage.setWd(wd);

			if(biz!=null) {
				mMessage.setTitle(biz.mTitle);
				mMessage.setIcon(biz.mIcon);
				mMessage.setSummary(biz.mSummary);
				mMessage.setGroupid(biz.mGroupid);
				mMessage.setGroupType(biz.mGroupType);
				mMessage.setDegradeText(biz.mDegreeText);
				mMessage.setExpireTime(biz.mExpTime);
				mMessage.setAction(biz.mActionJson);
				// This may set mMessage to null, which the check below reports as failure; the
				// template fields above were already written to the message before that.
				handleDegradeType(biz.mDegreeType,biz.mDegradeDefaultType);
				if (mMessage == null) {
					return 1;
				}

			}

			return 0;

		} catch (Exception e) {
			MessageLog.e("WxException", e.getMessage(), e);
			return 1;
		}
	}


	/**
	 * Sets the degrade type from the strategy JSON, e.g. {"0":1} gives "1". {"default":2} has no
	 * "0", so the default of 2 applies and rejects the message, while no strategy at all gives
	 * default 0 and stores "0". A value of 2 under "0" also rejects it.
	 */
	private void handleDegradeType(String degradeType,int defaultType) {
		try {
			if (degradeType != null) {
				JSONObject obj = JSON.parseObject(degradeType);
				// The mobile client's strategy is kept under the key "0"; without it the default
				// below applies.
				if (obj.containsKey(String.valueOf(0))) {
					int type = obj.getIntValue(String.valueOf(0));
					if (type == 2) {
						mMessage = null;
						return;
					}
					mMessage.setDegradeType(String.valueOf(type));
					return;
				} else if (obj.containsKey(String.valueOf(0))) {
					return;
				}
			}

			// Reached when degradeType is null or has no "0" key. A default of 2 rejects the
			// message; any other value is stored as its decimal string.
			if (defaultType == 2) {
				mMessage = null;
			} else {
				mMessage.setDegradeType(String.valueOf(defaultType));
			}
		} catch (Exception e) {
			mMessage = null;
			return;
		}

	}

	/**
	 * Copies header keys into a new Business and returns null on any exception, in which case
	 * unpackData skips all header fields.
	 */
	private static Business unpackBiz(JSONObject json) {
		Business business = new Business();
		try {
			if (json.containsKey(TITLE)) {
				business.mTitle = json.getString(TITLE);
			}
			if (json.containsKey(SUMMARY)) {
				business.mSummary = json.getString(SUMMARY);
			}
			if (json.containsKey(ICON)) {
				business.mIcon = json.getString(ICON);
			}
			if (json.containsKey(GROUPID)) {
				business.mGroupid = json.getString(GROUPID);
			}
			if (json.containsKey(GROUPTYPE)) {
				business.mGroupType = json.getIntValue(GROUPTYPE);
			}

			if (json.containsKey(DEGRADE)) {
				JSONObject degrade = json.getJSONObject(DEGRADE);
				if (degrade.containsKey(DEGREETEXT)) {
					business.mDegreeText = degrade.getString(DEGREETEXT);
				}
				if (degrade.containsKey(DEGREETYPE)) {
					// The raw strategy text is kept for handleDegradeType, and its "default" entry
					// is read here as the fallback type.
					business.mDegreeType = degrade.getString(DEGREETYPE);
					JSONObject defaultType = degrade.getJSONObject(DEGREETYPE);
					if (defaultType.containsKey(DEGRADEDEFALUTTYPE)) {
						business.mDegradeDefaultType = defaultType.getIntValue(DEGRADEDEFALUTTYPE);
					}
				}
			}
			if (json.containsKey(EXPIRETIME)) {
				business.mExpTime = json.getIntValue(EXPIRETIME);
			}
			if (json.containsKey(ACTION)) {
				try {
					JSONArray array = json.getJSONArray(ACTION);
					// The action array is wrapped as {"action":[...]}; if it is not a readable
					// array only the action is dropped and the other header fields are kept.
					business.mActionJson="{\""+ACTION+"\":"+array.toString()+"}";
				} catch (Exception e) {
					business.mActionJson = null;
					MessageLog.e("WxException", e.getMessage(), e);
				}
			}

			return business;
		} catch (Exception e) {
			MessageLog.e("TemplateMsgPacker", e.getMessage(), e);
			return null;
		}
	}

}
