/*
 * Value pair of a span context and a reference type, compared by both fields. equals needs both
 * fields equal and hashCode hashes the same two fields, so equal references hash alike.
 */
package com.taobao.opentracing.impl;

import java.util.Arrays;

public class Reference {
    private final OTSpanContext spanContext;
    private final String referenceType;

    public Reference(OTSpanContext spanContext, String referenceType) {
        this.spanContext = spanContext;
        this.referenceType = referenceType;
    }

    public OTSpanContext getSpanContext() {
        return spanContext;
    }

    public String getReferenceType() {
        return referenceType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Reference reference = (Reference) o;
        return !(!spanContext.equals(reference.spanContext) || !referenceType.equals(reference.referenceType));

    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{spanContext, referenceType});
    }
}
