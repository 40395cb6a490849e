/*
 * Adds no members, so only what IUTDevice itself provides applies.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import com.taobao.gardelix.framework.adapter.utils.IUTDevice;

public class DefaultUTDevice implements IUTDevice {

}
