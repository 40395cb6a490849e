/*
 * Loads animation templates written as JSON, either from a file on disk or from the app's assets,
 * and parses them into a DrawingDocumentElement wrapped in an AnimationTemplateModel.
 * loadAnimationTemplateByID builds an asset path and calls loadAnimationTemplate, which reads the
 * text and passes it to parseAnimationTemplate. When fix is true, each top-level element and its
 * mask get their coordinates rewritten by fixCoordinates before the model is built.
 */
package com.taobao.taopai.business.project;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.util.JsonCompat;
import com.taobao.tixel.android.res.AssetUtil;
import com.taobao.tixel.content.drawing.DrawingDocumentElement;
import com.taobao.tixel.content.drawing.DrawingElement;
import com.taobao.tixel.content.drawing.LineElement;
import com.taobao.tixel.io.IOUtil;

import java.io.File;

public class AssetProvider {

    @NonNull
    private final AssetManager assets;

    public AssetProvider(
        @NonNull AssetManager assets) {
        this.assets = assets;
    }

    @NonNull
    public AnimationTemplateModel loadAnimationTemplateByID(@NonNull String templateID) throws Exception {
        // For ID "abc" the path is "taopai/template/abc.json"; being relative, it is read from
        // assets, and that path, not the bare ID, becomes the model's templateID.
        return loadAnimationTemplate(
            this.assets,
            "taopai/template/"+templateID+".json",
            null,
            true);
    }

    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static AnimationTemplateModel loadAnimationTemplate(
        @NonNull AssetManager assets,
        @NonNull String path, @Nullable String name,
        boolean fix) throws Exception {
        File filePath = new File(path);
        String string;
        // Only absolute paths are read from the file system; a directory plus a non-empty name
        // resolves to the file inside it, while any relative path goes to AssetManager.
        if (filePath.isAbsolute()) {
            if (filePath.isDirectory() && !TextUtils.isEmpty(name)) {
                filePath = new File(filePath, name);
            }
            string = IOUtil.toString(filePath);
        } else {
            string = AssetUtil.getString(assets, path);
        }
        // The original path string is passed on as the template ID, even when a name was appended
        // to reach the file.
        return parseAnimationTemplate(path, string, fix);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static AnimationTemplateModel parseAnimationTemplate(
        @NonNull String templateID,
        @NonNull String jsonString, boolean fix) throws Exception {
        // The JSON text is rewritten by JsonCompat.fixTypeKey before parsing, and the parser uses
        // the session's ParserConfig rather than the global one.
        jsonString = JsonCompat.fixTypeKey(jsonString);
        ParserConfig config = SessionFactory2.createParserConfig();
        DrawingDocumentElement document = JSON.parseObject(jsonString, DrawingDocumentElement.class, config,
                JSON.DEFAULT_PARSER_FEATURE, new Feature[0]);
        if (fix) {
            // Only direct children and their masks are fixed; deeper descendants are left
            // unchanged. A child that is not a DrawingElement makes the cast throw.
            for (Object node : document.getChildNodes()) {
                DrawingElement element = (DrawingElement) node;
                fixCoordinates(element);
                DrawingElement<?> mask = element.getMask();
                if (null != mask) {
                    fixCoordinates(mask);
                }
            }
        }
        return new AnimationTemplateModel(templateID, document);
    }

    /**
     * Writes x and y back through setUnitFloatProperty with fixed property keys, and for a
     * LineElement also toX and toY; the x values share one unit argument and the y values another.
     */
    private static void fixCoordinates(DrawingElement element) {
        element.setUnitFloatProperty(6, element.getX(), 4);
        element.setUnitFloatProperty(7, element.getY(), 5);
        if (element instanceof LineElement) {
            LineElement line = (LineElement)element;
            element.setUnitFloatProperty(17, line.getToX(), 4);
            element.setUnitFloatProperty(18, line.getToY(), 5);
        }
    }
}
