/*
 * Builds one chat-AI card from a JSON payload, attaches it to a parent container, and on request
 * fades it out and detaches it. The constructor parses the payload into a string map and draws the
 * card only when both header and content are present. It then inflates the item layout, adds
 * itself to the parent, shows the parent, renders the text as HTML, wires a link row when one is
 * given, and reports a show event. hideView undoes the attachment after a one-second fade.
 */
package com.taobao.taolive.room.ui.chat.queueview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.HashMap;
import java.util.Map;

public class ChatAiView extends RelativeLayout {

    /**
     * Set only when the card is built; the link click handler uses it.
     */
    private Context mContext;

    /**
     * The parent the card was added to; it stays null when nothing was drawn, and then hideView
     * only hides the card.
     */
    private ViewGroup mRootView;

    /**
     * The inflation constructors leave the card empty.
     */
    public ChatAiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatAiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatAiView(Context context, ViewGroup parent, String data) {
        super(context);
        // A null context, a null parent or empty data leaves the card empty and unattached.
        if (context != null && parent != null && !TextUtils.isEmpty(data)) {
            mContext = context;
            Map<String, String> map = new HashMap<>();
            try {
                // Parse failures are swallowed and leave the empty map, which then fails the
                // header and content check below.
                map = JSON.parseObject(data, HashMap.class);
            } catch (Exception e) {
            }
            String headerline = map.get("headerline");
            String textContent = map.get("content");
            if (!(TextUtils.isEmpty(headerline) || TextUtils.isEmpty(textContent))) {
                // The header is formatted into a string resource and the content is appended. The
                // whole is rendered as HTML, so markup in either field takes effect.
                String content = context.getString(R.string.taolive_room_chatai_content, headerline) + textContent;

                mRootView = parent;
                LayoutInflater.from(context).inflate(R.layout.taolive_room_chatai_item_layout, this, true);
                // Added at full width and wrapped height; making the parent visible undoes the
                // GONE set when the container was created.
                mRootView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mRootView.setVisibility(View.VISIBLE);
                TextView txtContent = (TextView) findViewById(R.id.taolive_room_chatai_textcontent);
                if (txtContent != null) {
                    txtContent.setText(Html.fromHtml(content));
                }

                final String targetText = map.get("targetText");
                final String targetUrl = map.get("targetUrl");
                final String targetType = map.get("targetType");

                if (!(TextUtils.isEmpty(targetText) || TextUtils.isEmpty(targetUrl))) {
                    LinearLayout targetLayout = (LinearLayout) findViewById(R.id.taolive_room_chatai_target_ll);
                    TextView targetTextView = (TextView) findViewById(R.id.taolive_room_chatai_target_txt);
                    // The link row keeps its layout state unless the adapter supports "itemVideo"
                    // and both views were found.
                    if (TLiveAdapter.getInstance().isSupportFunction("itemVideo") && targetTextView != null && targetLayout != null) {
                        targetTextView.setText(targetText);
                        targetLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click navigates to targetUrl and tracks "AutoItem", with
                                // targetType as an extra only when it is present.
                                NavUtils.nav(mContext, targetUrl, true);
                                Map<String, String> extras = new HashMap<>();
                                if (!TextUtils.isEmpty(targetType)) {
                                    extras.put("targetType", targetType);
                                }
                                TrackUtils.trackBtnWithExtras("AutoItem", extras);
                            }
                        });
                        targetLayout.setVisibility(View.VISIBLE);
                    }
                }


                // extras stays null when targetType is empty, so the show event is tracked without
                // extras.
                HashMap<String, String> extras = null;
                if (!TextUtils.isEmpty(targetType)) {
                    extras = new HashMap<>();
                    extras.put("targetType", targetType);
                }
                TrackUtils.trackShow("Button-AutoReply", extras);
            }
        }
    }

    public void hideView() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        // A 1000 ms fade from opaque to transparent.
        anim.setDuration(1000);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //不用了就隐藏起来
                setVisibility(View.GONE);
                if (mRootView != null) {
                    // Detaching frees the container's space; QueueModel creates a fresh card on
                    // every showView.
                    mRootView.removeView(ChatAiView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(anim);
    }
}
