/*
 * Keeps a message's show type, default or without bubble, consistent with its extension JSON and
 * with a showType query parameter in its content URL. Send paths write showType 1 into ext data
 * for bubble-less messages. Sync and receive paths read showType from ext data or content and set
 * the type, rewriting network-URL content so the parameter matches. reworkURLBasedOnShowType is
 * the shared rewrite step: it strips any showType parameter and appends showType=1 only for
 * without-bubble.
 */
package com.alibaba.util;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.WXMsgSendHandler;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageShowTypeProtocolProcesser {
	private static final String TAG = "MesseageShowTypeProtocolProcesser";
	
	/**
	 * 无气泡消息在扩展数据中写入showType=1
	 */
	public static void generateExtDataToTagShowTypeForMessage(IMsg subMsg,
			JSONObject extDataJSONObject) throws JSONException {
		// Only without-bubble writes a key, and default messages add nothing.
		if (subMsg.getShowType() == YWEnum.MessageShowType.WITHOUT_BUBBLE) {
			extDataJSONObject.put("showType", 1);
		}
	}
	
	/**
	 * 根据消息URL重新计算showType
	 * 
	 * @param iMsg
	 *            需要重新计算showType的消息
	 */
	public static void reworkMessageToSetShowTypeByURL(IMsg iMsg) {
		String mContent = iMsg.getContent();
		// Only upgrades to without-bubble, so a message matching neither condition keeps its
		// current type.
		if (isWithOutBubbleShowTypeJudgeByURLAndShowType(mContent, iMsg)) {
			iMsg.setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
		}
	}
	
	/**
	 * 演化消息内容使其包含showType参数
	 * 
	 * @param sourceSubMsg
	 *            原始需要进行处理的消息
	 * @param targetSubMsg
	 *            目标要设置成的消息
	 */
	
	public static void reworkMessageShowType(WXMsgSendHandler.ISendImageMsg sourceSubMsg, WXMsgSendHandler.ISendImageMsg targetSubMsg) {
		// Rewrites the target only when its content has no showType text yet, so an already tagged
		// target is left alone. The source always receives the target's content afterwards.
		if (sourceSubMsg.getShowType() == YWEnum.MessageShowType.WITHOUT_BUBBLE
				&& !targetSubMsg.getContent().contains("showType")) {
			targetSubMsg
					.setContent(reworkURLBasedOnShowType(targetSubMsg, YWEnum.MessageShowType.WITHOUT_BUBBLE));
			targetSubMsg.setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
		} else if (sourceSubMsg.getShowType() == YWEnum.MessageShowType.DEFAULT && !targetSubMsg.getContent().contains("showType")) {
			targetSubMsg.setContent(reworkURLBasedOnShowType(targetSubMsg, YWEnum.MessageShowType.DEFAULT));
			targetSubMsg.setShowType(YWEnum.MessageShowType.DEFAULT);
		}
	    sourceSubMsg.setContent(targetSubMsg.getContent());
	}
	
	/**
	 * 根据具体的类型进行演化，使其URL包含类型信息
	 * 
	 * @param subMsg
	 *            需要进行处理的消息
	 * @param type
	 *            处理的消息类型
	 * @return 处理过的消息
	 */
	public static String reworkURLBasedOnShowType(WXMsgSendHandler.ISendImageMsg subMsg, YWEnum.MessageShowType type) {

		String needToReworkURL = "";
		// Sub type 0, empty content and non-network URLs come back unchanged, so only network URLs
		// are rewritten.
		if(subMsg.getSubType() == 0){
			needToReworkURL = subMsg.getContent();
		}else if (TextUtils.isEmpty(subMsg.getContent())
				|| !URLUtil.isNetworkUrl(subMsg.getContent())) {
			needToReworkURL = subMsg.getContent();
		} else if (type == YWEnum.MessageShowType.WITHOUT_BUBBLE) {
			needToReworkURL = WXUtil.appendParam(clearShowTypeParam(subMsg),
					"showType=1").toString();
		} else if (type == YWEnum.MessageShowType.DEFAULT) {
			needToReworkURL = clearShowTypeParam(subMsg);
		} else {
			needToReworkURL = subMsg.getContent();
		}

		return needToReworkURL;
	}
	
	/**
	 * 清除URL中指定的showType参数
	 * @return 清楚参数后的新的URL
	 */
	private static String clearShowTypeParam(WXMsgSendHandler.ISendImageMsg subMsg) {
		String temp = WXUtil.clearUrl(subMsg.getContent());
		// The "&" forms are removed first, so a parameter after others leaves no stray separator.
		// The bare forms then catch a leading one, which can leave a dangling "?" that
		// removeLastQuestionMark drops.
		temp = temp.replaceAll("&showType=0", "");
		temp = temp.replaceAll("&showType=1", "");
		temp = temp.replaceAll("showType=0", "");
		temp = temp.replaceAll("showType=1", "");
		temp = WXUtil.removeLastQuestionMark(temp);
		return temp;
	}

	/**
	 * 系统进程同步消息时，使用扩展字段中内容对消息的ShowType进行重新处理
	 * @param subMsg 同步下来需要重新计算ShowType的消息
	 */
	public static void useExtDataToProcessShowTypeOfCloudSyncMessage(final MessageItem subMsg, JSONObject extAttJSONObject) throws JSONException {
		JSONObject extDataJSON = null;
		try {
		    // A missing extData returns silently. extData may be a JSON object or a string holding
		    // JSON, and a string that does not parse is ignored.
		    if (!extAttJSONObject.has("extData")) {
	                return;
	            }
			try {
			        extDataJSON = extAttJSONObject.getJSONObject("extData");
			} catch (JSONException e) {
			        // extData可能是字符串形式的json，解析失败则不处理
			        try {
			            extDataJSON = new JSONObject(extAttJSONObject.getString("extData"));
			        } catch (Exception e1) {
			            return;
			        }
			}

			// Only values 0 and 1 act, and any other value or a null subMsg leaves the message
			// unchanged. Exceptions here are logged rather than rethrown.
			if (extDataJSON.has("showType")) {
			        int showTypFlag = extDataJSON.getInt("showType");
			        if (subMsg != null) {
			            if (showTypFlag == 0) {
			                subMsg.setShowType(YWEnum.MessageShowType.DEFAULT);
			                // Null content skips the URL rewrite while the type is still set.
			                if (subMsg.getContent() != null) {
			                    subMsg.setContent(reworkURLBasedOnShowType(subMsg,
			                            YWEnum.MessageShowType.DEFAULT));
			                }
			            } else if (showTypFlag == 1) {
			                subMsg.setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
			                if (subMsg.getContent() != null) {
			                    subMsg.setContent(reworkURLBasedOnShowType(subMsg, YWEnum.MessageShowType.WITHOUT_BUBBLE));
			                }
			            }
			        }
			    }
		} catch(Exception e) {
		        WxLog.e("WxException", e.getMessage(), e);
		    }
	}
	
	/**
	 * 当自身实现了自身的解析处理过程以及修改过程的消息，不应该再进行URL的处理，从Extra中按照消息自身类型修改回合适的类型。
	 * @param receivedMessage 要识别并修改type的消息
	 * @param hasReworked 系统是否在最初接受消息就已经处理过了
	 * @param jsonExtDataJSONObject 记载有原有消息的包含消息showType的json字段
	 * @return 处理过能说明hasReworked字段true或者false
	 */
	public static boolean isReworkedShowTypeMessageByExtData(
			final MessageItem receivedMessage, boolean hasReworked,
			JSONObject jsonExtDataJSONObject) {
		// Returns true whenever ext data has showType, even for a value other than 0 or 1, and
		// otherwise returns hasReworked unchanged. optInt yields 0 for a non-numeric value, so
		// that case sets default.
		if (jsonExtDataJSONObject.has("showType")) {
			hasReworked = true;
			int showTypFlag = jsonExtDataJSONObject
					.optInt("showType");
			if (showTypFlag == 0) {
				receivedMessage
						.setShowType(YWEnum.MessageShowType.DEFAULT);
			} else if (showTypFlag == 1) {
				receivedMessage
						.setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
			}
		}
		return hasReworked;
	}

	public static void reworkShowTypeOfMessageItem(final MessageItem aMsg) {
		generateShowType(aMsg);
	}
	

	public static void generateShowType(MessageItem aMsg) {
		// showType=1 in the content gives without-bubble, while showType=0 or no showType text
		// gives default. A null message, empty content, or text such as showType=2 leaves the type
		// unchanged.
		if (aMsg != null
				&& !TextUtils.isEmpty(aMsg.getContent())
				&& aMsg.getContent().contains("showType=1")) {
			aMsg.setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
		} else if (aMsg != null
				&& !TextUtils.isEmpty(aMsg.getContent())
				&& (aMsg.getContent().contains("showType=0") || !aMsg
						.getContent().contains("showType"))) {
			aMsg.setShowType(YWEnum.MessageShowType.DEFAULT);
		}
	}
	
	/**
     * 判断是否为表情或气泡相关的消息类型
     */
    public static boolean isExpressionBubbleRelatedType(IMsg iMsg) {
        return iMsg.getSubType() == 1
                || iMsg.getSubType() == 6
                || iMsg.getSubType() == 7 
                || iMsg.getSubType() == 4 ;
    }
    
    /**
     * 根据给出的URL或者IMsg的ShowType来判断是否为无气泡消息。<br>
     * 以下任一情况会返回True:
     * <ol>
     * <li>URL包含showType=1字样，且前缀以http开头</li>
     * <li>IMsg中ShowType参数为WITHOUT_BUBBLE</li>
     * </ol>
     * @param mContent URL地址
     * @param iMsg IMsg信息
     * @return 返回给定条件下判断的结果
     */
    public static boolean isWithOutBubbleShowTypeJudgeByURLAndShowType(
            String mContent, IMsg iMsg) {
        // Both tests are case-sensitive substring checks, so an "https" URL also passes the http
        // prefix check.
        return (mContent != null && mContent.startsWith("http") && mContent.contains("showType=1"))
                || (iMsg != null && iMsg.getShowType() == YWEnum.MessageShowType.WITHOUT_BUBBLE);
    }
    
    /**
     * 将IMsg中的ShowType放入对应的json对象中
     */
    public static void putShowTypeIntoJSONObj(IMsg iMsg, JSONObject jsonObject) throws JSONException {
    	// Default leaves the JSON untouched, matching generateExtDataToTagShowTypeForMessage.
    	if (iMsg.getShowType() == YWEnum.MessageShowType.WITHOUT_BUBBLE)
    		jsonObject.put("showType", 1);
    }
    
    /**
     * 从给定的JSONObject中获取ShowType
     */
    public static void setShowTypeFromJSONObj(MessageItem msgItem, JSONObject jsonObject) throws JSONException {
    	// getInt throws JSONException when showType is missing or not a number, and any value
    	// other than 1 leaves the type as it is.
    	if (jsonObject.getInt("showType") == 1) {
    		msgItem.setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
    	}
    }
}
