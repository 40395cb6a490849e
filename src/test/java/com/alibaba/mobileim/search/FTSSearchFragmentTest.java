/*
 * Robolectric tests of FTSSearchFragment in a plain FragmentActivity. open() builds and resumes
 * the activity, inits the fragment with a UserContext over YWIMCore for the given account, and
 * adds the NameTask sections. It attaches the fragment synchronously and then calls search(). The
 * tests cover the empty screen, the result list built per section with a header and a capped
 * "more" row, and keyword history kept per account. That history is saved when the host pauses and
 * shown on the next open. Results arrive after the main looper runs posted work, so tests that
 * type a keyword poll it.
 */
package com.alibaba.mobileim.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.search.task.BaseSearchTask;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.sdk.android.support.R;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contact search screen in a plain host (its host page, the IM kit's, is in no file). */
@RunWith(RobolectricTestRunner.class)
public class FTSSearchFragmentTest {

    /** A section the host adds: the names that contain the keyword. */
    static class NameTask extends BaseSearchTask {
        /**
         * The names this section searches, fixed at construction.
         */
        final List<String> names;

        /**
         * title is a field of BaseSearchTask; it also serves as the task mark and as the section
         * header's extra text seen in the results.
         */
        NameTask(String title, String... names) {
            this.title = title;
            this.names = Arrays.asList(names);
        }

        @Override public String getTaskMark() { return title; }
        @Override public void prepareData(UserContext userContext, Context context) { }
        /**
         * Matches with String.contains, so the match is case-sensitive and a substring anywhere
         * counts; each hit is wrapped with this task's mark.
         */
        @Override public List<SearchResultData> doSearchImpl() {
            List<SearchResultData> out = new ArrayList<>();
            for (String n : names) {
                if (n.contains(getSearchParam().getKeyword())) out.add(new SearchResultData(getTaskMark(), new Name(n)));
            }
            return out;
        }
        /**
         * Builds a new TextView on each call and ignores convertView.
         */
        @Override public View inflateView(View convertView, ViewGroup parent, int position, SearchResultData obj) {
            TextView view = new TextView(parent.getContext());
            view.setText(((Name) obj.getSearchable()).name);
            return view;
        }
        @Override public void onItemClick(SearchResultData searchResultData) { }
    }

    /**
     * Minimal ISearchable that carries the name a row shows.
     */
    static class Name implements ISearchable {
        final String name;
        Name(String name) { this.name = name; }
    }

    /**
     * The activity of the latest open, so tests can pause or destroy it afterwards.
     */
    private ActivityController<FragmentActivity> host;

    private FTSSearchFragment open(YWAccount account, BaseSearchTask... tasks) {
        // setup drives the activity through create, start and resume, so the fragment is added to
        // a live host.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FTSSearchFragment fragment = new FTSSearchFragment();
        fragment.init(null, new UserContext(new YWIMCore(account)));
        for (BaseSearchTask task : tasks) fragment.addSearchTask(task);
        // commitNow attaches the fragment at once, so getView is non-null when search() runs on
        // the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.search();
        return fragment;
    }

    @Test
    public void opensWithSearchBoxAndNoHistory() {
        // No account and no sections: the box shows and no history list appears.
        View root = open(null).getView();
        assertTrue(root.findViewById(R.id.search_key).isShown());
        // With the box empty, the confirm button reads "取消" (cancel).
        assertEquals("取消", ((TextView) root.findViewById(R.id.confirm_search)).getText().toString());
        // With a null account the history list stays GONE.
        assertEquals(View.GONE, root.findViewById(R.id.search_contacts_record).getVisibility());
    }

    @Test
    public void typingShowsEachSectionsMatchesCappedWithAMoreRow() throws Exception {
        // For "ann", people matches anna, hanna, joanne and annika (four; bob misses), and shops
        // matches "anne shop" only.
        View root = open(null, new NameTask("people", "anna", "bob", "hanna", "joanne", "annika"),
                new NameTask("shops", "anne shop", "cake")).getView();
        ((EditText) root.findViewById(R.id.search_key)).setText("ann");
        ListView list = root.findViewById(R.id.search_contacts_listview);
        // Polls at most 200 times, sleeping 10 ms and idling the main looper each time (about 2
        // seconds), until the adapter holds rows.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SearchResultData row = (SearchResultData) list.getAdapter().getItem(i);
            // Type 0 rows show the matched name; other rows show "type:extra".
            rows.add(row.getType() == 0 ? ((Name) row.getSearchable()).name : row.getType() + ":" + row.getExtra());
        }
        // Each section starts with a type 2 header; people shows only three of its four matches
        // followed by a type 4 "查看更多" (view more) row, while shops, with one match, gets no more
        // row.
        assertEquals(Arrays.asList("2:people", "anna", "hanna", "joanne", "4:查看更多people", "2:shops", "anne shop"), rows);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void keywordLeftInTheBoxIsTheAccountsHistoryNextTime() {
        android.app.Application before = SysUtil.sApp;
        // SysUtil.sApp is static, so it is saved and put back in finally for other tests.
        SysUtil.sApp = RuntimeEnvironment.getApplication();
        try {
            // YWAccount is used as a lambda returning "tester", the account the history is kept
            // under.
            YWAccount account = () -> "tester";
            View root = open(account).getView();
            ((EditText) root.findViewById(R.id.search_key)).setText("anna ");
            // Pausing the host saves the keyword from the box; the trailing space in "anna " does
            // not appear in the stored entry.
            host.pause();

            // A second open for the same account shows the history list.
            ListView records = open(account).getView().findViewById(R.id.search_contacts_record);
            assertEquals(View.VISIBLE, records.getVisibility());
            assertEquals(3, records.getAdapter().getCount()); // header, "anna", footer
            // Item 1, between header and footer, is the saved keyword, trimmed to "anna".
            assertEquals("anna", ((FTSSearchRecordMgr.RecordItem) records.getAdapter().getItem(1)).data);
        } finally {
            SysUtil.sApp = before;
        }
    }

    @Test
    public void typingAKeywordOverTheHistoryHidesTheHistory() throws Exception {
        android.app.Application before = SysUtil.sApp;
        SysUtil.sApp = RuntimeEnvironment.getApplication();
        try {
            YWAccount account = () -> "tester";
            ((EditText) open(account).getView().findViewById(R.id.search_key)).setText("anna");
            // Saves "anna" as this account's history before the second open.
            host.pause();

            View root = open(account, new NameTask("people", "anna", "bob")).getView();
            ListView records = root.findViewById(R.id.search_contacts_record);
            // History shows while the box holds no new keyword.
            assertEquals(View.VISIBLE, records.getVisibility());
            ((EditText) root.findViewById(R.id.search_key)).setText("ann");
            ListView list = root.findViewById(R.id.search_contacts_listview);
            for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, list.getVisibility());
            // Once results for "ann" fill the list, the history list is hidden.
            assertEquals(View.GONE, records.getVisibility());
        } finally {
            // Destroys the last host even when an assertion fails.
            host.destroy();
            SysUtil.sApp = before;
        }
    }
}
