package com.taobao.ugc.mini.viewmodel;

/**
 * The page section of a publish page's view model: the API the page's content is submitted to.
 * Parsed from the section's JSON.
 */
public class PageViewModel {

    public SubmitApi submitApi;

    public static class SubmitApi {
        public String apiName;
        public String version;
    }
}
