// Stand-in for the Flychat (rocket) share SDK's com.rocket.android.opensdk.message.RocketShareMessage:
// the share request sent to the Flychat app.
package com.rocket.android.opensdk.message;

public class RocketShareMessage {

    public static class Req extends BaseReq {
        public RocketMediaContent mMediaContent;
    }
}
