/*
 * Opens the Triver debugging screens under Robolectric and checks what they show. open gives each
 * activity an AppCompat theme before setup, and result builds Detector.Result entries for the
 * environment analyzer. The tests feed the screens through intent extras, a log file in the cache
 * directory, or a fake ITriverAppMonitorProxy. AsyncTasks run inline and the main looper is idled,
 * so loaded data is on screen before the asserts.
 */
package com.alibaba.triver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.ariver.commonability.file.MD5Util;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.content.TriverTabLayout;
import com.alibaba.triver.tools.detector.Detector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TriverToolsScreensTest {

    /**
     * Sets the AppCompat theme on the activity before it is created, then runs setup and returns
     * the activity.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        c.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        return c.setup().get();
    }

    /**
     * Every result gets the tag t; only type and code vary.
     */
    private static Detector.Result result(Detector.Type type, String code) {
        Detector.Result r = new Detector.Result();
        r.type = type;
        r.code = code;
        r.tag = "t";
        return r;
    }

    @Test
    public void envAnalyzerGroupsResultsAndMarksFailedGroups() {
        ArrayList<Detector.Result> list = new ArrayList<>();
        // Three results of three types give three groups: CORESDK with SUCCESS, COREENV with
        // lowercase success, and a null type. The null-type group holds one child.
        list.add(result(Detector.Type.CORESDK, "SUCCESS"));
        list.add(result(Detector.Type.COREENV, "success"));
        list.add(result(null, "SUCCESS"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TriverEnvAnalyzerActivity.class)
                .putParcelableArrayListExtra("results", list);
        TriverEnvAnalyzerActivity activity = open(TriverEnvAnalyzerActivity.class, intent);
        ExpandableListView listView = activity.findViewById(R.id.expand_list);
        assertEquals(3, listView.getExpandableListAdapter().getGroupCount());
        // Group views are built straight from the adapter. The CORESDK group and the COREENV group
        // end with different suffixes, so the two codes are not treated alike.
        TextView sdk = listView.getExpandableListAdapter().getGroupView(0, false, null, listView).findViewById(R.id.content);
        TextView env = listView.getExpandableListAdapter().getGroupView(1, false, null, listView).findViewById(R.id.content);
        assertTrue(sdk.getText().toString().endsWith("接入完成"));
        assertTrue(env.getText().toString().endsWith("未正常初始化，点击查看"));
        assertEquals(1, listView.getExpandableListAdapter().getChildrenCount(2));
    }

    @Test
    public void envAnalyzerWithoutResultsCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TriverEnvAnalyzerActivity.class);
        // With no results extra, the activity is finishing by the end of setup.
        assertTrue(open(TriverEnvAnalyzerActivity.class, intent).isFinishing());
    }

    @Test
    public void logListShowsTheSavedLogLines() throws Exception {
        // The LOG file sits in the same MD5-named cache directory used by the info file in
        // AppInfoFragmentTest. Two newline-ended lines should give two rows.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), MD5Util.getMD5String("currentApp"));
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "LOG"))) {
            w.write("line one\nline two\n");
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LogcatListActivity activity = open(LogcatListActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Each saved line becomes one adapter item.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void analyzerViewBuiltAgainKeepsThreeTabsAndOneSetOfStages() {
        // Registers a monitor proxy that ignores every call it gets.
        RVProxy.set(ITriverAppMonitorProxy.class, (point, arg, value, data) -> { });
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TriverAnalyzerActivity activity = open(TriverAnalyzerActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detaching and then attaching the container fragment rebuilds its view, which is the case
        // checked here.
        Fragment finder = fm.findFragmentById(R.id.container);
        fm.beginTransaction().detach(finder).commitNow();
        fm.beginTransaction().attach(finder).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The proxy is unregistered before the asserts, so a failing assert does not leave it set.
        RVProxy.set(ITriverAppMonitorProxy.class, null);
        TriverTabLayout tabs = activity.findViewById(R.id.tablayout);
        // After the rebuild there are still three tabs, not a doubled set.
        assertEquals(3, tabs.getTabCount());
        Fragment start = null;
        for (Fragment f : finder.getChildFragmentManager().getFragments()) {
            if (f instanceof AppStartProcedureFragment) {
                start = f;
            }
        }
        // Nine stage groups after the rebuild means the stages were not added a second time.
        ExpandableListView stages = start.getView().findViewById(R.id.expanded_list);
        assertEquals(9, stages.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void analyzerOpensTheThreeToolTabs() {
        ArrayList<String> counted = new ArrayList<>();
        // Each monitor call is recorded as point/arg, so the list can be searched for one entry.
        RVProxy.set(ITriverAppMonitorProxy.class, (point, arg, value, data) -> counted.add(point + "/" + arg));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TriverAnalyzerActivity activity = open(TriverAnalyzerActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        TriverTabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        // The tab at index 1 has a TextView as its custom view, and its text is checked.
        assertEquals("启动链路", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        RVProxy.set(ITriverAppMonitorProxy.class, null);
        // Opening the analyzer reports point TriverAnalyzerTools with arg info. The recorded list
        // is the assertion message, so a failure shows what was actually reported.
        assertTrue(counted.toString(), counted.contains("TriverAnalyzerTools/info"));
    }
}
