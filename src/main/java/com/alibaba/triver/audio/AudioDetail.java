/*
 * Mutable holder for one track's source url and display fields. It does not override equals, so
 * two details compare equal only when they are the same object.
 */
package com.alibaba.triver.audio;

public class AudioDetail {

    public String url;
    public String name;
    public String coverImage;
    public String webUrl;
    public String author;
    public String epName;
    public String extraDesc;
    public boolean recordPlayState;

}
