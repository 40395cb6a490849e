/*
 * Non-cancelable dialog that asks the anchor to accept or decline an incoming link request. It
 * shows the requester's avatar and nickname and counts down to an automatic decline. show starts a
 * once-per-second tick, driven by a Handler that routes messages to this class's handleMessage,
 * and dismiss removes any pending ticks. Both buttons and the timeout report through
 * IOnAcceptListener; the dialog never dismisses itself, so the listener decides what happens next.
 */
package com.taobao.live4anchor.live.link;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class LinkLiveDialog extends Dialog implements Handler.Callback {


    private static final String TAG = "LinkLiveDialog";

    /**
     * Used only as the message's what code to recognise tick messages; the tick interval is the
     * 1000 ms passed in handleMessage.
     */
    private static final int MSG_TICK = 30*1000;
    /**
     * Number of seconds the countdown starts from.
     */
    private static final int MAX_TIME_OUT = 15;

    private Context mContext;
    private IOnAcceptListener mOnAcceptListener;

    private TextView mUnAccept;
    private TextView mAccept;
    private TextView mSubHint;
    private TextView mTips;
    private TUrlImageView mAvatorHeadImage;

    private long mTimeOut = MAX_TIME_OUT;

    private Handler mWeakHandler;

    /**
     * ext is a JSON string; its nick field, when present, is placed on the first line of the tip
     * text.
     */
    public LinkLiveDialog(Context context, String accountId, String ext) {
        super(context, R.style.taolive_linklive_dialog);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.taolive_dialog_linklive, null);
        setContentView(view);
        // Back and outside taps cannot close the dialog, so the buttons or the timeout are the
        // only ways out.
        setCancelable(false);

        mUnAccept = (TextView) view.findViewById(R.id.taolive_linklive_btn_unaccept);
        mUnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAcceptListener != null) {
                    mOnAcceptListener.onUnAccept();
                }
            }
        });

        mAccept = view.findViewById(R.id.taolive_linklive_btn_accept);
        mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAcceptListener != null) {
                    mOnAcceptListener.onAccept();
                }
            }
        });

        mTips = view.findViewById(R.id.link_tips);
        // Without ext or a nick, the tip keeps the text the layout gives it.
        if (!TextUtils.isEmpty(ext)) {
            JSONObject data = JSONObject.parseObject(ext);
            if (data != null) {
                String nickName = data.getString("nick");
                if (!TextUtils.isEmpty(nickName))
                    mTips.setText(String.format("%s\n正在请求与你连麦",nickName));
            }
        }

        mSubHint = view.findViewById(R.id.taolive_linklive_sub_hint);

        mAvatorHeadImage = view.findViewById(R.id.taolive_linklive_avator_headimg);
        setHeadImage(accountId);

    }

    private void setHeadImage(String accountId) {
        String url;
        // Builds a scheme-relative 160 by 160 avatar URL for the given account id.
        url = String.format("//wwc.alicdn.com/avatar/getAvatar.do?userId=%s&width=160&height=160&type=sns", accountId);
        mAvatorHeadImage.setImageUrl(url);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopTick();
    }

    @Override
    public void show() {
        super.show();
        startTick();
    }

    private void updateTick() {
        // Decrements before displaying, so the first tick reads 14, not 15.
        mTimeOut -= 1;
        mSubHint.setText(String.format("%ss后自动挂断", mTimeOut));
    }

    private void startTick(){
        if(mWeakHandler==null){
            // The Handler is bound to the calling thread's looper and passes each message to
            // handleMessage below.
            mWeakHandler = new Handler(this);
        }
        // The first tick fires at once; later ones are scheduled from handleMessage.
        mWeakHandler.sendEmptyMessage(MSG_TICK);
    }

    private void stopTick(){
        if(mWeakHandler!=null){
            // Dropping every pending message and the handler itself stops the countdown; a later
            // show creates a new handler.
            mWeakHandler.removeCallbacksAndMessages(null);
            mWeakHandler = null;
        }
    }

    public interface IOnAcceptListener {
        void onAccept();

        void onUnAccept();
    }

    public void setOnAcceptListener(IOnAcceptListener listener) {
        mOnAcceptListener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MSG_TICK:
                updateTick();
                // Counting from 15, the ticks show 14 down to 0 one second apart. onUnAccept fires
                // about 14 seconds after show, when the value reaches 0, and no further tick is
                // scheduled.
                if(mTimeOut>0){
                    mWeakHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                }else{
                    if(mOnAcceptListener !=null)
                        mOnAcceptListener.onUnAccept();
                }
                break;
        }
        // Returning false lets the Handler still run its own handleMessage afterwards.
        return false;
    }
}
