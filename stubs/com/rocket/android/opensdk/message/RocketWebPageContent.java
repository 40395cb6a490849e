// Stand-in for the Flychat (rocket) share SDK's com.rocket.android.opensdk.message.RocketWebPageContent:
// a web page by URL.
package com.rocket.android.opensdk.message;

public class RocketWebPageContent {
    public final String mWebPageUrl;

    public RocketWebPageContent(String webPageUrl) {
        mWebPageUrl = webPageUrl;
    }
}
