/*
 * Bundles the player's complete, prepare, progress and seek callbacks so one object can implement
 * all four.
 */
package com.taobao.tixel.himalaya.business.fastcut.header;

import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnSeekListener;

public interface IMarvelPlayerListener extends OnCompleteListener, OnPrepareListener, OnProgressListener, OnSeekListener {
}
