/*
 * Visitor over drawings that picks the overload from the kind field rather than instanceof, so
 * kind and class must agree or the cast throws. By default, groups recurse into their children,
 * and every leaf overload falls through to visitDrawing, which does nothing. An implementer can
 * therefore override that one hook to handle all shapes, or override single overloads for only
 * some of them.
 */
package com.taobao.tixel.dom.impl.graphics;

import android.support.annotation.NonNull;

import com.taobao.tixel.dom.impl.DefaultNode;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;

public interface DrawingVisitor {

    default void dispatch(@NonNull AbstractDrawing2D drawing) {
        // Kinds outside 1 to 6 are skipped without error.
        switch (drawing.kind) {
            case 6:
                visitLine((DefaultLine2D) drawing);
                break;
            case 3:
                visitPath((DefaultPathShape2D) drawing);
                break;
            case 4:
                visitRectangle((DefaultRectangle2D) drawing);
                break;
            case 5:
                visitCircle((DefaultCircle2D) drawing);
                break;
            case 2:
                visitText((DefaultText2D) drawing);
                break;
            case 1:
                visitGroup((DefaultDrawingGroup2D) drawing);
                break;
        }
    }

    default void visitGroup(DefaultDrawingGroup2D group) {
        // Every child is cast to a drawing; the group itself is not passed to visitDrawing here.
        for (DefaultNode node : group.getChildNodes()) {
            dispatch((AbstractDrawing2D) node);
        }
    }

    default void visitText(DefaultText2D text) {
        visitDrawing(text);
    }

    default void visitRectangle(DefaultRectangle2D rectangle) {
        visitDrawing(rectangle);
    }

    default void visitCircle(DefaultCircle2D circle) {
        visitDrawing(circle);
    }

    default void visitLine(DefaultLine2D line) {
        visitDrawing(line);
    }

    default void visitPath(DefaultPathShape2D path) {
        visitDrawing(path);
    }

    default void visitDrawing(AbstractDrawing2D drawing) {

    }

}
