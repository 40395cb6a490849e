/*
 * Holds a filter record whose kind is given by a type string and whose property values are loosely
 * typed. resolve turns it into the matching concrete filter element by copying in, out, track and
 * name, plus params for animation filters. For an unrecognized type resolve returns the union
 * itself, which visitors receive through visitUnknown.
 */
package com.taobao.taopai.business.template.fastjson;

import android.support.annotation.Keep;

import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTFilterVisitor;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTOpenGLFilterElement;

import java.util.Map;

@Keep
public class MLTFilterUnion extends MLTFilter<MLTFilter.Property> {

    @Keep
    public class PropertyUnion {
        /**
         * -1 stays when the source omits a track.
         */
        public int track = -1;
        public String name;
        public Map<String, Object> params;
    }

    public String type;
    public PropertyUnion property;

    @Override
    protected Property newProperty()
    {
        // The resolve creators build each concrete property themselves, so the union never creates
        // one.
        throw new UnsupportedOperationException();
    }

    public MLTFilter resolve() throws Exception {
        // A null type throws NullPointerException from the string switch.
        switch (type) {
        case "animation-filter":
        {
        	return createAnimationFilter();
        }
        case "gl-filter":
        {
        	return createOpenGLFilter();
        }
        case "gl-table-filter":
        {
        	return createOpenGLTableFilter();
        }
        case "face-striker-filter": {
            return createGLFaceFilter();
        }
        default:
            // Returning the same object tells callers that the type was not converted.
            return this;
        }
    }

    private MLTAnimationFilterElement createAnimationFilter() throws Exception {
        MLTAnimationFilterElement dst = new MLTAnimationFilterElement();
        // Must be set before copyTo, because copyTo copies the track only when dst.property is
        // non-null.
        dst.property = new MLTAnimationFilterElement.Property();
        copyTo(dst);
        // A missing property leaves name and params null; the other creators likewise
        // skip property.name when it is absent.
        dst.property.name = property != null ? property.name : null;
        // Only animation filters carry params over.
        dst.property.params = property != null ? property.params : null;
        return dst;
    }

    private MLTGLFaceFilterElement createGLFaceFilter() throws Exception {
        MLTGLFaceFilterElement dst = new MLTGLFaceFilterElement();
        dst.property = new MLTGLFaceFilterElement.Property();
        copyTo(dst);
        if (property != null) {
            dst.property.name = property.name;
        }
        return dst;
    }

    private MLTOpenGLFilterElement createOpenGLFilter() throws Exception {
        MLTOpenGLFilterElement dst = new MLTOpenGLFilterElement();
        dst.property = new MLTOpenGLFilterElement.Property();
        copyTo(dst);
        if (property != null) {
            dst.property.name = property.name;
        }
        return dst;
    }

    private MLTGLTableFilterElement createOpenGLTableFilter() {
        MLTGLTableFilterElement dst = new MLTGLTableFilterElement();
        dst.property = new MLTGLTableFilterElement.Property();
        copyTo(dst);
        if (property != null) {
            dst.property.name = property.name;
        }
        return dst;
    }

    /**
     * The track moves only when both sides have a property; in and out are always copied.
     */
    private void copyTo(MLTFilter<?> dst) {
        if (null != dst.property && null != property) {
            dst.property.track = property.track;
        }
        dst.in = in;
        dst.out = out;
    }

    @Override
    public void accept(MLTFilterVisitor visitor)
    {
        visitor.visitUnknown(this);
    }
}
