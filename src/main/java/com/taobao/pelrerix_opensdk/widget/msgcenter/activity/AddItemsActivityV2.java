package com.taobao.pelrerix_opensdk.widget.msgcenter.activity;

/**
 * The goods picker that the notice page starts when it edits a published notice (with the live id);
 * it answers the whole pick as "msg_return_share_good_card", as {@link AddItemsActivity} does.
 */
public class AddItemsActivityV2 extends AddItemsActivity {
}
