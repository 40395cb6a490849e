/*
 * Holds the homepage teacher list plus an action string for the view-all entry.
 */
package com.taobao.live4anchor.college.data.homePage;

import java.util.List;

public class HPTeachersData {
    public static int TYPE_MORE = 17;
    public static int TYPE_TEACHER = 18;

    public static class Teacher {
        /**
         * "star":"0",
         * "teacherName":"",
         * "teacherDesc":""
         */
        public int type = TYPE_TEACHER;
        public String url;
        public String star;
        public String peasonUrl;
        public String teacherName;
        public String teacherDesc;
    }

    public List<Teacher> teacherList;
    public String action; // 查看全部讲师 return '15:會極';
}
