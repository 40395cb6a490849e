/*
 * Filter entry that adds nothing to the shared base fields.
 */
package com.taobao.taopai.business.record.preview.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class FunnyFilterBean extends FunnyBaseBean implements Serializable {
}
