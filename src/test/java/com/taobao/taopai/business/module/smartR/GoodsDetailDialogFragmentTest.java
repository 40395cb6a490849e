/*
 * Loads goods details through a PublishModel against canned responses and opens
 * GoodsDetailDialogFragment from a host activity that holds that model. The host doubles as the
 * ResultListener and records result codes, and LOCATOR hands the dialog the host's model. load
 * waits for the model's callback while idling the main looper. The mtop.responses property points
 * the success test at a temporary directory of JSON responses and is cleared after each test.
 */
package com.taobao.taopai.business.module.smartR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataServiceException;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.ui.common.ResultListener;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The share page's goods-detail dialog. The share page stops at the engine's compositor, so the
 * dialog is opened as that page opens it (ShareMainNewActivity.initGoodsDetailDialogFragment) from
 * a plain host holding the page's PublishModel, once the model has loaded its goods.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailDialogFragmentTest {

    /**
     * Records each result code in order, so the test can check what the dialog reported first.
     */
    public static class Host extends FragmentActivity implements ResultListener {
        PublishModel model;
        final List<Integer> results = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            results.add(resultCode);
        }
    }

    private static final ObjectLocator<Context> LOCATOR = new ObjectLocator<Context>() {
        @Override
        public <T> T locate(Context params, Class<T> type) {
            // Only PublishModel is answered, with whatever model the host holds at the time; every
            // other type gets null.
            return type == PublishModel.class ? type.cast(((Host) params).model) : null;
        }
    };

    @After
    public void clearResponses() {
        // Clearing the property means a test that sets it leaves nothing behind for the next test.
        System.clearProperty("mtop.responses");
    }

    private static Throwable load(PublishModel model) throws Exception {
        // The AssertionError is a sentinel: it stays only while the callback hasn't run, and it is
        // returned if the callback never runs.
        Throwable[] loaded = {new AssertionError("not loaded")};
        model.loadGoodsDetailList(error -> loaded[0] = error);
        // Polls up to 300 times at 10 ms, about 3 s in all, idling the main looper each time. A
        // callback that passes null also ends the wait and returns null.
        for (int i = 0; i < 300 && loaded[0] instanceof AssertionError; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loaded[0];
    }

    @Test
    public void theLoadedGoodsAreListedInTheDialog() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The file is named after the api it answers, and its response lists two goods.
        Files.write(new File(dir, "mtop.taobao.detail.getdetail.json").toPath(),
                ("{\"api\":\"mtop.taobao.detail.getdetail\",\"v\":\"6.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"list\":["
                        + "{\"picUrl\":\"\",\"title\":\"mug\",\"price\":\"12.00\"},"
                        + "{\"picUrl\":\"\",\"title\":\"cup\",\"price\":\"8.00\"}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TaopaiParams params = new TaopaiParams();
        params.topicGoodsID = new String[]{"1", "2"};
        host.model = new PublishModel(host, params, null);
        // A null result means the load reported no error.
        assertEquals(null, load(host.model));
        assertEquals(2, host.model.getGoodsDetailCount());

        GoodsDetailDialogFragment dialog = new GoodsDetailDialogFragment.Builder().setModel(LOCATOR).get(host, 10);
        host.getSupportFragmentManager().beginTransaction().add(dialog, null).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.getView().findViewById(R.id.rv_goods_detail);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(GoodsDetailDialogFragment.EVENT_START, (int) host.results.get(0));
    }

    /** With no server the share page gets the failure (it toasts it) and opens no dialog: the list stays empty. */
    @Test
    public void aFailedGoodsRequestHandsBackItsFailure() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TaopaiParams params = new TaopaiParams();
        params.topicGoodsID = new String[]{"1"};
        PublishModel model = new PublishModel(host, params, null);
        // With no mtop.responses property set, the callback's error is expected to be a
        // DataServiceException.
        assertTrue(load(model) instanceof DataServiceException);
        assertEquals(0, model.getGoodsDetailCount());
    }
}
