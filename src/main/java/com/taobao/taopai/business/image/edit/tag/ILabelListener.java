package com.taobao.taopai.business.image.edit.tag;

/**
 * Told how an {@link OnionLabel} is dragged and tapped; while it is dragged, the listener clamps
 * its new left and top (in parent pixels) to where the label may go.
 */
public interface ILabelListener {

    void onLabelMove(OnionLabel label, int x, int y);

    void onLabelMoveRelease(OnionLabel label);

    /** A tap beside the dot; guide labels pass empty text. */
    void onLabelClicked(int index, String text);

    int onClampLeft(OnionLabel label, int left);

    int onClampTop(OnionLabel label, int top);
}
