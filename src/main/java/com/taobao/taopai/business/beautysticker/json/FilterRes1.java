package com.taobao.taopai.business.beautysticker.json;

import java.io.File;
import java.io.Serializable;

/**
 * A filter resource of the editor and recorder panels: the live kit's KBFilterRes1 fields, plus
 * the folder the filter was unpacked to and its place in the list (-1 when it has none).
 */
public class FilterRes1 implements Serializable {
    public int id = -1;
    public String name;
    public int alpha = -1;
    public boolean alphaEnable;
    public int filterIndex;
    public int drawableId;
    public boolean choosed = false;
    public String logo;
    public String tid;
    public String zipUrl;
    public int status;
    public boolean showTip = false;
    public String filterPath;
    public String key;
    public int mix;
    public int type = 0;
    public File dir;
    public String dirPath;
    public int position = -1;
}
