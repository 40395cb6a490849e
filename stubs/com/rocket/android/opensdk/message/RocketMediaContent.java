// Stand-in for the Flychat (rocket) share SDK's com.rocket.android.opensdk.message.RocketMediaContent:
// what a share carries (an image or web page object, title, text, thumbnail URL, source).
package com.rocket.android.opensdk.message;

public class RocketMediaContent {
    public Object mMediaObject;
    public String mTitle;
    public String mContent;
    public String mThumbUrl;
    public String mSource;
}
