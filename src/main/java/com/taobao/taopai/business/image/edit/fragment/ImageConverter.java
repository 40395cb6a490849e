/*
 * Maps each MediaImage to a new external Image, in list order. The numeric id becomes a string,
 * and the regular path is used as both the original and the working path. A null input list
 * throws.
 */
package com.taobao.taopai.business.image.edit.fragment;

import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.Image;

import java.util.ArrayList;
import java.util.List;

class ImageConverter {
    public static List<Image> convertToImages(List<MediaImage> imgs) {
        List<Image> img = new ArrayList<>();
        for (MediaImage i : imgs) {
            Image image = new Image();
            image.id = String.valueOf(i.getId());
            image.setOriginalPath(i.getRegularPath());
            image.setPath(i.getRegularPath());
            img.add(image);
        }
        return img;
    }
}
