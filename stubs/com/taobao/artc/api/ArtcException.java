// Stand-in for the RTC engine's checked exception (com.taobao.artc.api.ArtcException): the failure an
// engine call reports, with its message.
package com.taobao.artc.api;

public class ArtcException extends Exception {
    public ArtcException(String message) {
        super(message);
    }
}
