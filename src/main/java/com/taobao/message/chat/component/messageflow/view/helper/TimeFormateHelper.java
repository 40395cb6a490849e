/*
 * Works out the time label above each message in the flow and caches it per MessageVO.
 * getDisplayDate() returns a cached label or computes one with getMergeForTimeMode(). That method
 * shows a time only when the gap to the previous message reaches the flow's merge interval.
 * calcDisplayTime() turns a timestamp into a today, yesterday, weekday or full-date label.
 */
package com.taobao.message.chat.component.messageflow.view.helper;

import android.content.Context;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeFormateHelper {
    private static final String TAG = "TimeFormateHelper";
    //应特别注意，这个dateFormat线程不安全！！！
    private SimpleDateFormat                mChatDateFormat;
    private MessageFlowContract.Interface messageFlow;

    /**
     * Keyed by the message object; null results are stored too, so a hidden label is not
     * recomputed.
     */
    private Map<MessageVO, String> mDisplayTimeMap = new HashMap<>();

    public TimeFormateHelper(Context context,MessageFlowContract.Interface messageFlow){
        mChatDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_format));
        this.messageFlow = messageFlow;
    }
    public String getDisplayDate(List<MessageVO> mDataSource, MessageVO messageModel, int position) {

        // containsKey rather than a null check, so a cached null, meaning no label, is returned as
        // is.
        if (mDisplayTimeMap.containsKey(messageModel)) {
            return mDisplayTimeMap.get(messageModel);
        } else {
            if (mDataSource == null) {
                return null;
            }
            return getMergeForTimeMode(mDataSource, messageModel, position);
        }
    }
    /**
     * 上:时间  下:icon圆角(in head helper)
     * 本方法效果：
     * 绘制正确的时间，没有上下关系
     * @param mDataSource
     * @param message
     * @param position
     * @return
     */
    private String getMergeForTimeMode(List<MessageVO> mDataSource, MessageVO message, int position) {
        String displayTime = null;
        // The first message, a list under two items or a null previous entry always get a label.
        if(mDataSource.size()>=2) {
            if (position != 0) {
                MessageVO preMessage = mDataSource.get(position - 1);
                long messageTime = message.sendTime;
                if(preMessage!= null){
                    long preMessageTime = preMessage.sendTime;
                    // An interval of 0 or less always shows the time. Otherwise integer division
                    // tests whether the gap is at least one interval: with 300000 and a 120000 gap
                    // the quotient is 0 and no label is shown, while a 300000 gap gives 1 and
                    // shows it.
                    if (messageFlow.getMergeTimeInterval() <= 0 || Math.abs((messageTime - preMessageTime) / messageFlow.getMergeTimeInterval()) >= 1) {
                        displayTime = calcDisplayTime(messageTime);
                    }
                }else{
                    displayTime = calcDisplayTime(messageTime);
                }
            } else {
                displayTime = calcDisplayTime(message.sendTime);
            }
        }else{
            displayTime = calcDisplayTime(message.sendTime);
        }
        mDisplayTimeMap.put(message, displayTime);
        return displayTime;
    }

    /**
     * 计算显示时间 <br>
     * 如果是当天，则显示为 “今天 时间” <br>
     * 如果为昨天，则显示为 “昨天 时间” <br>
     * 否则按 date_format 格式显示 <br>
     *
     * @param time
     * @return
     */
    private String calcDisplayTime(long time) {
        // Labels other than the full date keep the formatted text from index 11 on and put the day
        // word before it.
        String formatStr = mChatDateFormat.format(new Date(time));
        try {
            String dateAlter = "";
            // isToday returning 0 gives "今天", -1 gives "昨天" and -2 gives the weekday name; any
            // other value keeps the full formatted date.
            int today = TimeUtil.isToday(time);
            if(today==-2){
                dateAlter = TimeUtil.getWeekOfTime(time) + formatStr.substring(11);
            }else if(today==-1){
                dateAlter = "昨天" + " " + formatStr.substring(11);
            }else if(today == 0){
                dateAlter = "今天" + " " + formatStr.substring(11);
            }else{
                dateAlter = formatStr;
            }
            return dateAlter;
        } catch (ParseException e) {
            e.getMessage();
        }
        return formatStr;
    }
}
