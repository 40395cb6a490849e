/*
 * Binds one article card from an ArticleData and sizes its container for one of two layouts.
 * Content fields are filled only when the item is non-null. The width change runs on every bind
 * and is posted to the view's message queue, so it runs later on the UI thread. It modifies the
 * container's existing LinearLayout parameters.
 */
package com.taobao.live4anchor.college.content;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.ArticleData;
import com.taobao.live4anchor.college.span.RoundedTagSpan;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public View articleLayout;
    public TUrlImageView coverView;
    public TextView titleView;
    public TextView contentView;
    public TUrlImageView authorIconView;
    public TextView authorNameView;
    public TextView timeView;
    public TextView likeView;
    public TextView seesView;
    public ArticleViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        articleLayout = itemView.findViewById(R.id.college_article_layout);
        coverView = itemView.findViewById(R.id.college_article_cover_view);
        titleView = itemView.findViewById(R.id.college_article_title_view);
        contentView = itemView.findViewById(R.id.college_article_content_view);
        authorIconView = itemView.findViewById(R.id.college_article_anchor_icon_view);
        authorNameView = itemView.findViewById(R.id.college_article_anchor_title_view);
        timeView = itemView.findViewById(R.id.college_article_time_view);
        likeView = itemView.findViewById(R.id.college_article_like_view);
        seesView = itemView.findViewById(R.id.college_article_sees_view);

    }

    /**
     * isWide picks the container width. Wide uses the screen width minus 130dp with no left
     * margin; otherwise it uses the screen width minus 20dp with a 10dp left margin, which leaves
     * 10dp on each side. For example, a 1080px screen at density 3 gives 690px, or 1020px with a
     * 30px margin.
     */
    public void bind(ArticleData articleData, boolean isWide) {

        if (articleData != null) {
            // 封面
            if (TextUtils.isEmpty(articleData.picUrl)) {
                // An empty or null picUrl hides the cover. The else branch makes it visible again
                // for recycled holders.
                coverView.setVisibility(View.GONE);
            } else {
                coverView.setVisibility(View.VISIBLE);
                coverView.setImageUrl(articleData.picUrl);
            }
            // 是否置顶
            if (articleData.top) {
                // Pinned articles get a two-character tag prefix. The span covers indexes 0 to 2,
                // so the range must change with the prefix length.
                SpannableString string = new SpannableString("置顶" + articleData.title);
                string.setSpan(new RoundedTagSpan(Color.parseColor("#FF5000"), Color.parseColor("#FFFFFF"), 10, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(string);
            } else {
                titleView.setText(articleData.title);
            }

            // 内容
            contentView.setText(articleData.content);
            // 作者头像
            if (TextUtils.isEmpty(articleData.authorPicUrl)) {

                // Fallback avatar used when the author has no picture URL.
                authorIconView.setImageUrl("//img.example/avatar/getAvatar.do?userId=1000000000000&width=160&height=160&type=sns");
            } else {

                authorIconView.setImageUrl(articleData.authorPicUrl);
            }
            authorNameView.setText(articleData.authorNickName);
            // like and pv are appended as they are, so a null value shows up as the text "null".
            likeView.setText("点赞" + articleData.like);
            seesView.setText("浏览" + articleData.pv);

            // createTime must be epoch milliseconds as a string; Long.parseLong throws on null or
            // non-numeric input. The Long is formatted as year-month-day in the default time zone.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(articleData.createTime));
            timeView.setText(date);

        }
        // This runs even when articleData is null, so the container width is always reset for the
        // current layout mode.
        if (isWide) {
            articleLayout.post(new Runnable() {
                @Override
                public void run() {
                    int width = DensityUtil2.getScreenWidth(rootView.getContext()) - DensityUtil2.dp2px(
                            rootView.getContext(), 130.0F);
                    // The cast requires the container's parent to be a LinearLayout; any other
                    // parent throws ClassCastException when the runnable runs.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) articleLayout.getLayoutParams();
                    params.width = width;
                    params.leftMargin = 0;
                    articleLayout.setLayoutParams(params);
                }
            });
        } else {
            articleLayout.post(new Runnable() {
                @Override
                public void run() {
                    int width = DensityUtil2.getScreenWidth(rootView.getContext()) - DensityUtil2.dp2px(rootView.getContext(), 20.0F);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) articleLayout.getLayoutParams();
                    params.width = width;
                    params.leftMargin = DensityUtil2.dp2px(rootView.getContext(), 10.0F);
                    articleLayout.setLayoutParams(params);
                }
            });
        }
    }

}
