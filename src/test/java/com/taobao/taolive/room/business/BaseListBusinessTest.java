/*
 * Drives a minimal BaseListBusiness subclass whose pages come from the local path.
 * onLoadFirstLocal returns an empty NetResponse, and localResponseConvert builds one item named
 * after the request's current page. AsyncTask work is captured in a queue instead of running, so
 * each test decides when a task runs and then idles the main looper to deliver its result. Each
 * test issues a second request while one is pending and checks which one takes effect. A reload
 * during a load-more is dropped, and so is a load-more during a reload.
 */
package com.taobao.taolive.room.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A paged list: a reload replaces the list with the first page, a load-more appends the next page. */
@RunWith(RobolectricTestRunner.class)
public class BaseListBusinessTest {

    /**
     * Holds AsyncTask bodies; nothing runs until finishTask polls one.
     */
    private final ArrayDeque<Runnable> background = new ArrayDeque<>();
    private final Pages business = new Pages();

    @Before
    public void setUp() {
        // Replaces the AsyncTask executor, so tasks wait in the queue instead of running.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The business works on this single Request, and onReload and onLoadMore change its page
        // in place.
        business.setRequest(new Request());
    }

    @Test
    public void reloadDroppedWhileLoadingMoreKeepsTheListAndAppends() {
        business.reload();
        finishTask();
        business.loadMore();
        // Issued while the load-more is pending. The result page2 shows it was dropped before
        // onReload could reset the page to 1.
        business.reload();
        // Runs the one queued task, the load-more, which appends page2 to page1.
        finishTask();

        assertEquals(Arrays.asList("page1", "page2"), names());
    }

    @Test
    public void loadMoreDroppedWhileReloadingStillReplacesTheList() {
        business.reload();
        finishTask();
        business.loadMore();
        finishTask();
        business.reload();
        // Issued while the reload is pending and dropped. The page stays 1, so the reload's page1
        // replaces page1 and page2.
        business.loadMore();
        finishTask();

        assertEquals(Arrays.asList("page1"), names());
    }

    private void finishTask() {
        // poll returns null on an empty queue, so calling this with no pending task throws
        // NullPointerException.
        background.poll().run();
        // Delivers the result that the task posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Item item : business.getDataList()) {
            names.add(item.name);
        }
        return names;
    }

    static class Request implements INetDataObject {
        int page;
    }

    static class Item implements INetDataObject {
        String name;
    }

    static class Page extends NetBaseOutDo {
        List<Item> items = new ArrayList<>();

        @Override
        public Object getData() {
            return items;
        }
    }

    /** Answers each request with one item named after the page it asks for. */
    static class Pages extends BaseListBusiness<Request, Page, Item> {
        @Override
        protected void onReload(Request request) {
            // Reload always restarts at page 1.
            request.page = 1;
        }

        @Override
        protected void onLoadMore(Request request, Page response) {
            // Each load-more asks for the next page.
            request.page++;
        }

        @Override
        protected boolean onJudgeEnd(Page response) {
            // Never reports the end, so a load-more is always allowed.
            return false;
        }

        @Override
        protected NetResponse onLoadFirstLocal(Request request) {
            return new NetResponse();
        }

        @Override
        protected Page localResponseConvert(NetResponse response) {
            Page page = new Page();
            Item item = new Item();
            // The name is read from the request at conversion time, so it reflects any page change
            // made before the task runs.
            item.name = "page" + getRequest().page;
            page.items.add(item);
            return page;
        }

        @Override
        protected Page responseConvert(NetResponse response) {
            // The items in these tests come from localResponseConvert. This conversion returns
            // null.
            return null;
        }

        @Override
        protected List<Item> onExtractList(Page response) {
            return response.items;
        }
    }
}
