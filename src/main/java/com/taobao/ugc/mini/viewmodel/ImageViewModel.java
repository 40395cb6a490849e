package com.taobao.ugc.mini.viewmodel;

import com.taobao.ugc.mini.viewmodel.attr.ImageAttr;
import com.taobao.ugc.mini.viewmodel.data.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture section of a publish page's view model: its limits and the pictures added so far.
 * Parsed from the section's JSON; the list is empty, not null, when the JSON has none.
 */
public class ImageViewModel {

    public ImageAttr attr;

    public List<Image> images = new ArrayList<>();
}
