package com.taobao.taopai.business.qianniu.home;

/** Request data of the course list API, which the home screen sends without parameters. */
public class FetchCourseRequestParams {
}
