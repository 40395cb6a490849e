/*
 * Holds one image folder's bucket id, display name, cover image and image list, and treats two
 * folders as equal when their names match.
 */
package com.taobao.taopai.business.share.imgpicker;

import java.util.List;

public class ImageFolder {
    public String bucketId;
    public String name;
    public ImageItem2 cover;
    public List<ImageItem2> images;

    @Override
    public boolean equals(Object o) {
        // Names are compared ignoring case; an argument of another type falls back to Object
        // identity equality.
        try {
            ImageFolder other = (ImageFolder) o;
            return this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
