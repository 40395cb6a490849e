package com.taobao.taopai.business.qianniu.home;

import mtopsdk.mtop.domain.BaseOutDo;

/** Response envelope of the course list API. */
public class FethCourseResponse extends BaseOutDo {

    public CourseListModel data;

    @Override
    public CourseListModel getData() {
        return data;
    }
}
