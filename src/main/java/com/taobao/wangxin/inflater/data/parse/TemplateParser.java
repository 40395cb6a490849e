/*
 * Turns a message's JSON text into a Template: the top-level "template" object supplies the id,
 * the "data" segment (layout, background and width values plus its whole text) and "userData",
 * while an optional "header" object supplies title, icon, summary, group, expiry, action and
 * degrade settings. createTemplate does that first step and applies the degrade strategy, which
 * can drop the message by returning null. inflate then parses the stored data segment text again
 * for its "body", "layout" and "style" objects and builds the view tree through TemplateBody.
 * parseTemplateType reads only the id. JSON errors are printed and swallowed rather than thrown.
 */
package com.taobao.wangxin.inflater.data.parse;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wangxin.inflater.data.bean.Box;
import com.taobao.wangxin.inflater.data.bean.Header;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.wangxin.inflater.data.bean.TemplateBody;

public class TemplateParser {

	/**
	 * Key names looked up in the message JSON; changing one changes which field is read.
	 */
	public static final String WD =                  "wd";
	public static final String BG_CENTER =           "bgc";
	public static final String BG_RIGHT =            "bgr";
	public static final String BG_LEFT =             "bgl";
	public static final String LAYOUT =              "layout";
	public static final String DATA =                "data";
	public static final String TMPID =               "id";
	public static final String TMP =                 "template";
	public static final String ACTION =              "action";
	public static final String EXPIRETIME =          "expiretime";
	public static final String GROUPID =             "groupid";
	public static final String GROUPTYPE =           "groupType";
	public static final String DEGRADEDEFALUTTYPE =  "default";
	public static final String DEGREETYPE =          "strategy";
	public static final String DEGRADE =             "degrade";
	public static final String DEGREETEXT =          "alternative";
	public static final String USERDATA =            "userData";
	public static final String TITLE =               "title";
	public static final String SUMMARY =             "summary";
	public static final String ICON =                "icon";
	public static final String BIZ =                 "header";
	public static final String MSGDATA =             "msgData";

	public static final String BIZTYPE = "pipeType";

	public static final int PluginNotifyTypeCloudAutoReply = 20013;
	public static final int PluginNotifyTypeFlexGrid = 20014;
	public static final int PluginNotifyTypeHTML_V2 = 20002;
	public static final int PluginNotifyTypeURL_V2 = 20001;
	public static final int PluginNotifyTypeUnkown = -1;

	public TemplateParser() {

    }

    /**
     * Reads template.id from the message as an int; a missing "template" object, a missing id or a
     * JSONException leaves the result at -1, e.g. {"template":{"data":{}}} gives -1.
     */
    public int parseTemplateType(String msgText){

        int pesult=-1;

        try {
            // JSON.parseObject returns null for a null or empty message, which keeps the -1 default.
            JSONObject jsonObj = JSON.parseObject(msgText);

                if (jsonObj != null && jsonObj.containsKey(TMP)) {

                        JSONObject tmpJsonObj = jsonObj.getJSONObject(TMP);

                        if(tmpJsonObj.containsKey(TMPID))
                    {

                            pesult=tmpJsonObj.getIntValue(TMPID);
                    }
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pesult;
    }

    /**
     * Parsing runs on the calling thread. Returns null only when createTemplate rejects the
     * message; otherwise the Template carries a TemplateBody only when its data segment parsed and
     * no JSONException occurred.
     */
    @WorkerThread
	public Template inflate(String input) {
		Template template = createTemplate(input);
		if (template == null) {
			return template;
		}
		try {
			TemplateBody templateBody = new TemplateBody();
			// getTmp holds the data segment text; it stays null when "data" was not an object, and
			// then json is null here and the template is returned without a body.
			JSONObject json = JSON.parseObject(template.getTmp());
			if (json == null) {
				return template;
			}

			// Each of body, layout and style is passed on only when it is a JSON object; a missing
			// or non-object value reaches getViewFromTmp as null.
			JSONObject body = null;
			if(json.containsKey("body") && json.get("body") instanceof JSONObject) {
				body = (JSONObject) json.get("body");
			}

			JSONObject layout = null;
			if(json.containsKey("layout") && json.get("layout") instanceof JSONObject) {
				layout = (JSONObject) json.get("layout");
			}

			JSONObject style = null;
			if(json.containsKey("style") && json.get("style") instanceof JSONObject) {
				style = (JSONObject) json.get("style");
			}
			Box b = templateBody.getViewFromTmp(style, layout, body, true);


			// The optional "from" value is copied as a string; without the key, setFrom is not
			// called.
			if (json.containsKey("from")) {
				templateBody.setFrom(json.getString("from"));
			}
			// The body is attached only after the view is built, so an exception in the steps
			// above leaves the template without one.
			templateBody.setView(b);
			template.setTemplateBody(templateBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return template;
	}

	/**
	 * Returns null for empty text, for a "header" key that yields no object, for a message with no
	 * "template" object or no id in it, and when the degrade strategy drops the message. A
	 * JSONException instead yields the blank Template created on the first line.
	 */
	private Template createTemplate(String msgText) {

		Template template=new Template();

		try {

			if(TextUtils.isEmpty(msgText)){
				return null;
			}

			JSONObject jsonObj = JSON.parseObject(msgText);

			Header biz = null;
			if(jsonObj.containsKey(BIZ)) {
				JSONObject jsonBiz = jsonObj.getJSONObject(BIZ);
				if(jsonBiz == null) {
					return null;
				}

				biz = unpackBiz(jsonBiz);
			}

			if(jsonObj.containsKey(TMP)) {
				JSONObject tmpJsonObj = jsonObj.getJSONObject(TMP);
				if (tmpJsonObj.containsKey(TMPID)) {
					int id = tmpJsonObj.getIntValue(TMPID);
                    // data is kept as a raw Object so a non-object value can be told apart below;
                    // only a JSONObject fills the layout, background, width and tmp values,
                    // otherwise they stay null and wd stays 0.
                    Object dataJson = tmpJsonObj.containsKey(DATA) ? tmpJsonObj.get(DATA) : null;
                    String layout = null;
                    String bgl = null;
                    String bgr = null;
                    String bgc = null;
                    String tmp = null;
					String data = null;
                    double wd = 0;
					if(dataJson instanceof JSONObject)
                    {
                        JSONObject dataJsonObj = (JSONObject) dataJson;

                        // 复合模板的 data 段 有特殊的dataJson结构组成规则，此处，根据规则解析获取四种类型的数据

                        layout = dataJsonObj.containsKey(LAYOUT) ? dataJsonObj.getString(LAYOUT) : null;
                        bgl = dataJsonObj.containsKey(BG_LEFT) ? dataJsonObj.getString(BG_LEFT) : null;
                        bgr = dataJsonObj.containsKey(BG_RIGHT) ? dataJsonObj.getString(BG_RIGHT) : null;
                        bgc = dataJsonObj.containsKey(BG_CENTER) ? dataJsonObj.getString(BG_CENTER) : null;
                        // wd falls back to 0.0 when the key is absent.
                        wd = dataJsonObj.containsKey(WD) ? dataJsonObj.getDouble(WD) : 0.0;
						// The whole data object is stored as text; inflate parses this text again
						// to build the view.
						tmp = dataJsonObj.toString();
                    }

                    // userData is stored in its string form, and stays null when the key is
                    // absent.
                    if(tmpJsonObj.containsKey(USERDATA)){
						data=tmpJsonObj.getString(USERDATA);
                    }

					template.setTmpid(id);
					template.setTmp(tmp);//复合模板，将data段 dataJsonObj对象 存到tmp字段里，其余的存到 layout/bgl/bgr/bgc
					template.setData(data);
					template.setLayout(layout);
					template.setBgCenter(bgc);
					template.setBgLeft(bgl);
					template.setBgRight(bgr);
					template.setWd(wd);

					// Header values are copied only when a header object was present; without one
					// the degrade strategy is not applied and the template is always kept.
					if(biz != null) {
						template.setTitle(biz.mTitle);
						template.setIcon(biz.mIcon);
						template.setSummary(biz.mSummary);

						template.setGroupid(biz.mGroupid);
						template.setGroupType(biz.mGroupType);
						template.setDegreeText(biz.mDegreeText);
						template.setExpiretime(biz.mExpTime);
						template.setAction(biz.mActionJson);

						// This may replace the template with null, which then becomes
						// createTemplate's result.
						template = handleDegradeType(template, biz.mDegreeType, biz.mDegradeDefaultType);
					}
					return template;
				}
			}
			return null;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return template;
	}

	/**
	 * Copies each header field that is present into a new Header; absent keys leave the Header's
	 * own defaults untouched.
	 */
	private Header unpackBiz(JSONObject jsonBiz) {
		Header biz = new Header();
		if(jsonBiz.containsKey(TITLE)) {
			biz.mTitle = jsonBiz.getString(TITLE);
		}
		if(jsonBiz.containsKey(SUMMARY)) {
			biz.mSummary = jsonBiz.getString(SUMMARY);
		}

		if(jsonBiz.containsKey(ICON)) {
			biz.mIcon = jsonBiz.getString(ICON);
		}
		if(jsonBiz.containsKey(GROUPID)) {
			biz.mGroupid = jsonBiz.getString(GROUPID);
		}

		if(jsonBiz.containsKey(GROUPTYPE)) {
			biz.mGroupType = jsonBiz.getIntValue(GROUPTYPE);
		}

		// degrade.strategy is kept twice: as JSON text in mDegreeType for handleDegradeType, and
		// read as an object here for its "default" entry.
		if(jsonBiz.containsKey(DEGRADE)) {
			JSONObject degradeJson = jsonBiz.getJSONObject(DEGRADE);
			if(degradeJson.containsKey(DEGREETEXT)) {
				biz.mDegreeText = degradeJson.getString(DEGREETEXT);
			}
			if(degradeJson.containsKey(DEGREETYPE)) {
				biz.mDegreeType = degradeJson.getString(DEGREETYPE);
				JSONObject degreeTypeJson = degradeJson.getJSONObject(DEGREETYPE);
				if (degreeTypeJson.containsKey(DEGRADEDEFALUTTYPE)) {
					biz.mDegradeDefaultType = degreeTypeJson.getIntValue(DEGRADEDEFALUTTYPE);
				}
			}
		}

		if(jsonBiz.containsKey(EXPIRETIME)) {
			// The expiry time is read as an int.
			biz.mExpTime = jsonBiz.getIntValue(EXPIRETIME);
		}

		// The action array is rewrapped as an object string, e.g. [1,2] becomes {"action":[1,2]}.
		if(jsonBiz.containsKey(ACTION)){
			JSONArray arr=jsonBiz.getJSONArray(ACTION);
			biz.mActionJson = "{\"action\":"+arr.toString()+"}";
		}
		return biz;
	}

	/**
	 * Decides whether the template survives and which degrade type it records. The strategy text
	 * is parsed and its "0" entry wins when present; otherwise defaultType is used. A value of 2
	 * from either source returns null. Example: strategy {"0":1,"default":2} keeps the template
	 * with type "1", while {"default":2} has no "0" entry, falls back to 2 and drops it.
	 */
	private Template handleDegradeType(Template template, String degradeType, int defaultType) {
		// degrade type 2 means the template is dropped
		if (degradeType == null && defaultType == 2) {
			return null;
		}
		try {
			// With no strategy text the default type is recorded as is; the value 2 was already
			// filtered above.
			if(degradeType == null) {
				template.setDegreeType(String.valueOf(defaultType));
				return template;
			}

			JSONObject degradeJson = JSON.parseObject(degradeType);

			// The strategy entry keyed "0" takes precedence over the default.
			String mobileKey=String.valueOf(0);

			if(degradeJson!=null && degradeJson.containsKey(mobileKey)) {
				int mobileDegradeType=degradeJson.getIntValue(mobileKey);
				if (mobileDegradeType == 2) {
					return null;
				}
                template.setDegreeType(String.valueOf(mobileDegradeType));
			}else if((degradeJson!=null && !degradeJson.containsKey(mobileKey)) || degradeJson==null){
                if(defaultType==2){
                  return null; // 丢弃 过滤
                }else{
                  template.setDegreeType(String.valueOf(defaultType));
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return template;
	}
}
