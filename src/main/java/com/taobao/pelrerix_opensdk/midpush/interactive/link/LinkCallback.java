/*
 * Callback contract for a link session: cancellation, or the chosen material's id.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

public interface LinkCallback {

    void onLinkCancel();

    void onMaterialSelected(long materialId);
}
