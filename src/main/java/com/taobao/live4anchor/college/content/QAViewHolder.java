/*
 * Holds the quiz and customer layouts of a Q&A row, looked up once from the row's root view. It
 * binds no data itself.
 */
package com.taobao.live4anchor.college.content;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.live4anchor.R;

public class QAViewHolder extends RecyclerView.ViewHolder{
    public RelativeLayout quizView;
    public RelativeLayout customerView;
    public QAViewHolder(View rootView) {
        super(rootView);
        quizView = (RelativeLayout) rootView.findViewById(R.id.college_qa_quiz_view);
        customerView = (RelativeLayout) rootView.findViewById(R.id.college_qa_customzer_view);
    }

}
