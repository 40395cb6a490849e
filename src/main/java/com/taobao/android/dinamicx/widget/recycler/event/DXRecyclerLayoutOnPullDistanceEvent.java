/*
 * Event carrying the pull-to-refresh distance posted by RecyclerPullListener; the distance is kept
 * in a field and also placed in the args map under "distance" for expression handlers.
 */
package com.taobao.android.dinamicx.widget.recycler.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.expr_v2.ExprValue;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName DXRecyclerLayoutOnPullDistanceEvent
 * @Description 下拉距离监听回调数据
 */
public class DXRecyclerLayoutOnPullDistanceEvent extends DXEvent {
    /**
     * Also used by RecyclerPullListener to look up whether the node has a handler for this event.
     */
    public static final long DXRECYCLERLAYOUT_ONPULLDISTANCE_ANDROID = 3971096853043757787L;
    private int distance;

    public DXRecyclerLayoutOnPullDistanceEvent(int distance) {
        super(DXRECYCLERLAYOUT_ONPULLDISTANCE_ANDROID);
        this.distance = distance;

        Map<String, ExprValue> args = new HashMap<>();
        args.put("distance", ExprValue.of(distance));
        setArgs(args);
    }

    public int getDistance() {
        return distance;
    }
}
