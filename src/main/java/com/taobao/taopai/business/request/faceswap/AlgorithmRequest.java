package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * An algorithm gateway call: the service, its parameters as a JSON string and the caller's source.
 */
public class AlgorithmRequest implements Serializable {
    public String serviceId;
    public String params;
    public String src;
}
