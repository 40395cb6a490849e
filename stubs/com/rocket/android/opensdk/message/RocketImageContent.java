// Stand-in for the Flychat (rocket) share SDK's com.rocket.android.opensdk.message.RocketImageContent:
// an image by URL.
package com.rocket.android.opensdk.message;

public class RocketImageContent {
    public final String mImageUrl;

    public RocketImageContent(String imageUrl) {
        mImageUrl = imageUrl;
    }
}
