/*
 * Builds the search view around a plain category view and a music list view, recording every query
 * its callback receives. setUp locates the input box by walking the view tree. One test types a
 * query and fires the search editor action, expecting exactly one search with that text. The other
 * empties the box and expects the categories shown again, the list hidden, and no search.
 */
package com.taobao.taopai.business.music.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.taobao.taopai.business.music.list2.MusicListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicSearchViewTest {
    /**
     * JUnit makes a new instance per test method, so each test starts with an empty list.
     */
    private final List<String> queries = new ArrayList<>();
    private View categoryView;
    private MusicListView listView;
    private EditText input;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        categoryView = new View(activity);
        // The list view is built with null arguments; the tests only read and set its visibility.
        listView = new MusicListView(activity, null, null);
        MusicSearchView view = new MusicSearchView(activity, categoryView, listView, new MusicSearchView.SearchCallback() {
            @Override public void onSearch(String query) { queries.add(query); }
            @Override public void onClearClicked() { }
            @Override public void onCancel() { }
            @Override public void onRetry() { }
        });
        input = findInput(view);
    }

    /**
     * Depth-first search returning the first EditText in the tree, or null, which would make each
     * test fail on use.
     */
    private static EditText findInput(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText et = findInput(((ViewGroup) v).getChildAt(i));
                if (et != null) {
                    return et;
                }
            }
        }
        return null;
    }

    @Test
    public void typedQuerySearchedOnSearchKey() {
        input.setText("周杰伦");
        // The search editor action stands in for the keyboard's search key; typing alone sends no
        // query, as the emptying test's zero count shows.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, queries.size());
        assertEquals("周杰伦", queries.get(0));
    }

    @Test
    public void emptyingInputBringsBackCategories() {
        input.setText("a");
        // Forces the state a search result would leave, with categories hidden and the list shown,
        // so that clearing the text has something to restore.
        categoryView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        input.setText("");
        assertEquals(View.VISIBLE, categoryView.getVisibility());
        assertEquals(View.GONE, listView.getVisibility());
        assertEquals(0, queries.size());
    }
}
