/*
 * Resolves MLTFilterUnion values of several types. It checks that "gl-filter" becomes an
 * MLTOpenGLFilterElement carrying the union's timing and property, and that this element
 * dispatches to the OpenGL visit method. It also checks that an unknown type resolves to the union
 * itself, and that a missing property still resolves with a property whose name is null. union()
 * fills in in 1, out 2 and a property with track 3 and name "lut".
 */
package com.taobao.taopai.business.template.fastjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTFilterVisitor;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTOpenGLFilterElement;

import org.junit.Test;

public class MLTFilterUnionGlFilterTest {

    private static MLTFilterUnion union(String type) {
        MLTFilterUnion u = new MLTFilterUnion();
        u.type = type;
        u.in = 1f;
        u.out = 2f;
        // PropertyUnion is an inner class, so it is created through its owning union.
        u.property = u.new PropertyUnion();
        u.property.track = 3;
        u.property.name = "lut";
        return u;
    }

    @Test
    public void glFilterResolvesToOpenGLElementVisitedAsSuch() throws Exception {
        MLTFilter f = union("gl-filter").resolve();
        MLTOpenGLFilterElement gl = (MLTOpenGLFilterElement) f;
        assertEquals("lut", gl.property.name);
        // The track set on the property comes back through getTrack().
        assertEquals(3, gl.getTrack());
        assertEquals(2f, gl.out, 0f);
        // A one-slot array lets the anonymous visitor record which method ran.
        final String[] seen = new String[1];
        gl.accept(new MLTFilterVisitor() {
            public void visit(MLTAnimationFilterElement filter) { seen[0] = "animation"; }
            public void visit(MLTOpenGLFilterElement filter) { seen[0] = "gl"; }
            public void visitUnknown(MLTFilter<?> filter) { seen[0] = "unknown"; }
            public void visit(MLTGLFaceFilterElement filter) { seen[0] = "face"; }
            public void visit(MLTGLTableFilterElement filter) { seen[0] = "table"; }
        });
        assertEquals("gl", seen[0]);
    }

    @Test
    public void unknownTypeStaysTheUnion() throws Exception {
        MLTFilterUnion u = union("other");
        // assertSame checks that an unrecognised type is returned as the same object, not a copy.
        assertSame(u, u.resolve());
    }

    @Test
    public void glFilterWithoutPropertyResolvesWithoutName() throws Exception {
        MLTFilterUnion u = union("gl-filter");
        u.property = null;
        // The resolved element has a property even though the union had none, since reading its
        // name does not throw.
        assertNull(((MLTOpenGLFilterElement) u.resolve()).property.name);
    }
}
