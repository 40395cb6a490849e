/*
 * Holds one interceptor's outcome: whether to block, and whether to stop the chain.
 */
package com.taobao.taopai.business.bizrouter.interceptor;

public class InterceptorResult {
    public boolean intercept;
    public boolean consumed;
}
