/*
 * Plain data holder for a red-point marker: an enabled flag, an expiry time and a type string.
 */
package com.taobao.message.datasdk.ext.resource.ext;

public class RedPointInfo {
    public boolean enable;
    public long expireTime;
    public String type;
}
