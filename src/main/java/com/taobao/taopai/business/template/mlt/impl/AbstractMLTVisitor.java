/*
 * Visitor base that sends animation and OpenGL filter visits through a single visitFilter hook and
 * ignores unknown filters. Producer visits and the remaining filter overloads are left to
 * subclasses.
 */
package com.taobao.taopai.business.template.mlt.impl;

import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTFilterVisitor;
import com.taobao.taopai.business.template.mlt.MLTOpenGLFilterElement;
import com.taobao.taopai.business.template.mlt.MLTProducerVisitor;

public abstract class AbstractMLTVisitor implements MLTProducerVisitor, MLTFilterVisitor
{
    /**
     * Override this to handle animation and OpenGL filters in one place; by default it does
     * nothing.
     */
    protected void visitFilter(MLTFilter filter)
    {
    }

    @Override
    public void visit(MLTAnimationFilterElement filter)
    {
        visitFilter(filter);
    }

    @Override
    public void visit(MLTOpenGLFilterElement filter)
    {
        visitFilter(filter);
    }

    @Override
    public void visitUnknown(MLTFilter<?> filter)
    {
    }
}
