/*
 * Builds a sticker package in a temporary directory, loads it through MaterialLoader, then checks
 * the loaded entries and the image list taken from them. The manifest lists its tier-2 entry
 * before its tier-1 entry, so finding tier 1 at index 0 shows the entries were reordered on load.
 */
package com.taobao.tixel.api.content;

import static org.junit.Assert.assertEquals;

import com.taobao.taopai.business.beautysticker.json.StickerRes1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Recording with a sticker: its package is read in tier order with its images and sprite sheets. */
@RunWith(RobolectricTestRunner.class)
public class MaterialLoaderStickerTest {

    /**
     * Writes the text as UTF-8 into a file of that name, replacing any file already there.
     */
    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void stickerPackIsSortedByTierWithItsFilesResolved() throws Exception {
        File dir = Files.createTempDirectory("sticker").toFile();
        write(dir, "sticker.json", "{\"res\":[{\"tier\":2,\"typeI\":16,\"dataList\":[\"hat.png\"],"
                + "\"indexList\":[\"hat.json\"]},{\"tier\":1,\"dataList\":[\"eye.png\",\"notes.txt\"],"
                + "\"indexList\":[]}]}");
        // The sprite sheet that the tier-2 entry names in its indexList; its frame height 32 and
        // sheet width 128 are read back below.
        write(dir, "hat.json", "{\"frames\":[{\"frame\":{\"x\":0,\"y\":0,\"w\":64,\"h\":32},"
                + "\"duration\":0.5}],\"meta\":{\"size\":{\"w\":128,\"h\":32}}}");

        StickerRes1 pack = (StickerRes1) MaterialLoader.loadStickerPack(dir);

        assertEquals(1, pack.res[0].tier);
        assertEquals(16, pack.res[1].typeI);
        assertEquals(32, pack.res[1].spriteSheetList[0].frames[0].frame.h);
        assertEquals(128, pack.res[1].spriteSheetList[0].meta.size.w);
        // Three dataList names give two images, and notes.txt is not among them; eye.png comes
        // first because its entry sorted first.
        List<File> images = MaterialLoader.listStickerImages(pack);
        assertEquals(2, images.size());
        assertEquals(new File(dir, "eye.png"), images.get(0));
        assertEquals(new File(dir, "hat.png"), images.get(1));
    }
}
