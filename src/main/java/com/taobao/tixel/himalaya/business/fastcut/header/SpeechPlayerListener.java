/*
 * Combines the player library's completion, prepare, progress and seek listener interfaces into
 * one type, adding no methods.
 */
package com.taobao.tixel.himalaya.business.fastcut.header;

import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnPrepareListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnSeekListener;

public interface SpeechPlayerListener extends OnCompleteListener, OnPrepareListener, OnProgressListener, OnSeekListener {
}
