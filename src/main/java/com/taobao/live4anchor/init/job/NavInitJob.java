/*
 * Configures the Nav router once at startup with a push-left transition animation, an exception
 * handler, a mini-app hook registered with priority 3, and three URL preprocessors.
 */
package com.taobao.live4anchor.init.job;

import com.alibaba.android.initscheduler.IInitJob;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.LiveNavExceptionHandler;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.weex.PelreRixProcessor;
import com.taobao.live4anchor.weex.TBMainPreProcessor;
import com.taobao.live4anchor.weex.TBWXNavPreProcessor;
import com.taobao.live4anchor.windmill.TBMiniAppNavHook;

public class NavInitJob implements IInitJob {
    public NavInitJob() {
    }

    @Override
    public void execute(String s) {

        Nav.setTransition(R.anim.push_left_in, R.anim.push_left_out);
        // The preprocessors are registered in the order TBWXNavPreProcessor, TBMainPreProcessor,
        // PelreRixProcessor, with the hook and the exception handler set in between.
        Nav.registerPreprocessor(new TBWXNavPreProcessor());
        Nav.registerPriorHooker(new TBMiniAppNavHook(), 3);
        Nav.setExceptionHandler(new LiveNavExceptionHandler());
        Nav.registerPreprocessor(new TBMainPreProcessor());
        Nav.registerPreprocessor(new PelreRixProcessor());
    }
}
