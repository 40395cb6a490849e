/*
 * Converts a drawing DOM tree into DrawingElement wrappers by acting as its visitor. Each visit
 * method leaves its result in lastElement, and appendChildren reads that field right after
 * dispatching one child, so the two steps must stay adjacent. A separate builder creates masks, so
 * building a mask never overwrites the main walk's lastElement. That mask builder has no builder
 * of its own, so masks of masks are dropped. Path shapes and unknown drawings throw
 * UnsupportedOperationException.
 */
package com.taobao.tixel.content.drawing;

import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.Reference2;
import com.taobao.tixel.dom.shape.DomElement;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;
import com.taobao.tixel.dom.impl.graphics.DrawingVisitor;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;

public class DrawingElementBuilder implements DrawingVisitor {

    /**
     * Builds the elements of masks; null on a builder that is itself used for masks.
     */
    private final DrawingElementBuilder maskBuilder;

    /**
     * Result slot of the latest visit; appendChildren and findMaskElement read it just after
     * dispatch.
     */
    private DrawingElement<?> lastElement;


    public DrawingElementBuilder() {
        this(false);
    }

    private DrawingElementBuilder(boolean isMask) {
        // Only one level: a builder made for masks gets null here, which findMaskElement treats as
        // "no masks".
        this.maskBuilder = isMask ? null : new DrawingElementBuilder(true);
    }

    /**
     * The root must be a DefaultDrawingGroup2D, or the cast throws ClassCastException.
     */
    public DrawingDocumentElement convert(DomElement target) {
        DefaultDrawingGroup2D drawing = (DefaultDrawingGroup2D) target;
        DrawingDocumentElement container = new DrawingDocumentElement(drawing);
        appendChildren(container, drawing);
        return container;
    }

    @Override
    public void visitCircle(DefaultCircle2D drawing) {
        this.lastElement = new CircleElement(drawing);
    }

    @Override
    public void visitText(DefaultText2D drawing) {
        this.lastElement = new TextElement(drawing);
    }

    @Override
    public void visitLine(DefaultLine2D drawing) {
        this.lastElement = new LineElement(drawing);
    }

    @Override
    public void visitRectangle(DefaultRectangle2D drawing) {
        this.lastElement = new RectangleElement(drawing);
    }

    @Override
    public void visitPath(DefaultPathShape2D drawing) {
        throw new UnsupportedOperationException();
    }

    /**
     * appendChildren overwrites lastElement while it walks the nested children, so the container
     * is stored only after the loop.
     */
    @Override
    public void visitGroup(DefaultDrawingGroup2D drawing) {
        ContainerElement container = new ContainerElement(drawing);
        appendChildren(container, drawing);
        this.lastElement = container;
    }

    /**
     * Per child the order is: dispatch, attach any mask to the element just built, then append it.
     */
    private void appendChildren(DrawingElement<?> container, DefaultDrawingGroup2D drawing) {
        for (Node2 node : drawing.getChildNodes()) {
            AbstractDrawing2D drawingNode = (AbstractDrawing2D) node;
            dispatch(drawingNode);
            // mask
            DrawingElement<?> maskElement = findMaskElement(lastElement.target);
            if (null != maskElement) {
                this.lastElement.setMask(maskElement);
            }

            container.appendChild(this.lastElement);
        }
    }

    /**
     * Returns null when there is no mask reference, when the reference holds no drawing, or when
     * this builder is itself the mask builder.
     */
    private DrawingElement<?> findMaskElement(AbstractDrawing2D drawing) {
        Reference2<? extends AbstractDrawing2D> ref = drawing.getMask();

        if (null == ref) {
            return null;
        }

        AbstractDrawing2D rawDrawing = ref.get();
        if (null == rawDrawing
            || null == this.maskBuilder) {
            return null;
        }

        // Each call builds a new wrapper, so two drawings that share one mask drawing get separate
        // mask elements.
        this.maskBuilder.dispatch(rawDrawing);
        return this.maskBuilder.lastElement;

    }

    @Override
    public void visitDrawing(AbstractDrawing2D drawing) {
        throw new UnsupportedOperationException();
    }
}
