/*
 * Groups the contract types of the image detail screen: the back-press interface the component
 * implements, an empty state, the props the component is built from, and a set of event name
 * strings. The Props fields are public and filled in directly, mostly by
 * ImageDetailFragment.initData.
 */
package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.ArrayList;

public class ImageDetailContract {

    public interface Interface {
        void onBackPressed();
    }

    public static class State extends BaseState {
    }

    public static class Props {
        public String identity;
        public int cvsType;
        public int bizType;
        public String dataSource;
        public String entityType;
        public ImageBucket bucket;
        public int type;
        public int curIndex;
        public String pageName;
        /**
         * These defaults hold only for code that builds Props itself. ImageDetailFragment reads
         * these keys with Bundle getters that have no fallback, so a missing key gives false, 0 or
         * 0L instead.
         */
        public boolean enableOriginal = true;
        public boolean enableEditImage = true;
        public int maxCount = 9;
        /**
         * With Long.MAX_VALUE as the default, every long size is within the limit.
         */
        public long maxVideoSize = Long.MAX_VALUE;
        public long maxImageSize = Long.MAX_VALUE;
        /**
         * 0 is never a valid Android resource id.
         */
        public int defaultImageResId = 0;
        public boolean enableVideo = true;

        public String maxToast;//达到maxCount后的toast 可配置

        public String topCenterText;//可配置

        public String rightBottomText;//可配置

        public ArrayList<ImageItem> preCheckedList;//已选择的列表

        public String ccode;

        public boolean chooseOriginal = false; // 默认不选中原图

        public boolean chooseExpressionMessage = true;// 是否选中表情包消息

        public boolean chooseVideoMessage = true;//选中视频消息

    }

    public static class Event {
        /**
         * Each value is the same text as its field name.
         */
        public static String EVENT_IMAGE_LAYOUT_SINGLE_TOUCH = "EVENT_IMAGE_LAYOUT_SINGLE_TOUCH";
        public static String EVENT_IMAGE_LAYOUT_LONGCLICK = "EVENT_IMAGE_LAYOUT_LONGCLICK";
        public static String EVENT_IMAGE_LAYOUT_SCALE_BEGIN = "EVENT_IMAGE_LAYOUT_SCALE_BEGIN";
        public static String EVENT_DRAGGING_MESSAGE = "EVENT_DRAGGING_MESSAGE";
        public static String EVENT_VIDEO_LAYOUT_LONGCLICK = "EVENT_VIDEO_LAYOUT_LONGCLICK";
        public static String EVENT_VIDEO_MEDIA_CONTROLLER_HIDE = "EVENT_VIDEO_MEDIA_CONTROLLER_HIDE";
        public static String EVENT_VIDEO_MEDIA_CONTROLLER_SHOW = "EVENT_VIDEO_MEDIA_CONTROLLER_SHOW";
        public static String EVENT_VIDEO_START = "EVENT_VIDEO_START";
        public static String EVENT_VIDEO_PAUSE = "EVENT_VIDEO_PAUSE";
        public static String EVENT_CHANGE_MESSAGE = "EVENT_CHANGE_MESSAGE";
    }

}
