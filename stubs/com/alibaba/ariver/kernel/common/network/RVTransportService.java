// Stand-in for the mini program kernel's transport service (com.alibaba.ariver.kernel.common.network.RVTransportService):
// what the host sets for the kernel's http requests and file downloads.
package com.alibaba.ariver.kernel.common.network;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;

public interface RVTransportService extends Proxiable {
    RVHttpResponse httpRequest(RVHttpRequest request);

    void addDownload(RVDownloadRequest request, RVDownloadCallback callback);
}
