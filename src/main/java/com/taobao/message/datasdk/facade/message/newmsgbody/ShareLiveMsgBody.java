/*
 * Shared live-stream message view exposing a structured footer and video details. Both are
 * converted from originData by MessageBodyUtil under the "footer" and "videoInfo" keys, and this
 * class adds no setters.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.io.Serializable;
import java.util.Map;

public class ShareLiveMsgBody extends AbstractShareMsgBody {

    public ShareLiveMsgBody() {
    }

    public ShareLiveMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public ShareMsgFooter getFooter(){
        return MessageBodyUtil.getShareMsgFooter(originData, "footer");
    }

    public VideoInfo getVideoInfo(){
        return MessageBodyUtil.getVedeoInfo(originData, "videoInfo");
    }

    /**
     * Plain Serializable bean that receives the converted video details. Its setters only change
     * this object's own fields.
     */
    public static class VideoInfo implements Serializable {
        private String name;
        private String pic;
        private String typUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTypUrl() {
            return typUrl;
        }

        public void setTypUrl(String typUrl) {
            this.typUrl = typUrl;
        }
    }

}
