package com.taobao.live4anchor.college.data.home;

import java.util.List;

/**
 * The college home page's teachers card ("jinpaijiangshi"): its teachers, followed by one item
 * whose marker is MARKER (the "more" cell), and the card's action.
 */
public class TeachersData {
    /** The view type of a teacher cell; MARKER is the "more" cell's (as HPTeachersData's TYPE_MORE). */
    public static final int MARKER = 17;
    public static final int TYPE_TEACHER = 18;

    public List<TeacherItem> teachers;
    public String action;

    public static class TeacherItem {
        public int viewType = TYPE_TEACHER;
        public String imageUrl;
        public String title;
        public String detail;
        /** "1" marks a popular teacher. */
        public String hot;
        public String linkUrl;
    }
}
