/*
 * Callback for reporting whether a Slide resource download and its later use succeeded, each with
 * an error message on failure.
 */
package com.taobao.update.adapter;

public interface SlideMonitor<T> {
    void commitDownload(boolean success, String errorMsg);

    void commitUse(boolean success, String error);


    /**
     * No-op implementation that drops both reports.
     */
    public static class DiscardMonitor implements SlideMonitor<Object> {
        @Override
        public void commitDownload(boolean success, String errorMsg) {

        }

        @Override
        public void commitUse(boolean success, String error) {

        }
    }


}
