package com.taobao.taopai.business;

import android.content.Intent;

import java.io.Serializable;

/**
 * The QnA question picker the record page opens for a result (REQUEST_QNA). No file of the tree
 * holds the page itself, and its address PageUrlConstants.QNA_PAGE_URL is unset, so starting it
 * fails; this holds what the record page reads back from it: the chosen question, under the key
 * "qna_info" the record page hands it in.
 */
public class TPQNAActivity {

    public static final String KEY_QNA_INFO = "qna_info";

    /** A question: its id and title. */
    public static class QNAModel implements Serializable {
        public String id;
        public String title;
    }

    public static QNAModel getSelectedInfo(Intent data) {
        Serializable info = data.getSerializableExtra(KEY_QNA_INFO);
        return info instanceof QNAModel ? (QNAModel) info : null;
    }
}
