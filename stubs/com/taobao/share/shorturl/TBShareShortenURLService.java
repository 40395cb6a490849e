// Stand-in for the share SDK's URL shortener com.taobao.share.shorturl.TBShareShortenURLService (outside code): it asks
// the short-link server for a short form of a URL. No short-link server can be reached here, so, as when the real
// call fails, there is no short URL (null) and callers keep the long one.
package com.taobao.share.shorturl;

public class TBShareShortenURLService {

    /** The short form of longUrl, or null when the server gives none. */
    public String shortenURL(String longUrl) {
        return null;
    }
}
