/*
 * Record subclass built only with the invalid flag; its other fields are left unset.
 */
package com.taobao.stable.probe.sdk.treelog.element.record;

/**
 * 默认记录，仅带无效标记
 */
public class DefaultElement extends BaseElement {

    public DefaultElement(boolean invalid) {
        super(invalid);
    }
}
