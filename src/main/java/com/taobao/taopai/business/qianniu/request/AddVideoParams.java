package com.taobao.taopai.business.qianniu.request;

/** Request data of the video-create API: the uploaded file and the title, description and group it is filed under. */
public class AddVideoParams {
    public String fileId;
    public String title;
    public String description;
    public long groupId;
}
