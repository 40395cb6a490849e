package com.taobao.taopai.business.image.external;

/**
 * What the user did in the image editor this time (cropped, drew, added labels), set by the
 * editor as it happens.
 */
public class EditStatistics {

    public static class ExternalEvents {
        private static boolean cropped;
        private static boolean graffitiUsed;
        private static boolean labelUsed;

        public static void setCropped(boolean cropped) {
            ExternalEvents.cropped = cropped;
        }

        public static void setGraffitiUsed(boolean graffitiUsed) {
            ExternalEvents.graffitiUsed = graffitiUsed;
        }

        public static void setLabelUsed(boolean labelUsed) {
            ExternalEvents.labelUsed = labelUsed;
        }
    }
}
