/*
 * Fills a recycled answer row from a QAContentData. The constructor looks up the child views once,
 * and bindData writes the parent article's title and ask count, then the comment body, author,
 * avatar, like count and official badge. All of these come from data.commentDetailVO; when that is
 * null, or its content is empty, the whole content block is hidden. Because the holder is reused,
 * a view keeps what an earlier bind set unless a branch here resets it. For example, the title is
 * not cleared when parentArticle is null.
 */
package com.taobao.live4anchor.college.content;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.QAContentData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class QAContentViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public LinearLayout contentLayout;
    public TextView titleView,totalView, nameView, contentView, likeView, officialView;
    public TUrlImageView iconView;
    public LinearLayout totalLayout;
    public QAContentViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        titleView = (TextView) rootView.findViewById(R.id.college_qa_title);
        contentView = (TextView) rootView.findViewById(R.id.college_qa_content);
        iconView = (TUrlImageView) rootView.findViewById(R.id.college_qa_icon_view);
        nameView = (TextView) rootView.findViewById(R.id.college_qa_name_view);
        likeView = (TextView) rootView.findViewById(R.id.college_sees_like_view);
        officialView = (TextView) rootView.findViewById(R.id.college_qa_offical_view);
        totalLayout = (LinearLayout) rootView.findViewById(R.id.college_qa_total_layout);
        totalView = (TextView) rootView.findViewById(R.id.college_qa_total_view);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.college_qa_content_layout);
    }
    public void bindData(QAContentData data ){
        // A null item returns at once, so every view keeps what the last bind set.
        if(data == null) return;
        if(data.commentDetailVO != null && data.commentDetailVO.parentArticle != null){
            titleView.setText(data.commentDetailVO.parentArticle.title);
        }
        if(data.commentDetailVO != null){
            // This makes the block visible first so the content check below can still hide it. A
            // row hidden by an earlier empty comment becomes visible again here.
            contentLayout.setVisibility(View.VISIBLE);
            if(data.commentDetailVO.parentArticle != null){
                // The like string is appended to the fixed prefix as it is. A null or empty value
                // hides the count row instead.
                if(!TextUtils.isEmpty(data.commentDetailVO.parentArticle.like)){
                    // Both totalLayout and totalView are shown here, matching the else branch
                    // that hides both.
                    totalLayout.setVisibility(View.VISIBLE);
                    totalView.setVisibility(View.VISIBLE);
                    totalView.setText("同问 " +data.commentDetailVO.parentArticle.like);
                }else{
                    totalLayout.setVisibility(View.GONE);
                    totalView.setVisibility(View.GONE);
                }
            }
            // Empty or null content hides the whole block. The name, avatar and like views inside
            // it are not updated in that case and keep their previous values.
            if(TextUtils.isEmpty(data.commentDetailVO.content)){
                contentLayout.setVisibility(View.GONE);
            }else{
                contentView.setText(data.commentDetailVO.content);
                nameView.setText(data.commentDetailVO.commenterNick);
                // Without interact data the like counter is hidden. With it, likeCount is appended
                // to the label text unchanged.
                if(data.commentDetailVO.interactDataDTO != null){
                    likeView.setVisibility(View.VISIBLE);
                    likeView.setText("点赞" + data.commentDetailVO.interactDataDTO.likeCount);

                }else{
                    likeView.setVisibility(View.GONE);
                }
                // A missing logo falls back to a fixed default avatar URL, so this branch always
                // replaces the image left by a previous commenter.
                if(TextUtils.isEmpty(data.commentDetailVO.commenterLogo)){
                    iconView.setImageUrl("//wwc.alicdn.com/avatar/getAvatar.do?userId=2209491395301&width=160&height=160&type=sns");
                }else {
                    iconView.setImageUrl(data.commentDetailVO.commenterLogo);
                }
                // Official must be exactly the string "true". Null, "TRUE" or any other value
                // hides the badge.
                if("true".equals(data.commentDetailVO.official)){
                    officialView.setVisibility(View.VISIBLE);
                }else{
                    officialView.setVisibility(View.GONE);
                }
            }
        }else{
            contentLayout.setVisibility(View.GONE);
        }
    }
}
