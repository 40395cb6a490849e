/*
 * A serializable holder of four public string fields with no methods, so nothing checks their
 * values.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialCompatSubPoint implements Serializable {
    public String targetUrl;
    public String displayName;
    public String textColor;
    public String animationType;
}
