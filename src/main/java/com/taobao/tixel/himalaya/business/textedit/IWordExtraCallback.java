/*
 * Word action callback that also reports whether automatic word tracking is on.
 */
package com.taobao.tixel.himalaya.business.textedit;

import com.taobao.tixel.himalaya.business.word.IWordAction;

/**
 *处理ExtraContainer callback
 */

public interface IWordExtraCallback extends IWordAction {


    boolean isAutoWordTrack();
}
