/*
 * Holds a Weex render request: template URL, data string, options map, page name and size; width
 * and height stay -1 until set.
 */
package com.taobao.message.container.ui.component.weex;

import java.util.Map;

public class WeexVO {

	public String data;

	public Map<String,Object> opt;

	public String wxUrl;

	public int width = -1;

	public int height = -1;

	public String pageName;
}
