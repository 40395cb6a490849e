/*
 * Double-dispatch callback for filters: each filter's accept calls the overload that matches its
 * own class, and visitUnknown takes a filter of any type.
 */
package com.taobao.taopai.business.template.mlt;

public interface MLTFilterVisitor
{
    void visit(MLTAnimationFilterElement filter);

    void visit(MLTOpenGLFilterElement filter);

    void visitUnknown(MLTFilter<?> filter);

    void visit(MLTGLFaceFilterElement filter);

    void visit(MLTGLTableFilterElement filter);
}
