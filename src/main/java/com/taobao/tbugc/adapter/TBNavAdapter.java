/*
 * Implements INavAdapter with an empty class body.
 */
package com.taobao.tbugc.adapter;

import com.taobao.android.ugc.adapter.INavAdapter;

public class TBNavAdapter implements INavAdapter {
}
