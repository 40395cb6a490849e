/*
 * Shows the brand-hot kind of banner: the base title, text and background, plus the message's icon
 * when it has one.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valtebex.taolive.sdk.model.message.TopAtmosphereMessage;

/** A brand's hot-moment banner: its title, text and brand icon. */
public class TopAtmosphereBrandHotView extends TopAtmosphereView {

    public TopAtmosphereBrandHotView(Context context, View container, TopAtmosphereDataProvider dataProvider,
                                     TopAtmosphereViewAnimationListener listener) {
        super(context, container, dataProvider, listener);
    }

    @Override
    protected TopAtmosphereMessage.TopAtmosphereMessageType getMessageType() {
        return TopAtmosphereMessage.TopAtmosphereMessageType.BRAND_HOT;
    }

    @Override
    protected void bind(TopAtmosphereMessage message) {
        super.bind(message);
        // An empty icon URL keeps the icon hidden, since the base bind has just set it GONE.
        if (!TextUtils.isEmpty(message.data.icon)) {
            mTagIcon.setImageUrl(message.data.icon);
            mTagIcon.setVisibility(View.VISIBLE);
        }
    }
}
