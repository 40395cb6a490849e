/*
 * Binds the row of four shortcuts: fans, likes, private chat and comments, each with its own red
 * dot. One shared listener dispatches on the tapped view's id. Three shortcuts open web pages
 * through openUrl with the user id appended, while private chat starts ComponentActivity directly,
 * and each branch sends a click event. bind only toggles the dots from the counts in
 * SecondaryData.
 */
package com.taobao.live4anchor.push.message.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.push.BaseViewHolder;
import com.taobao.live4anchor.push.message.data.SecondaryData;
import com.taobao.live4anchor.push.message.docking.ComponentActivity;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.business.TypedObject;
import com.taobao.pelrerix_opensdk.util.UTTracker;

public class SecondaryHolder extends BaseViewHolder {

    private LinearLayout fansLayout;
    private LinearLayout likeLayout;
    private LinearLayout privateChatLayout;
    private LinearLayout commentLayout;

    private View fansRedPoint;
    private View likeRedPoint;
    private View privateChatRedPoint;
    private View commentRedPoint;

    public SecondaryHolder(View itemView, Activity activity) {
        super(itemView,activity);
        fansLayout=(LinearLayout)itemView.findViewById(R.id.taolive_fans_layout);
        likeLayout=(LinearLayout)itemView.findViewById(R.id.taolive_like_layout);
        privateChatLayout=(LinearLayout)itemView.findViewById(R.id.taolive_private_chat_layout);
        commentLayout=(LinearLayout)itemView.findViewById(R.id.taolive_comment_layout);

        fansRedPoint=itemView.findViewById(R.id.taolive_fans_red_point);
        likeRedPoint=itemView.findViewById(R.id.taolive_like_red_point);
        privateChatRedPoint=itemView.findViewById(R.id.taolive_private_chat_red_point);
        commentRedPoint=itemView.findViewById(R.id.taolive_comment_red_point);


        // clickListener is a field initializer, and field initializers run before the constructor
        // body, so it is already non-null here.
        fansLayout.setOnClickListener(clickListener);
        likeLayout.setOnClickListener(clickListener);
        privateChatLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the four layouts registered in the constructor reach a branch; any other id
            // matches no case and nothing happens.
            switch (v.getId()) {
                case R.id.taolive_fans_layout:
                    String urlFans = "https://market.m.taobao.com/app/mtb/app-rax-daren-page1/pages/fans/index.html?disableNav=YES&";
                    openUrl(urlFans);
                    UTTracker.sendButtonClickEvent("Page_message", "button_fans");
                    break;
                case R.id.taolive_like_layout:
                    String urlLike = "https://market.m.taobao.com/app/mtb/app-rax-daren-page1/pages/praise/index.html?disableNav=YES&";
                    openUrl(urlLike);
                    UTTracker.sendButtonClickEvent("Page_message", "button_like");
                    break;
                case R.id.taolive_private_chat_layout:
                    // Private chat does not go through openUrl, so it repeats the login check
                    // itself. When the check fails, return also skips the click event. The URL
                    // branches still send their event even after openUrl declines to navigate.
                    if (TextUtils.isEmpty(Login.getUserId())) {
                        return;
                    }
                    // activity is the field kept by BaseViewHolder, since this class declares
                    // none.
                    Intent intent = new Intent(activity, ComponentActivity.class);
                    activity.startActivity(intent);
                    UTTracker.sendButtonClickEvent("Page_message", "button_letter");
                    break;
                case R.id.taolive_comment_layout:
                    String urlComment = "https://market.m.taobao.com/app/mtb/app-rax-daren-page1/pages/message/index.html?disableNav=YES&";
                    openUrl(urlComment);
                    UTTracker.sendButtonClickEvent("Page_message", "button_comment");
                    break;
            }
        }
    };

    /**
     * Each base URL already ends in "&", so the appended parameters form a valid query. For user
     * id 42 the result ends "?disableNav=YES&userId=42&spm=a21171.11221590". The user id is
     * appended as is, without encoding.
     */
    private void openUrl(String url) {

        // With no logged-in user id, nothing opens.
        if (TextUtils.isEmpty(Login.getUserId())) {
            return;
        }
        StringBuilder uriBuilder = new StringBuilder(url)
                .append("userId=" + Login.getUserId() + "&")
                .append("spm=a21171.11221590");

        Nav.from(activity)
                .toUri(uriBuilder.toString());
    }

    @Override
    public void bind(final TypedObject model) {
        if(model instanceof SecondaryData){
            SecondaryData data=(SecondaryData)model;
            // Each dot shows only for a count above zero; zero or negative counts make it
            // INVISIBLE, which keeps its space.
            fansRedPoint.setVisibility(data.fansCount > 0 ? View.VISIBLE : View.INVISIBLE);
            likeRedPoint.setVisibility(data.likeCount > 0 ? View.VISIBLE : View.INVISIBLE);
            commentRedPoint.setVisibility(data.commentCount > 0 ? View.VISIBLE : View.INVISIBLE);
            privateChatRedPoint.setVisibility(data.privateChatCount > 0 ? View.VISIBLE :View.INVISIBLE);
        }
    }
}
