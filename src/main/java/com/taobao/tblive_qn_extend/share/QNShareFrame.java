package com.taobao.tblive_qn_extend.share;

import android.app.Activity;

/**
 * The QianNiu build's share frame. It keeps the live activity in a static field, which the live
 * page clears when it is destroyed.
 */
public class QNShareFrame {

    public static Activity mActivity;
}
