// Stand-in for the image decoder's com.taobao.pexode.mimetype.MimeType: an image format by name.
package com.taobao.pexode.mimetype;

public class MimeType {
    private final String name;

    public MimeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
