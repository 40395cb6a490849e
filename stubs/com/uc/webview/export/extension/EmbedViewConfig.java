// Stand-in for the UC web core's com.uc.webview.export.extension.EmbedViewConfig: the settings of a native view
// embedded in a page; mObjectParam holds the attributes the page gave the embedded element.
package com.uc.webview.export.extension;

import java.util.Map;

public class EmbedViewConfig {
    public Map mObjectParam;
}
