// Stand-in for the mini program kernel's extension point com.alibaba.ariver.resource.api.extension.ResourcePerceptionRequestPoint:
// told when a page starts loading a resource.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;

import java.util.Map;

public interface ResourcePerceptionRequestPoint extends Extension {
    void onResourceRequest(String url, String method, Map<String, String> headers, long requestStart);
}
