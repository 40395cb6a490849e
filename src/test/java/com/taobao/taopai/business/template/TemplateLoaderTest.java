/*
 * Builds MLT documents from unions in memory and checks that resolve() links each reference by uid
 * to the resolved element, whatever the order, and rejects a reference to an unknown uid. The last
 * test checks that TemplateLoader finds files relative to the folder holding template.json when
 * that file sits one level down. union() sets only the type and uid.
 */
package com.taobao.taopai.business.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.taopai.business.template.fastjson.MLTDocumentUnion;
import com.taobao.taopai.business.template.fastjson.MLTProducerUnion;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistEntryElement;
import com.taobao.taopai.business.template.mlt.MLTTrackElement;
import com.taobao.taopai.business.template.mlt.MLTTractorElement;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** A template's producers are linked by uid, also when a reference comes before its target. */
public class TemplateLoaderTest {

    private static MLTProducerUnion union(String type, String uid) {
        MLTProducerUnion u = new MLTProducerUnion();
        u.type = type;
        u.uid = uid;
        return u;
    }

    @Test
    public void forwardReferencesAreResolved() throws Exception {
        // The track points at "clips", and the tractor that holds it comes first while the
        // playlist "clips" is third, so this is a forward reference.
        MLTProducerUnion track = union("track", null);
        track.producer = "clips";
        MLTProducerUnion tractor = union("tractor", "main");
        tractor.multitrack = new MLTProducerUnion[] {track};
        MLTProducerUnion entry = union("entry", null);
        // The entry refers to "v1", which is defined between the tractor and the playlist.
        entry.producer = "v1";
        entry.in = 10;
        entry.out = 60;
        MLTProducerUnion playlist = union("playlist", "clips");
        playlist.list = new MLTProducerUnion[] {entry};
        MLTDocumentUnion doc = new MLTDocumentUnion();
        doc.mlt = new MLTProducerUnion[] {tractor, union("producer", "v1"), playlist};

        MLTDocumentElement element = doc.resolve();

        MLTTractorElement main = (MLTTractorElement) element.mlt[0];
        MLTPlaylistElement clips = (MLTPlaylistElement) ((MLTTrackElement) main.multitrack[0]).producer;
        // assertSame checks that the track links to the very element resolved at index 2, not
        // another object built from the same union.
        assertSame(element.mlt[2], clips);
        MLTPlaylistEntryElement first = (MLTPlaylistEntryElement) clips.list[0];
        assertTrue(first.producer instanceof MLTBasicProducerElement);
        // An in of 10 and an out of 60 give a span of 50.
        assertEquals(50f, first.out - first.in, 0f);
        // Once resolved, the same element is also reachable by its id.
        assertSame(clips, element.getElementByID("clips"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void referenceToNoProducerFails() throws Exception {
        MLTProducerUnion entry = union("entry", null);
        // No node has uid "missing", so resolve must throw IllegalArgumentException.
        entry.producer = "missing";
        MLTDocumentUnion doc = new MLTDocumentUnion();
        doc.mlt = new MLTProducerUnion[] {entry};
        doc.resolve();
    }

    @Test
    public void templateFileIsFoundInASubFolder() throws Exception {
        File dir = Files.createTempDirectory("tpl").toFile();
        File sub = new File(dir, "pack");
        sub.mkdirs();
        // An empty template.json marks pack as the template folder. a.png is never created and
        // still resolves to pack/a.png.
        Files.write(new File(sub, "template.json").toPath(), new byte[0]);
        assertEquals(new File(sub, "a.png"), new TemplateLoader(dir).resolveFile("a.png"));
    }
}
