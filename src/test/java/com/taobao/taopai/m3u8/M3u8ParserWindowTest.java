/*
 * Writes small playlists to a temporary file and parses them with M3u8Parser.parse, given a start
 * time and a window length in seconds. The parser keeps each segment that ends after the start and
 * begins no later than the start plus the length. For each kept segment it adds a download task,
 * with the segment url resolved against the playlist url. It then writes a local playlist that
 * names the kept segments by number, and returns the offset of the start into the first kept
 * segment. A duration it cannot read makes it return null.
 */
package com.taobao.taopai.m3u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class M3u8ParserWindowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void windowKeepsSegmentsFromOffsetAndWritesLocalList() throws Exception {
        File src = tmp.newFile("in.m3u8");
        Files.write(src.toPath(), Arrays.asList("#EXTM3U",
                "#EXTINF:10,", "a.ts", "#EXTINF:10,", "b.ts", "#EXTINF:10,", "c.ts",
                "#EXTINF:10,", "d.ts", "#EXTINF:10,", "e.ts"), StandardCharsets.UTF_8);
        File local = new File(tmp.getRoot(), "local.m3u8");
        List<SingleFileTask> segments = new ArrayList<>();

        // The segments run a 0–10, b 10–20, c 20–30, d 30–40 and e 40–50. The window 25 to 35
        // keeps c and d, and 25 − 20 gives the offset of 5.
        M3u8Info info = M3u8Parser.parse("dir", src.getPath(), 25f, 10f, local.getPath(),
                "http://host/v/index.m3u8", segments);

        assertEquals(5f, info.getStartOffsetSec(), 0f);
        assertEquals(2, segments.size());
        assertEquals("http://host/v/c.ts", segments.get(0).url);
        // Kept segments are numbered from 1 in the given directory: the task file is dir/1.tmp,
        // while the local list refers to 1.ts and 2.ts and ends with an added ENDLIST.
        assertEquals("dir/1.tmp", segments.get(0).fileName);
        assertEquals(Arrays.asList("#EXTM3U", "#EXTINF:10,", "1.ts", "#EXTINF:10,", "2.ts",
                "#EXT-X-ENDLIST"), Files.readAllLines(local.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void badDurationGivesNull() throws Exception {
        File src = tmp.newFile("bad.m3u8");
        // "ten" cannot be read as a number, so the whole parse yields null.
        Files.write(src.toPath(), Arrays.asList("#EXTINF:ten,", "a.ts"), StandardCharsets.UTF_8);
        assertNull(M3u8Parser.parse("dir", src.getPath(), 0f, 10f,
                new File(tmp.getRoot(), "l.m3u8").getPath(), "http://host/", new ArrayList<>()));
    }

    @Test
    public void aTitleAfterTheDurationIsSkipped() throws Exception {
        List<SingleFileTask> segments = new ArrayList<>();
        M3u8Info info = parse(0f, 10f, segments, "#EXTINF:10,intro", "a.ts", "#EXTINF:10,main", "b.ts");
        assertEquals(0f, info.getStartOffsetSec(), 0f);
        assertEquals(2, segments.size());
    }

    @Test
    public void aStartOnASegmentEndBeginsAtTheNextSegment() throws Exception {
        List<SingleFileTask> segments = new ArrayList<>();
        // The window 20 to 30 leaves out b, which ends exactly at 20. It keeps c, and also d,
        // because d starts at 30, the end of the window. With no #EXTM3U in the source, the local
        // list has none either.
        M3u8Info info = parse(20f, 10f, segments, "#EXTINF:10,", "a.ts", "#EXTINF:10,", "b.ts",
                "#EXTINF:10,", "c.ts", "#EXTINF:10,", "d.ts");
        assertEquals(0f, info.getStartOffsetSec(), 0f);
        assertEquals("http://host/v/c.ts", segments.get(0).url);
        assertEquals(Arrays.asList("#EXTINF:10,", "1.ts", "#EXTINF:10,", "2.ts", "#EXT-X-ENDLIST"),
                Files.readAllLines(new File(tmp.getRoot(), "local.m3u8").toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void theOffsetIsTakenInTheFirstKeptSegment() throws Exception {
        // 7 s falls 3 s into the 10 s segment b; the 6 s segment c is read last
        M3u8Info info = parse(7f, 10f, new ArrayList<>(), "#EXTINF:4,", "a.ts", "#EXTINF:10,", "b.ts",
                "#EXTINF:6,", "c.ts");
        assertEquals(3f, info.getStartOffsetSec(), 0f);
    }

    private M3u8Info parse(float start, float duration, List<SingleFileTask> segments, String... lines)
            throws Exception {
        // newFile fails if the file already exists, so each test can call this helper only once.
        File src = tmp.newFile("in.m3u8");
        Files.write(src.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return M3u8Parser.parse("dir", src.getPath(), start, duration,
                new File(tmp.getRoot(), "local.m3u8").getPath(), "http://host/v/index.m3u8", segments);
    }
}
