/*
 * Drives the image editor's bottom panels: open() starts ImageMultipleEditActivity from the bare
 * image edit address, with params carried in the pissaro_taopai_param extra and a biz scene set,
 * then drains the main looper. shown() finds the visible instance of a panel type, and tap()
 * clicks a view in a fragment and drains the looper, so each step sees the settled transactions of
 * the one before. The colour, mosaic and crop panels are added to a plain Host activity instead
 * and checked through the callbacks they report to.
 */
package com.taobao.taopai.business.image.edit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.support.v4.app.FragmentManager;
import android.system.OsConstants;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.ThemeType;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.ImageMultipleEditActivity;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowOs;

/**
 * The image editor's bottom panels, as ImageMultipleEditFragment adds and switches them. The
 * editor is opened with its params and no image, so no image page (and no engine stage) is made.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEditBottomPanelsTest {

    /**
     * The params are built from an address with no query, so there are no elements, and only
     * bizScene differs between the tests.
     */
    private ImageMultipleEditActivity open(String bizScene) {
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        ServiceLocator.imageLoader = ImageFacade.createImageLoader(); // as the Application sets it
        Uri uri = Uri.parse(RouteConstants.imageEditUrl);
        TaopaiParams params = TaopaiParams.from(uri);
        params.bizScene = bizScene;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).putExtra("pissaro_taopai_param", params);
        ImageMultipleEditActivity page = Robolectric.buildActivity(ImageMultipleEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Fragment.isVisible needs the fragment added, not hidden, and its view attached and shown, so
     * hidden panels still held by the manager are passed over; only that manager's top-level
     * fragments are searched.
     */
    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Idling after the click lets the transactions and other main-thread work the tap queued
     * finish before the next lookup.
     */
    private static void tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theEditorShowsItsBarAndEachTapOpensItsPanel() {
        ImageMultipleEditActivity page = open(null);
        FragmentManager fm = page.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(android.R.id.content) instanceof ImageMultipleEditFragment);
        BottomAdsorbFragment bar = shown(fm, BottomAdsorbFragment.class);
        assertNotNull(bar.getView().findViewById(R.id.bottom_filter));

        // The sticker tap shows the tab strip and the sticker panel and hides the bar, which stays
        // in the manager so it can be shown again later.
        tap(bar, R.id.bottom_sticker);
        BottomMultipleBarFragment tabs = shown(fm, BottomMultipleBarFragment.class);
        assertNotNull(shown(fm, BottomPasterFragment.class).getView().findViewById(R.id.paster_viewpager));
        assertFalse(bar.isVisible());

        tap(tabs, R.id.filter);
        assertNotNull(shown(fm, BottomFilterFragment.class).getView().findViewById(R.id.list));
        // Tab selection is exclusive: choosing edit below clears the filter tab's selected state.
        assertTrue(tabs.getView().findViewById(R.id.text_filter).isSelected());

        tap(tabs, R.id.edit);
        assertNotNull(shown(fm, BottomEditPanelFragment.class).getView().findViewById(R.id.pen));
        assertTrue(tabs.getView().findViewById(R.id.text_edit).isSelected());
        assertFalse(tabs.getView().findViewById(R.id.text_filter).isSelected());

        tap(shown(fm, BottomEditPanelFragment.class), R.id.close); // back to the bar
        assertTrue(bar.isVisible());
        assertFalse(tabs.isVisible());
    }

    /** A plain host on the pages' theme (the params' default). */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that it applies to everything the host and
            // its panels inflate.
            setTheme(ThemeType.getTheme(""));
            super.onCreate(savedInstanceState);
        }
    }

    /** Without an image page the editor cannot take brush colours or sizes, so those panels are hosted plainly. */
    @Test
    public void thePenPanelHandsOnTheCheckedColour() {
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        BottomColorFragment panel = new BottomColorFragment();
        List<Integer> colours = new ArrayList<>();
        panel.setColorCallback(new BottomColorFragment.ColorCallback() {
            @Override
            public void onUndo() {
            }

            @Override
            public void onColorSelected(int color) {
                colours.add(color);
            }
        });
        // The callback is set before commitNow, which creates the panel's view synchronously;
        // while doing so, the panel reports its initially checked colour exactly once.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        assertEquals(1, colours.size());
    }

    @Test
    public void theMosaicPanelHandsOnItsBrushSizes() {
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        BottomMosaicFragment panel = new BottomMosaicFragment();
        List<Integer> sizes = new ArrayList<>();
        int[] undos = {0};
        panel.setMosaicCallback(new BottomMosaicFragment.MosaicCallback() {
            @Override
            public void onUndo() {
                undos[0]++;
            }

            @Override
            public void onSizeChanged(int size) {
                sizes.add(size);
            }
        });
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        assertEquals(Arrays.asList(68), sizes); // the middle size is checked at first
        // The undo button reaches the callback's onUndo, counted once for this tap.
        tap(panel, R.id.undo);
        assertEquals(1, undos[0]);
    }

    @Test
    public void theCropPanelHandsBackTheCroppedImage() {
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        TaopaiParams params = new TaopaiParams();
        params.enableCutRatio = true;
        params.aspectRatioBitmask = 2; // 1:1 only
        Bundle args = new Bundle();
        args.putSerializable("pissaro_taopai_param", params);
        // The preselected ratio uses the same value 2 as the mask, and the panel checks
        // radioButton_size_1 for it.
        args.putSerializable("pissaro_selected_ratio", 2);
        ImageCropFragment crop = ImageCropFragment.newInstance();
        crop.setArguments(args);
        // The source bitmap and the callback are set before the panel is added, so both are in
        // place when its view is built.
        crop.setSourceBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        Bitmap[] result = new Bitmap[1];
        crop.setCallback((cropped, rect) -> result[0] = cropped);
        FragmentManager fm = host.get().getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, crop).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Ratios left out of the mask are hidden, as the radioButton_size_9 option shows, and the
        // group starts checked on radioButton_size_1.
        assertEquals(View.GONE, crop.getView().findViewById(R.id.radioButton_size_9).getVisibility());
        assertEquals(R.id.radioButton_size_1, ((RadioGroup) crop.getView().findViewById(R.id.radioGroup_size)).getCheckedRadioButtonId());

        // Confirm delivers a cropped bitmap to the callback and takes the panel out of its
        // manager, so isAdded turns false.
        tap(crop, R.id.confirm);
        assertNotNull(result[0]);
        assertFalse(crop.isAdded());
    }

    @Test
    public void theOnionSceneShowsTheLightBar() {
        // The tbonion scene puts BottomAdsorbWhiteFragment in the bar's place, and its edit tap
        // leads to the same edit panel; shown() throwing is the check, so no assertion is needed.
        FragmentManager fm = open("tbonion").getSupportFragmentManager();
        BottomAdsorbWhiteFragment bar = shown(fm, BottomAdsorbWhiteFragment.class);
        tap(bar, R.id.bottom_edit);
        shown(fm, BottomEditPanelFragment.class);
    }
}
