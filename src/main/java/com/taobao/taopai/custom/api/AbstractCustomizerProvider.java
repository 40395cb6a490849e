/*
 * Base for providers that map resource names to ids and ids to Customizer objects for one
 * business. Subclasses implement the on* hooks, which the final load, release and getCustomizer
 * wrap. getCustomizer hands the provider's current TaopaiParams to each non-null customizer it
 * returns.
 */
package com.taobao.taopai.custom.api;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.io.Serializable;

public abstract class AbstractCustomizerProvider implements Serializable {

    /**
     * Sentinel meaning "no resource id"; the default getResourceId returns it for every name.
     */
    public static final int INVALIED_RESID = Integer.MIN_VALUE;

    protected TaopaiParams taopaiParams;

    /**
     * @return 业务名
     */
    public abstract String getBizName();

    public void setTaopaiParameters(TaopaiParams params) {
        taopaiParams = params;
    }

    public int getResourceId(String name) {
        return INVALIED_RESID;
    }

    /**
     * 获得 Customizer 对象
     *
     * @param resid Customizer 类型
     * @return Customizer资源对象
     */
    public abstract Customizer onGetCustomizer(int resid);

    public final Customizer getCustomizer(int resid) {
        Customizer customizer = onGetCustomizer(resid);
        if (customizer != null) {
            customizer.setParams(taopaiParams);
        }
        return customizer;
    }

    protected abstract void onLoaded();

    protected abstract void onRelease();

    public final void load() {
        onLoaded();
    }

    public final void release() {
        onRelease();
    }
}
