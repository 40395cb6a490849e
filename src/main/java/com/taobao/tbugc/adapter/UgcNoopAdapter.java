/*
 * An empty implementation of f that declares no members of its own.
 */
package com.taobao.tbugc.adapter;

import com.taobao.android.ugc.a.f;

public class UgcNoopAdapter implements f {

}
