/*
 * Builds a tree of 2D drawings from a drawing template by visiting each template element, cloning
 * it into a matching drawing and filling its variables from argument values. Each clone is
 * appended to the container on top of the stack. Container elements push their clone so that their
 * children nest under it, then pop it again. Variable values are looked up by name in parameters
 * and taken from argv at the same index, falling back to the parameter default. Masks are cloned
 * by a second instance in mask mode; it shares parameters and arguments but has no mask handler of
 * its own, so it does not clone masks of masks.
 */
package com.taobao.tixel.content.drawing;

import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.impl.DefaultNode;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultSolidColor;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.ObjectVariable;

import java.util.ArrayList;

public class VariableSubstitutor implements ElementVisitor,VariableVisitor
{
    /**
     * Paired by index with argv: parameters[i] names the value found at argv[i].
     */
    private final AnimationParameter[] parameters;

    private final Object[] argv;

    /**
     * Null in mask mode; only the top-level instance creates one.
     */
    private final VariableSubstitutor maskHandler;

    /**
     * Holds the open containers; the bottom entry is the root group returned by the public
     * substitute.
     */
    private final ArrayList<AbstractDrawing2D> stack = new ArrayList<>();

    /**
     * The most recent clone. Variable visits write into it, and pushCurrent and popCurrent move it
     * on and off the stack.
     */
    private AbstractDrawing2D lastDrawing;

    public VariableSubstitutor(AnimationParameter[] parameters, Object[] argv) {
        this(parameters, argv, false);
    }

    private VariableSubstitutor(AnimationParameter[] parameters, Object[] argv, boolean maskMode)
    {
        this.parameters = parameters;
        this.argv = argv;
        this.maskHandler = maskMode ? null : new VariableSubstitutor(parameters, argv, true);
    }

    public AbstractDrawing2D substitute(Document doc, DrawingDocumentElement template) {
        if (null == template) {
            return null;
        }
        // Cleared so that a reused instance does not append into a tree from an earlier call.
        stack.clear();

        // The template itself is not visited; a new group built from its target becomes the root
        // that holds the clones of its direct drawing children.
        AbstractDrawing2D container = new DefaultDrawingGroup2D(template.target);
        stack.add(container);
        for (Node2 el : template) {
            if (el instanceof DrawingElement<?>) {
                ((DrawingElement)el).acceptElementVisitor(this);
            }
        }

        return container;
    }

    private AbstractDrawing2D substitute(DrawingElement<?> proto)
    {
        stack.clear();
        proto.acceptElementVisitor(this);
        // The stack starts empty here, so the mask clone has no parent. A container mask pushes
        // and then pops, leaving the stack empty again, and the result is lastDrawing, the mask's
        // top-level clone.
        return stack.isEmpty() ? lastDrawing : stack.get(0);
    }

    private void handleDrawing(AbstractDrawing2D clone, DrawingElement<?> proto)
    {
        if (!stack.isEmpty()) {
            AbstractDrawing2D container = stack.get(stack.size() - 1);
            container.appendChild(clone);
        }
        // Must be set before the variable visit, because the variable callbacks write into
        // lastDrawing, not into their target argument.
        lastDrawing = clone;
        proto.acceptVariableVisitor(this);

        if (maskHandler != null) {
            DrawingElement<?> mask = proto.getMask();
            if (null != mask) {
                AbstractDrawing2D clonedMask = maskHandler.substitute(mask);
                // 19: mask property
                clone.setObjectProperty(19, clonedMask);
            }
        }
    }

    private void pushCurrent()
    {
        // Saves the group just cloned as the parent for the following children; it is restored by
        // popCurrent once they are done.
        stack.add(lastDrawing);
        lastDrawing = null;
    }

    private void popCurrent()
    {
        lastDrawing = stack.remove(stack.size() -1);
    }

    @Override
    public void visitCircleElement(CircleElement el)
    {
        AbstractDrawing2D clone = new DefaultCircle2D(el.target);
        handleDrawing(clone, el);
    }

    @Override
    public void visitDocumentElement(DrawingDocumentElement el)
    {
        visitChildren(el);
    }

    @Override
    public void visitLineElement(LineElement el)
    {
        AbstractDrawing2D clone = new DefaultLine2D(el.target);
        handleDrawing(clone, el);
    }

    @Override
    public void visitRectangleElement(RectangleElement el)
    {
        AbstractDrawing2D clone = new DefaultRectangle2D(el.target);
        handleDrawing(clone, el);
    }

    @Override
    public void visitTextElement(TextElement el)
    {
        AbstractDrawing2D clone = new DefaultText2D(el.target);
        handleDrawing(clone, el);
    }

    @Override
    public void visitContainerElement(ContainerElement el)
    {
        AbstractDrawing2D clone = new DefaultDrawingGroup2D(el.target);
        handleDrawing(clone, el);
        // The group is attached to its parent and gets its variables and mask first; only then
        // does it become the container for its children.
        pushCurrent();
        visitChildren(el);
        popCurrent();
    }

    private void visitChildren(DefaultNode el)
    {
        for (Node2 node : el.getChildNodes()) {
            if (node instanceof DrawingElement<?>) {
                ((DrawingElement)node).acceptElementVisitor(this);
            }
        }
    }

    @Override
    public void visitColorVariable(AbstractDrawing2D target, int id, ColorVariable var)
    {
        Object val = getValue(var.getName());
        // Only Integer values are applied. A null or differently typed value leaves the property
        // as it was.
        if(val instanceof Integer)  {
            int color = (int)val;
            DefaultSolidColor paint = new  DefaultSolidColor(color);
            lastDrawing.setObjectProperty(id, paint);
        }
    }

    @Override
    public void visitStringVariable(AbstractDrawing2D target, int id, ObjectVariable<String> var)
    {
        Object val = getValue(var.getName());
        if(val instanceof String)  {
            lastDrawing.setObjectProperty(id, val);
        }
    }

    private Object getValue(String name) {
        for (int i = 0; i< parameters.length; ++i) {
            AnimationParameter p = parameters[i];
            if(p.key.equals(name)){
                // The first parameter whose key matches wins; each key must be non-null. With no
                // match the method returns null, which both variable visits ignore.
                return getArgument(i, p.defaultValue);
            }
        }
        return null;
    }

    private Object getArgument(int index, Object def)
    {
        // For example, with two arguments, index 3 falls back to the default; a null argument at a
        // valid index does too.
        if (null == argv || argv.length <= index) {
            return def;
        }
        Object value = argv[index];
        if (value == null) {
            value = def;
        }
        return value;
    }
}
