package com.taobao.pelrerix_opensdk.extend.decorate.material;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import com.taobao.pelrerix_common.utils.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A cached atmosphere material is read from its folder and its video handed to the callback. */
@RunWith(RobolectricTestRunner.class)
public class MaterialManagerAtmosphereTest {

    @Test
    public void cachedAtmosphereHandsOnItsVideoPath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = FileHelper.getCacheDir(context) + File.separator + "atmosphere_m7";
        FileHelper.writeFile(dir, "config.json", "{\"video\":\"bg.mp4\"}");
        List<String> videos = new ArrayList<>();
        MaterialManager manager = new MaterialManager(context);
        manager.setMaterialCallback(videos::add);

        // A material never cached does nothing: no folder, no callback.
        manager.featchMateria("https://example.invalid/other.zip", "absent");
        manager.featchMateria("https://example.invalid/m7.zip", "m7");
        for (int i = 0; i < 200 && videos.isEmpty(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, videos.size());
        // The folder path ends in a separator, so the video sits inside the material's folder.
        assertEquals(dir + File.separator + "bg.mp4", videos.get(0));
    }
}
