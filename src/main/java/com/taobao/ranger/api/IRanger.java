package com.taobao.ranger.api;

/**
 * The in-app ranger service, as its binder: given the app's compat, it maps a URL to the one the
 * user's A/B test bucket should open.
 */
public interface IRanger {
    void setCompat(AbstractRangerCompat compat);

    String getUrl(String originUrl);
}
