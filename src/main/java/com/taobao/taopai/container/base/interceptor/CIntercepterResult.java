package com.taobao.taopai.container.base.interceptor;

/** The answer of an {@link IContainerIntercepter}: {@code intercept} true stops the step. */
public class CIntercepterResult {

    public boolean intercept;

    public CIntercepterResult() {
    }

    public CIntercepterResult(boolean intercept) {
        this.intercept = intercept;
    }
}
