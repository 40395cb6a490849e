/*
 * Describes one question entry: the quiz itself, one comment on it, a content URL, and a quiz
 * type. All counts come as strings.
 */
package com.taobao.live4anchor.college.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 问答内容实体类, 用于Mtop请求返回数据解析<br>
 *
 */

public class QAContentData implements IMTOPDataObject {

    public QuizDTODTO quizDTO;

    /**
     * Nests the comment's author, text, time, like data, and parent article.
     */
    public CommentDetailVODTO commentDetailVO;

    public String quizContentUrl;

    public String quizType;

    public static class QuizDTODTO implements IMTOPDataObject {
        public String quizId;
        /**
         * A pre-formatted count, kept as a string.
         */
        public String fmtReplySumNum;
        public String quizTitle;
        public String like;
    }

    public static class CommentDetailVODTO implements IMTOPDataObject {

        public String commentId;
        public String commenterId;
        public String commenterLogo;
        public String commenterNick;
        public String commenterUrl;

        public String content;
        public String pv;

        public String fmtCreateTime;
        public InteractDataDTODTO interactDataDTO;
        public String official;

        public ParentArticle parentArticle;

        public static class ParentArticle implements IMTOPDataObject {
            public String title;
            public String like;
        }

        /**
         * Like data for the comment; likeCount and fmtLikeCount are both kept as strings.
         */
        public static class InteractDataDTODTO implements IMTOPDataObject {

            public String likeCount;

            public String likeStatus;
            public String fmtLikeCount;
        }

    }
}
