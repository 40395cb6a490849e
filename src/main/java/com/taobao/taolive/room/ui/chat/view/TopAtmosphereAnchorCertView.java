/*
 * Shows the anchor-certificate kind of banner: the base title, text and background, plus the
 * message's icon when it has one.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valtebex.taolive.sdk.model.message.TopAtmosphereMessage;

/** The anchor's certification banner: its title, tag name and tag icon. */
public class TopAtmosphereAnchorCertView extends TopAtmosphereView {

    public TopAtmosphereAnchorCertView(Context context, View container, TopAtmosphereDataProvider dataProvider,
                                       TopAtmosphereViewAnimationListener listener) {
        super(context, container, dataProvider, listener);
    }

    @Override
    protected TopAtmosphereMessage.TopAtmosphereMessageType getMessageType() {
        return TopAtmosphereMessage.TopAtmosphereMessageType.ANCHOR_CERTIFICATE;
    }

    @Override
    protected void bind(TopAtmosphereMessage message) {
        super.bind(message);
        // With no icon URL the icon stays GONE as the base bind left it, so an icon from an
        // earlier banner does not linger.
        if (!TextUtils.isEmpty(message.data.icon)) {
            mTagIcon.setImageUrl(message.data.icon);
            mTagIcon.setVisibility(View.VISIBLE);
        }
    }
}
