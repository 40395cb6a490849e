package com.taobao.ugc.mini.viewmodel;

import com.taobao.ugc.mini.viewmodel.attr.ItemAttr;
import com.taobao.ugc.mini.viewmodel.data.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods section of a publish page's view model: its limits and the goods added so far.
 * Parsed from the section's JSON; the list is empty, not null, when the JSON has none.
 */
public class ItemViewModel {

    public ItemAttr attr;

    public List<Item> items = new ArrayList<>();
}
