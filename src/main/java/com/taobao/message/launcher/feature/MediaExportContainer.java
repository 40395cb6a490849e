/*
 * Process-wide holder for one TpMediaExporter, created on the first obtain() call with fixed
 * business names and reused after that.
 */
package com.taobao.message.launcher.feature;

import com.taobao.taopai2.export.TpMediaExporter;

public class MediaExportContainer {

    private TpMediaExporter exporter = null;

    /**
     * Loading this holder class on the first getInstance call creates INSTANCE, and JVM class
     * initialization makes that happen only once.
     */
    private static class SingletonHolder {
        private static final MediaExportContainer INSTANCE = new MediaExportContainer();
    }

    private MediaExportContainer() {

    }

    public static final MediaExportContainer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public TpMediaExporter obtain() {
        if (exporter == null) {
            exporter = new TpMediaExporter("message","tb_message_bc");
        }
        return exporter;
    }
}
