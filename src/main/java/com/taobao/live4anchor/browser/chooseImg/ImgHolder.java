/*
 * Holds the image, file-name label and checkbox of one list row; each view reference starts null.
 */
package com.taobao.live4anchor.browser.chooseImg;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ImgHolder {
    public ImageView imageView = null;
    public TextView fileName_textView = null;
    public CheckBox checkBox = null;
}
