package com.alibaba.triver.kit.alibaba.network;

import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;

import java.io.ByteArrayInputStream;

import anetwork.channel.Response;

/**
 * Turns a network channel response into the kernel's http response: status code, headers, and the
 * body as a stream when there is one.
 */
public class ResponseConverter {

    public static RVHttpResponse convert(Response response) {
        RVHttpResponse rvHttpResponse = new RVHttpResponse();
        if (response == null) {
            return rvHttpResponse;
        }
        rvHttpResponse.setStatusCode(response.getStatusCode());
        rvHttpResponse.setHeaders(response.getConnHeadFields());
        if (response.getBytedata() != null) {
            rvHttpResponse.setResStream(new ByteArrayInputStream(response.getBytedata()));
        }
        return rvHttpResponse;
    }
}
