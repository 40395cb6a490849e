// Stand-in for the flexbox layout engine's saved-state keys (com.taobao.tao.flexbox.layoutmanager.SavedKeys; the engine
// core is not in the tree): plain, no key is kept across pages here.
package com.taobao.tao.flexbox.layoutmanager;

public class SavedKeys {
    public static boolean isSaved(String key) {
        return false;
    }
}
