package com.taobao.live4anchor.college.data;

import java.util.List;

/**
 * The college's course list (one row of type 24): the articleDTOList pages of the course query.
 */
public class CourseData {
    public List<CourseItem> courses;

    public static class CourseItem {
        public String imageUrl;
        public String title;
        public String content;
        public String pv;
        /** The number of lessons. */
        public String count;
        /** "true" marks a selected (featured) course. */
        public String jp;
        public String redirectUrl;
    }
}
