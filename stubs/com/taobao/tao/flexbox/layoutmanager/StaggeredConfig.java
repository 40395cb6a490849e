// Stand-in for the flexbox layout engine's staggered-grid switch (com.taobao.tao.flexbox.layoutmanager.StaggeredConfig;
// the engine core and its remote config are not in the tree): plain, off.
package com.taobao.tao.flexbox.layoutmanager;

public class StaggeredConfig {
    public static boolean isEnabled() {
        return false;
    }
}
