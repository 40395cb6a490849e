package com.taobao.taopai.business.qianniu.home;

import java.io.Serializable;
import java.util.List;

/** The video-making courses shown on the home screen. */
public class CourseListModel implements Serializable {
    public List<CourseModel> result;

    /** A course: its title, cover image and the page it opens. */
    public static class CourseModel implements Serializable {
        public String title;
        public String coverUrl;
        public String url;
    }
}
