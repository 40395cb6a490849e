/*
 * Checks SectionedRecyclerViewAdapter with one section made of a header item and two content
 * items. A test subclass records what each bind hook receives. SectionedSpanSizeLookup over a
 * 4-column grid must give the header all 4 spans and an item 1. Each position is then created and
 * bound through the adapter's own entry points with the type getItemViewType reports. This must
 * call the header hook with the Section and the item hook with each item's content, in list order.
 */
package com.taobao.message.chat.component.gallery.sectionadapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.chat.component.gallery.sectionadapter.bean.Section;
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Headers are rows of their own: their own view type, header binding, and a full grid row. */
@RunWith(RobolectricTestRunner.class)
public class SectionedRecyclerViewAdapterTest {

    /**
     * A holder around a blank view, used for both headers and items since only the binding order
     * is checked.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder() { super(new View(RuntimeEnvironment.getApplication())); }
    }

    static class Adapter extends SectionedRecyclerViewAdapter<Holder, Holder, String> {
        /**
         * Collects bound objects in bind order: a Section for a header, the content string for an
         * item.
         */
        final List<Object> bound = new ArrayList<>();
        @Override protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup p, int t) { return new Holder(); }
        @Override protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup p, int t) { return new Holder(); }
        @Override protected void onBindSectionHeaderViewHolder(Holder h, Section s) { bound.add(s); }
        @Override protected void onBindItemViewHolder(Holder h, SectionItem<String> i) { bound.add(i.getContent()); }
    }

    @Test
    public void headersTakeTheirOwnTypeBindingAndFullRow() {
        Section today = new Section("today");
        Adapter adapter = new Adapter();
        // The true flag marks the first item as the header, and it carries null content. The other
        // two are content items of the same section.
        adapter.setItems(Arrays.asList(new SectionItem<>(today, null, true), new SectionItem<>(today, "a.jpg", false),
                new SectionItem<>(today, "b.jpg", false)));
        GridLayoutManager grid = new GridLayoutManager(RuntimeEnvironment.getApplication(), 4);
        SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(adapter, grid);

        assertEquals(3, adapter.getItemCount());
        // Position 0 is the header, so it takes all 4 columns of the grid. Position 1 is an item
        // and takes one column.
        assertEquals(4, lookup.getSpanSize(0));
        assertEquals(1, lookup.getSpanSize(1));
        for (int i = 0; i < 3; i++) {
            // Creating each holder with the view type reported for its position is what routes
            // binding to the header or the item hook.
            adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(i)), i);
        }
        assertEquals(Arrays.asList(today, "a.jpg", "b.jpg"), adapter.bound);
    }
}
