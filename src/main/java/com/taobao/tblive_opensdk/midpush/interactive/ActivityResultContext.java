/*
 * Holds the request code, result code and result intent of one activity result as a serializable
 * value.
 */
package com.taobao.tblive_opensdk.midpush.interactive;

import android.content.Intent;

import java.io.Serializable;

public class ActivityResultContext implements Serializable {

    public int requestCode;
    public int resultCode;
    public Intent data;
    
}
