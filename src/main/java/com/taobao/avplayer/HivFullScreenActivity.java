/*
 * Declares a full-screen activity that starts with screen type NORMAL, a first-run flag set, the
 * screen width as video width and a nav status of -1.
 */
package com.taobao.avplayer;

import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.baseactivity.CustomBaseActivity;

public class HivFullScreenActivity extends CustomBaseActivity {
    private DWVideoScreenType mInitScreenType = DWVideoScreenType.NORMAL;
    private boolean mFirst = true;
    private int mVideoWidth = DWViewUtil.getScreenWidth();
    private int mInitNavStatus = -1;
}
