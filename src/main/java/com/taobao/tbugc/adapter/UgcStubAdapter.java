/*
 * An empty implementation of d that declares no members of its own.
 */
package com.taobao.tbugc.adapter;

public class UgcStubAdapter implements com.taobao.android.ugc.a.d {

}
