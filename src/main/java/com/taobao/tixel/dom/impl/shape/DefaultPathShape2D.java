/*
 * A shape defined by an AbstractPath and serialized by fastjson as "pathShape". The path can be
 * set through setPath or through setObjectProperty with id 3.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractPath;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;

@JSONType(serialzeFeatures = {SerializerFeature.WriteClassName}, typeName = DefaultPathShape2D.TYPE_NAME)
public class DefaultPathShape2D extends AbstractShape implements PathShape2D {
    static final String TYPE_NAME = "pathShape";

    // Null until a path is set; getPath returns it as is.
    private AbstractPath path;

    public DefaultPathShape2D() {
        super(3);
    }

    @Override
    @JSONField(name = "path")
    public AbstractPath getPath() {
        return path;
    }

    // For id 3 the value is cast to AbstractPath, so a value of another type throws
    // ClassCastException, while null clears the path; other ids go to AbstractShape.
    @Override
    public boolean setObjectProperty(int propertyId, Object value) {
        switch (propertyId) {
            case 3:
                this.path = (AbstractPath) value;
                break;
            default:
                return super.setObjectProperty(propertyId, value);
        }
        return true;
    }

    @JSONField(name = "path")
    public final void setPath(AbstractPath path) {
        this.path = path;
    }
}
