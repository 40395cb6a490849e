/*
 * Implements ISoundAdapter with an empty class body.
 */
package com.taobao.tbugc.adapter;

import com.taobao.android.ugc.adapter.ISoundAdapter;

public class TBSoundAdapter implements ISoundAdapter {
}
