/*
 * Shows the question header of the Q&A list, taking the quiz title and its ask count from
 * data.quizDTO.
 */
package com.taobao.live4anchor.college.content;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.QAContentData;

public class QATotalViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView titleView,totalView;
    public QATotalViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        titleView = (TextView) rootView.findViewById(R.id.college_qa_total_title);
        totalView = (TextView) rootView.findViewById(R.id.college_qa_total_view);
    }
    public void bindData(QAContentData data){
        if(data == null) return;
        // With no quizDTO the method returns early, so a recycled holder keeps the title and count
        // of its previous item.
        if (data.quizDTO == null){
            return;
        }else {
            titleView.setText(data.quizDTO.quizTitle);
            // The like value is appended to the fixed prefix as it is.
            totalView.setText("同问 "+ data.quizDTO.like);
        }
    }
}
