/*
 * Implementations receive the rendered view and its params on success or refresh, and raw params
 * from weex callbacks.
 */
package com.taobao.unit.center.templatesync.unitcenter.lisenter;

import android.view.View;

import java.util.Map;

/** Told how rendering a unit center view went. */
public interface IUnitCenterViewLisenter {

    void onSuccess(View view, Map<String, Object> params);

    /**
     * The arguments come in the order eCode then eMessage, the reverse of
     * IUnitCenterNameLisenter.onError.
     */
    void onError(View view, String eCode, String eMessage);

    void onRefresh(View view, Map<String, Object> params);

    void onUnitCenterWeexCallBack(Map<String, Object> params);
}
