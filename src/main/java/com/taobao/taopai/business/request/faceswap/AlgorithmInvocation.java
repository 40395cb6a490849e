package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * The algorithm gateway's answer to an asynchronous call; no caller reads its fields.
 */
public class AlgorithmInvocation implements Serializable {
}
