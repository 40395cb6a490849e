/*
 * Shows a member badge, either one of four fixed role labels or a custom tag described by a JSON
 * string. It inflates its own child layout when constructed and keeps the five label views.
 * setIdentity shows the matching role label and hides the tag when a role is shown. setUserTag
 * hides every role label and styles the tag label from the name and color fields of the JSON.
 */
package com.taobao.message.groupchat.compat.groupmember;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.groupchat.R;

public class UserIdentityLayout extends FrameLayout {
    private static final String TAG = "UserIdentityLayout";

    /**
     * Identity codes accepted by setIdentity. They differ from the adapter's role strings; for
     * example, role "4" maps to IDENTITY_SUPER_ADMIN, which is 2.
     */
    public static final int IDENTITY_OWNER = 1;
    public static final int IDENTITY_SUPER_ADMIN = 2;
    public static final int IDENTITY_ADMIN = 3;
    public static final int IDENTITY_ACTIVE = 4;

    private TextView ownerTV;
    private TextView superAdminTV;
    private TextView adminTV;
    private TextView activeTV;
    private TextView userTagTV;

    public UserIdentityLayout(Context context) {
        super(context);
        initView();
    }

    public UserIdentityLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserIdentityLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The child is inflated without a parent, so its root takes the wrap-content params passed
        // to addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_user_identity, null);
        removeAllViews();
        addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ownerTV = (TextView) findViewById(R.id.owner_identity);
        superAdminTV = (TextView) findViewById(R.id.super_admin_identity);
        adminTV = (TextView) findViewById(R.id.admin_identity);
        activeTV = (TextView) findViewById(R.id.active_identity);
        userTagTV = (TextView) findViewById(R.id.user_tag);
    }

    /**
     * An unknown code hides all four role labels and leaves the tag label as it was. A known code
     * also hides the tag, so a recycled row drops its earlier tag.
     */
    public void setIdentity(int identity) {
        ownerTV.setVisibility(identity == IDENTITY_OWNER ? VISIBLE : GONE);
        superAdminTV.setVisibility(identity == IDENTITY_SUPER_ADMIN ? VISIBLE : GONE);
        adminTV.setVisibility(identity == IDENTITY_ADMIN ? VISIBLE : GONE);
        activeTV.setVisibility(identity == IDENTITY_ACTIVE ? VISIBLE : GONE);
        if (isIdentityShow()){
            userTagTV.setVisibility(GONE);
        }

    }

    public void setUserTag(String tag){
        // The tag is JSON with a "name" text and optional colors: "tagcr" for the text and
        // "taglcr" and "tagrcr" for the gradient ends, each in a form Color.parseColor accepts,
        // such as #RRGGBB.
        JSONObject jsonObject = JSON.parseObject(tag);
        ownerTV.setVisibility(GONE);
        superAdminTV.setVisibility(GONE);
        adminTV.setVisibility(GONE);
        activeTV.setVisibility(GONE);
        userTagTV.setVisibility(VISIBLE);
        userTagTV.setText(jsonObject.getString("name"));
        // The gradient shape from resources may be shared, so it is mutated before its colors
        // are set.
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.shape_user_tag_background_gradient_gold).mutate();
        // Text defaults to opaque white when tagcr is missing or empty.
        int textColor  = !TextUtils.isEmpty(jsonObject.getString("tagcr")) ? Color.parseColor(jsonObject.getString("tagcr")) : 0xFFFFFFFF;
        String leftColor = jsonObject.getString("taglcr");
        String rightColor = jsonObject.getString("tagrcr");

        // The gradient changes only when both ends are given; otherwise the shape keeps its
        // resource colors.
        if (!TextUtils.isEmpty(leftColor) && !TextUtils.isEmpty(rightColor)){
            int[] colors = {Color.parseColor(leftColor),Color.parseColor(rightColor)};
            // GradientDrawable.setColors needs API 16, so older devices get a solid fill in the
            // right-hand color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                drawable.setColors(colors);
            }else {
                drawable.setColor(Color.parseColor(rightColor));
            }
        }

        userTagTV.setTextColor(textColor);
        userTagTV.setBackgroundDrawable(drawable);
    }

    /**
     * True when any of the four role labels is visible, in which case setIdentity hides the tag.
     */
    private boolean isIdentityShow(){
        return ownerTV.getVisibility() == VISIBLE || superAdminTV.getVisibility() == VISIBLE || adminTV.getVisibility() == VISIBLE || activeTV.getVisibility() == VISIBLE;
    }
}
