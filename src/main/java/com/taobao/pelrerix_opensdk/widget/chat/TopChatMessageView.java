/*
 * Shows one chat message as an optional fans-level image, a name and a content line on a
 * background drawable. The boolean constructor picks between two layouts, each with its own
 * background; the XML constructors always use the non-assistant one. setMessage copies imgUrl,
 * title and content from a LiveNotifyMessage into the views found in initView.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TopChatMessageView extends LinearLayout {


    private boolean mAssistantAlone;

    private TUrlImageView mIvFansLevel;
    private TextView mTvName;
    private TextView mTvContent;

    public TopChatMessageView(Context context, boolean assistantAlone) {
        super(context);
        initView(context, assistantAlone);
    }

    public TopChatMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, false);
    }

    public TopChatMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, false);
    }

    /**
     * Both layouts must provide the three view ids looked up here, since the lookups run after
     * either inflate. The padding is 6 dp, converted to pixels by DensityUtils, on the left and
     * right only.
     */
    private void initView(Context context, boolean assistantAlone) {
        if (assistantAlone) {
            LayoutInflater.from(context).inflate(R.layout.kb_assistant_top_chat_msg_view, this);
            setBackgroundResource(R.drawable.bg_assistant_alone_roundrect_black);
        } else {
            LayoutInflater.from(context).inflate(R.layout.kb_top_chat_msg_view, this);
            setBackgroundResource(R.drawable.bg_roundrect_white);
        }
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int padding6 = DensityUtils.dip2px(context, 6);
        setPadding(padding6, 0, padding6, 0);
        mIvFansLevel = findViewById(R.id.kb_topmessage_user_fans_level);
        mTvName = findViewById(R.id.kb_topmessage_user_name);
        mTvContent = findViewById(R.id.kb_topmessage_user_content);
    }

    /**
     * A null message leaves the views unchanged. An empty image URL hides the image view, so an
     * image from an earlier message does not stay next to the new text.
     */
    public void setMessage(LiveNotifyMessage message) {
        if (message != null) {
            if (!TextUtils.isEmpty(message.imgUrl)) {
                mIvFansLevel.setVisibility(VISIBLE);
                mIvFansLevel.asyncSetImageUrl(message.imgUrl);
            } else {
                mIvFansLevel.setVisibility(GONE);
            }
            mTvName.setText(message.title);
            mTvContent.setText(message.content);
        }
    }
}
