// Stand-in for the interactive SDK's picked picture (com.taobao.interact.publish.service.Image): the
// path of the picture file.
package com.taobao.interact.publish.service;

public class Image {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
