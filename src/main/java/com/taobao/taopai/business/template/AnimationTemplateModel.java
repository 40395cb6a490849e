/*
 * Wraps one drawing template with its named, typed parameters and turns argument values into
 * AnimationTrack nodes and drawings. The constructor flattens the template's three name-keyed maps
 * into an ordered parameter array. createParameterSet stores one value per parameter in a new
 * track, and fillTrack later reads those values back by position and appends the substituted
 * drawing to that track. Positions stay consistent because every step indexes the same array.
 */
package com.taobao.taopai.business.template;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.tixel.content.drawing.DrawingDocumentElement;
import com.taobao.tixel.content.drawing.VariableSubstitutor;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.nle.AnimationTrack;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationTemplateModel {

    public final static AnimationTemplateModel[] EMPTY_ARRAY = new AnimationTemplateModel[0];

    private final String id;

    private final DrawingDocumentElement template;

    @NonNull
    private final AnimationParameter []parameters;

    public AnimationTemplateModel(@NonNull String id, @NonNull DrawingDocumentElement template) {
        this.id = id;
        this.template = template;
        // Order follows the insertion order of paramsName, so index i here is parameter slot i of
        // every track this model creates.
        this.parameters = reshape(template.paramsName, template.paramsTypes, template.defaultParams);
    }

    @Nullable
    public AnimationParameter getParameter(int index) {
        // Indices past the end give null; the index is assumed non-negative.
        if (parameters.length <= index) {
            return null;
        }
        return parameters[index];
    }

    public AnimationTrack createParameterSet(@NonNull Document doc, @Nullable Map<String, Object> args) {
        final AnimationTrack ps = doc.createNode(AnimationTrack.class);
        ps.setSourceUri(id);
        ps.setParameterCount(parameters.length);
        for (int i = 0; i < parameters.length; ++i) {
            final AnimationParameter p = parameters[i];
            // A missing key or a null value falls back to the parameter's parsed default.
            Object value = args != null ? args.get(p.key) : null;
            if (value == null) {
                value = p.defaultValue;
            }
            ps.setParameter(i, p.type.parseValue(value));
        }
        return ps;
    }

    private static AnimationParameter[] reshape(
        LinkedHashMap<String, String> paramsName,
        LinkedHashMap<String, AnimationParameter.Type> types,
        LinkedHashMap<String, String> defaultParams)
    {
        // Without names there are no parameters; types and defaults are then ignored.
        if (paramsName == null) {
            return new AnimationParameter[0];
        }
        final AnimationParameter [] parameters = new AnimationParameter[paramsName.size()];
        int index = 0;
        for (Map.Entry<String, String> nameEntry : paramsName.entrySet()) {
            final String key = nameEntry.getKey();
            final String desc = nameEntry.getValue();
            AnimationParameter.Type type;
            if (types != null) {
                type = types.get(key);
            }
            else {
                type = null;
            }
            // A name with no type entry, or no type map at all, is treated as a String parameter.
            if (type == null) {
                type = AnimationParameter.Type.String;
            }
            final String defaultString = defaultParams != null ? defaultParams.get(key) : null;
            // A missing default reaches parseValue as null.
            final Object defaultValue = type.parseValue(defaultString);
            parameters[index] = new AnimationParameter(key, type, defaultValue, desc);
            ++index;
        }
        return parameters;
    }

    public AbstractDrawing2D instantiate(Document doc, Object[] argv) {
        final VariableSubstitutor substitutor = new VariableSubstitutor(parameters, argv);
        return substitutor.substitute(doc, template);
    }

    public void fillTrack(Document doc, AnimationTrack ps) {
        // The track must come from createParameterSet of this model, so its parameter count and
        // order match the array.
        final Object []argv = new Object[parameters.length];
        for (int i = 0; i < parameters.length; ++i) {
            argv[i] = ps.getParameter(i);
        }
        final AbstractDrawing2D drawing = instantiate(doc, argv);
        ps.appendChild(drawing);
    }
}
