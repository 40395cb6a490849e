/*
 * Holds one page of upload tasks from the task query, together with the reject and pending counts.
 * size() and getTask() let callers read the page without first checking videoResponseVO for null.
 * UploadVO carries the paging numbers that decide whether another page exists.
 */
package com.taobao.taopai.business.request.upload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadTaskModel implements Serializable {
    // reject task
    public int rejectNum;
    // process task
    public int pendingNum;
    // video information list
    public UploadVO videoResponseVO;

    public int size(){
        if(videoResponseVO == null)
            return 0;
        return videoResponseVO.size();
    }

    /**
     * Returns a new empty list only when videoResponseVO is null. Otherwise it returns that
     * object's own list, which can still be null if the response left it out.
     */
    public List<UploadTaskBean> getTask(){
        if(videoResponseVO == null)
            return new ArrayList<>();
        return videoResponseVO.list;
    }

    public static class UploadVO implements Serializable{
        //总条数
        public int total;
        //页码
        public int pageNum;
        //每页条数
        public int pageSize;
        //总页数
        public int totalPage;

        public ArrayList<UploadTaskBean> list;

        public int size(){
            return list==null?0:list.size();
        }

        /**
         * 当前是否可以加载更多
         */
        public boolean canLoadMore(){
            // True while more pages remain. For example, totalPage 3 with pageNum 2 gives true,
            // and pageNum 3 gives false.
            return this.totalPage > this.pageNum;
        }
    }

    /**
     * The status constants are ints while the status field is a String, so comparing the two needs
     * a conversion first.
     */
    public static class UploadTaskBean implements Serializable {
        // 料子
        public static final String VIDEO_TYPE_MATERIAL = "material";
        // 含义：未通过 value：-1
        public static final int REJECT_BY_MAN = -1;
        // 待鉴定
        public static final int PENDING = 0;
        // 通过
        public static final int PASSED = 1;
        // ing
        public static final int ING = 2;
        public static final int NO_NEED = 666;
        // 主键
        public String id;
        // 含义：标题 value：要发布的标题
        public String title;
        // 封面
        public String coverImg;
        public String detailUrl;
        // video url
        public String videoUrl;
        public String taskKey;
        // 视频类型
        public String videoType;
        public String localVideoPath;
        // 状态 取值： 0：待鉴定 1：已通过 2鉴定中
        public String status;
        // 状态描述
        public String statusDesc;
        // 是否已推送审核状态
        public String pushStatusDesc;
        // 创建时间
        public String gmtCreate;
        // channel
        public String channel;
        //宽度
        public String width;
        //高度
        public String height;
        //id
        public String videoId;
        public String duration;
        //contentId
        public String contentId;


        /**
         * Includes only id and title; every other field is left out of the text.
         */
        @Override
        public String toString(){
            return "Task:{id='"+id+"', title='"+title+"'}";
        }
    }
}
