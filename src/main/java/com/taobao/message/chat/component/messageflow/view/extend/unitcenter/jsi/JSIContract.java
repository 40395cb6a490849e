package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi;

import java.util.HashMap;
import java.util.Map;

/** The JSI component's contract: a script to run by url (or inline data) in a JSI context. */
public class JSIContract {

    /** The props: the script, its url and inline data, the template cache time and the context's ext values. */
    public static class JSProps {
        private final JSVO jsVO;
        private final String url;
        private String data;
        private int cacheTime;
        private Map<String, String> ext = new HashMap<>();

        public JSProps(JSVO jsVO, String url) {
            this.jsVO = jsVO;
            this.url = url;
        }

        public JSVO getJsVO() {
            return jsVO;
        }

        public String getUrl() {
            return url;
        }

        public String getData() {
            return data;
        }

        public int getCacheTime() {
            return cacheTime;
        }

        public void setCacheTime(int cacheTime) {
            this.cacheTime = cacheTime;
        }

        public Map<String, String> getExt() {
            return ext;
        }

        public void setExt(Map<String, String> ext) {
            this.ext = ext;
        }
    }

    /** The script: its url and its source once loaded. */
    public static class JSVO {
        public String url;
        public String data;

        public JSVO(String url) {
            this.url = url;
        }
    }

    public interface Interface {
        void render(JSVO vo);
    }
}
