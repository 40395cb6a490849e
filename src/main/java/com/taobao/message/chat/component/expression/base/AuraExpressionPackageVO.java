/*
 * Expression package view object that adds a bizConfigCode, a version string and a props map to
 * the base fields, exposed through final getters and setters.
 */
package com.taobao.message.chat.component.expression.base;

import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class AuraExpressionPackageVO extends BaseExpressionPackageVO {

    private String bizConfigCode;
    private String version;
    private Map<String, ? extends Object> props;

    public final String getBizConfigCode() {
        return this.bizConfigCode;
    }

    public final void setBizConfigCode(String bizConfigCode) {
        this.bizConfigCode = bizConfigCode;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final Map<String, Object> getProps() {
        // The cast does not copy, so callers receive the stored map instance itself and changes
        // they make are seen here.
        return (Map<String, Object>) this.props;
    }

    public final void setProps(Map<String, ? extends Object> props) {
        this.props = props;
    }
}
