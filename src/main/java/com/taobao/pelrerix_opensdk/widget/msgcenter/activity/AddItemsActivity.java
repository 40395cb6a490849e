package com.taobao.pelrerix_opensdk.widget.msgcenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The notice pages' goods picker: the share-goods page under the name they start it by. They hand
 * its parameters in as extras (the channel and column as longs, the goods already picked as
 * "msg_return_share_good_card"); the page reads them from its data's query, so they move there.
 * The answer is the page's: the picked goods as "msg_return_share_good_card".
 */
public class AddItemsActivity extends MsgCenterShareGoodsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getData() == null) {
            Uri.Builder uri = new Uri.Builder()
                    .appendQueryParameter(CHANNEL_ID, String.valueOf(intent.getLongExtra(CHANNEL_ID, 0)))
                    .appendQueryParameter(COLUMN_ID, String.valueOf(intent.getLongExtra(COLUMN_ID, 0)))
                    .appendQueryParameter(NEW_ITEM_LIVE, String.valueOf(intent.getBooleanExtra(NEW_ITEM_LIVE, false)));
            for (String key : new String[]{LIVE_ID, ROOM_TYPE_ID}) {
                if (intent.getStringExtra(key) != null) {
                    uri.appendQueryParameter(key, intent.getStringExtra(key));
                }
            }
            if (intent.getStringExtra("msg_return_share_good_card") != null) {
                uri.appendQueryParameter("msg_share_selected_good_cards", intent.getStringExtra("msg_return_share_good_card"));
            }
            intent.setData(uri.build());
        }
        super.onCreate(savedInstanceState);
    }
}
