package com.taobao.taopai.business.beautyfilter;

/**
 * Told when a record page panel window (filters, stickers) is dismissed.
 */
public interface WindowDismissListener {
    void windowDismiss();
}
