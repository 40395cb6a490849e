/*
 * Wraps a DoubleClickFavView as a room view component and feeds it double-click positions from the
 * event bus. The component registers itself as a listener when constructed and unregisters in
 * onDestroy. onCreateView inflates the layout from the stub, and only after that can events reach
 * the view, because onEvent forwards a PointF payload to showDoubleClickFav only when the view was
 * found.
 */
package com.taobao.taolive.room.ui.doubleclickfav;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;

public class DoubleClickFavFrame extends ViewComponent implements EventListener2 {

    private DoubleClickFavView mDoubleClickFavView;

    public DoubleClickFavFrame(Context context) {
        this(context, false);
    }

    public DoubleClickFavFrame(Context context, boolean isPush) {
        super(context, isPush);
        EventBus2.getInstance().addListener(this);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_room_double_click_fav_layout);
            // The view is kept only if the inflated root is a DoubleClickFavView. Otherwise
            // mDoubleClickFavView stays null, getComponentView returns null and events are
            // dropped.
            mContainer = stub.inflate();
            if (mContainer instanceof DoubleClickFavView) {
                mDoubleClickFavView = (DoubleClickFavView) mContainer;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().removeListener(this);
    }

    @Override
    public View getComponentView() {
        return mDoubleClickFavView;
    }

    @Override
    public void onEvent(String eventTag, Object eventParams) {
        // Checks the tag again and requires a PointF payload, so other tags and other payload
        // types are ignored.
        if ("com.taolive.taolive.room.double_click_favor_show".equals(eventTag)) {
            if (eventParams instanceof PointF) {
                if (mDoubleClickFavView != null) {
                    mDoubleClickFavView.showDoubleClickFav((PointF) eventParams);
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taolive.taolive.room.double_click_favor_show"};
    }

}
