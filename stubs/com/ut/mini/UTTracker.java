// Stand-in for the user-tracking SDK tracker (com.ut.mini.UTTracker): accepts the calls and records
// nothing; there is no tracking server here.
package com.ut.mini;

import java.util.Map;

public class UTTracker {
    public void send(Map<String, String> hit) {
    }

    public void pageAppear(Object page, String pageName) {
    }

    public void pageDisAppear(Object page) {
    }

    public void updatePageName(Object page, String pageName) {
    }

    /** Nothing is recorded, so no page has properties: null, as for an unknown page. */
    public Map<String, String> getPageProperties(Object page) {
        return null;
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
    }

    public void updatePageUtparam(Object page, String utparam) {
    }

    public void updateNextPageProperties(Map<String, String> properties) {
    }

    public void pageAppearDonotSkip(Object page) {
    }

    public void updateNextPageUtparam(String utparam) {
    }

    public void pageAppear(Object page) {
    }

    public void updatePageUrl(Object page, android.net.Uri uri) {
    }

    public void skipPage(Object page) {
    }

    /** Nothing is recorded, so no page has a previous spm/scm: null. */
    public String getPageSpmPre(android.app.Activity page) {
        return null;
    }

    public String getPageScmPre(android.app.Activity page) {
        return null;
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
    }
}
