// Stand-in for the UGC kit's media preview page (com.taobao.ugc.kit.activity.PreviewActivity),
// which the mini publisher opens with "position", "data" (the JSON list) and "type" (1 items,
// 2 images, 3 videos). The kit is not in the tree: the page shows nothing and closes.
package com.taobao.ugc.kit.activity;

import android.app.Activity;
import android.os.Bundle;

public class PreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
