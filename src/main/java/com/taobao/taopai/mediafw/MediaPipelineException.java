/*
 * Tags a pipeline failure with the node name, id and source. Both the message and a packed numeric
 * code carry these.
 */
package com.taobao.taopai.mediafw;

import java.util.Locale;

public final class MediaPipelineException extends Exception {
    public String nodeName;
    public int nodeId;
    public int source;

    public MediaPipelineException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        // The top bit is set, the source shifts to bit 16 and up, and the node id is masked to 16
        // bits. Source 2 with node 5 gives 0x80020005.
        return 0x80000000 | (source << 16) | (nodeId & 0xFFFF);
    }

    @Override
    public String getMessage() {
        String nodeDescription = String.format(Locale.ROOT, "[name=%s id=%d source=%d] ",
                nodeName, nodeId, source);

        String message = super.getMessage();
        // Without a cause message, only the bracketed node description is returned.
        if (null == message) {
            return nodeDescription;
        }

        return nodeDescription + message;
    }
}
