// Stand-in for the image decoder's com.taobao.pexode.mimetype.DefaultMimeTypes: the formats the callers ask about.
package com.taobao.pexode.mimetype;

public class DefaultMimeTypes {
    public static final MimeType WEBP = new MimeType("WEBP");
    public static final MimeType WEBP_A = new MimeType("WEBP_A");
}
