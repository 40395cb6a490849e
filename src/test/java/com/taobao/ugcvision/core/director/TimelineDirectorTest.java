/*
 * Drives a timeline director through a tiny registered script and records each worker callback as
 * a string, so one list comparison checks both which callbacks fire and their order. The reader is
 * registered under a name and the director is built with that name. Then prepare, ready, three
 * time changes, a reset and one more time change are called in sequence. The expected list shows
 * each model entering or leaving its span once per pass, and both models appearing again after the
 * reset.
 */
package com.taobao.ugcvision.core.director;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.loader.ILoader;
import com.taobao.ugcvision.core.script.IScriptReader;
import com.taobao.ugcvision.core.script.ScriptReaderFactory;
import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.worker.IWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimelineDirectorTest {

    /** A script of 3 s: an audio over 0-1000 ms and a video over 500-2000 ms. */
    public static class TwoModelReader implements IScriptReader {
        private StandardScript mScript;

        @Override
        public void loadScript(Context context, ILoader loader, float scale, Object extra) {
            mScript = new StandardScript();
            mScript.setVersion("1");
            mScript.setFrameRate(30);
            // An end frame of 90 at 30 frames per second gives the 3000 ms total that the test
            // asserts after prepare.
            mScript.setEndFrame(90);
            AudioModel audio = new AudioModel();
            audio.autoId = "a";
            audio.elementType = ElementType.AUDIO;
            audio.to = 1000;
            mScript.addAudio(audio);
            VideoModel video = new VideoModel(30);
            video.autoId = "v";
            video.elementType = ElementType.VIDEO;
            video.from = 500;
            video.to = 2000;
            mScript.addVideoContent(video);
        }

        @Override
        public StandardScript getStandardScript() {
            return mScript;
        }

        @Override
        public boolean isScriptLoadSuccess() {
            // Success here depends only on whether loadScript built a script.
            return mScript != null;
        }
    }

    @Test
    public void workersSeeModelsEnterAndLeaveTheirSpanAndAppearAgainAfterReset() {
        // The director receives the name "two", so the reader class has to be registered under
        // that name before the director is built.
        ScriptReaderFactory.registerScriptReader("two", TwoModelReader.class);
        TimelineDirector director = new TimelineDirector(RuntimeEnvironment.getApplication(), null, "two");
        List<String> events = new ArrayList<>();
        director.addWorker(new IWorker() {
            public void onPrepareReady(StandardScript script) { events.add("ready"); }
            public void onScriptStart(int mode) { events.add("start" + mode); }
            public void onScriptPause() { }
            public void onScriptResume() { }
            public void onScriptReset() { events.add("reset"); }
            public void onScriptFinish() { events.add("finish"); }
            public void onAppear(ElementType type, Object data) { events.add("+" + ((BaseModel) data).autoId); }
            public void onDisappear(ElementType type, Object data) { events.add("-" + ((BaseModel) data).autoId); }
            public void onTimeChanged(long time) { events.add("t" + time); }
            public void onSeekTo(long time) { events.add("seek" + time); }
            public void onClear() { }
        });

        assertTrue(director.prepare(720, null));
        assertEquals(3000, director.getTotalTime());
        director.onPrepareReady();
        // The mode value is only checked as passed through, to onScriptStart and to getMode.
        director.onReady(203);
        // At 600 the audio (0-1000) and the video (500-2000) both cover the time, so +v and +a are
        // recorded before t600.
        director.onTimeChanged(600);
        // At 700 nothing enters or leaves, because both models were already reported as appearing.
        director.onTimeChanged(700);
        // 1200 is past the audio's end of 1000 but inside the video's span, so only -a is
        // recorded, ahead of t1200.
        director.onTimeChanged(1200);
        director.onReset();
        // After the reset, 600 again reports both models as appearing, so the reset must clear the
        // record of what has already appeared.
        director.onTimeChanged(600);

        assertEquals(203, director.getMode());
        // Within one time step, appear and disappear events come before onTimeChanged, and the
        // video is reported before the audio.
        assertEquals("[ready, start203, +v, +a, t600, t700, -a, t1200, reset, +v, +a, t600]", events.toString());
    }
}
