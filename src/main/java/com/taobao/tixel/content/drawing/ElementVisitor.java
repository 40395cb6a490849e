package com.taobao.tixel.content.drawing;

/** Visits the elements of a drawing template, one method per element kind. */
public interface ElementVisitor {
    void visitCircleElement(CircleElement el);

    void visitDocumentElement(DrawingDocumentElement el);

    void visitLineElement(LineElement el);

    void visitRectangleElement(RectangleElement el);

    void visitTextElement(TextElement el);

    void visitContainerElement(ContainerElement el);
}
