// Stand-in for the mini program kernel's extension point com.alibaba.ariver.resource.api.extension.ResourcePerceptionResponsePoint:
// told when a resource a page loads has answered.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;

import java.util.Map;

public interface ResourcePerceptionResponsePoint extends Extension {
    void onResourceResponse(String url, int responseCode, String errorMessage, Map<String, String> headers, long responseEnd, long responseSize);
}
