/*
 * Locks or unlocks the given view pager from a plugin call.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import com.taobao.taopai.business.image.edit.view.CompatViewPager;
import com.taobao.taopai.container.plugin.IPlugin;

public class IEViewPagerLockPlugin implements IPlugin {

    private CompatViewPager mViewPager;

    public IEViewPagerLockPlugin(CompatViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public String getName() {
        return "plugin_viewpager_lock";
    }

    @Override
    public void excute(Object object, PluginCallback pluginCallback) {
        // Any argument that is not a Boolean is ignored, and the plugin callback is never called.
        if(object instanceof Boolean){
            mViewPager.setLocked((Boolean) object);
        }
    }
}
