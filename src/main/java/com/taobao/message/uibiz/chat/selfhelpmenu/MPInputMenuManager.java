/*
 * Process-wide singleton that caches input menus by query key, decides when a remote refresh is
 * due, and warms a render pool of menu item views. preload queries the database helper on a worker
 * thread and caches any menu it finds. It then posts to the UI thread to pre-render one item view
 * per menu item. needRequest reads the same cache through getItem, so menus added by preload or
 * addItem affect its answer.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu;

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenu;
import com.taobao.message.uibiz.datastore.MPInputMenuDaoHelper;

import java.util.concurrent.ConcurrentHashMap;

public class MPInputMenuManager {

    private MPInputMenuManager(){
    }

    private String TAG = "cbq@inputmenu";

    private ConcurrentHashMap<String, MPInputMenu> cache = new ConcurrentHashMap<>(4);

    private static class SelfHelpMenuManagerHolder {

        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call; class initialization ensures there is one instance.
         */
        static MPInputMenuManager instance = new MPInputMenuManager();
    }

    public static MPInputMenuManager getInstance() {
        return SelfHelpMenuManagerHolder.instance;
    }

    /**
     * add item to cache
     * @param item
     */
    public void addItem(MPInputMenu item) {
        // A menu with the same query key replaces the earlier one. ConcurrentHashMap accepts no
        // null key or value, so a menu with a null query key throws here.
        cache.put(item.getQueryKey(), item);
    }

    /**
     * get item from cache
     * @param queryKey
     * @return
     */
    public MPInputMenu getItem(String queryKey) {
        MPInputMenu menu = cache.get(queryKey);
        if(null != menu) {
            MessageLog.e(TAG, "inputMenu from cache found by :" + queryKey);
        }
        return menu;
    }

    /**
     * check if it's necessary request self help menu
     * @param targetCCode
     * @return
     */
    public boolean needRequest(String targetCCode) {
        MPInputMenu menu = getItem(targetCCode);
        // True when nothing is cached or the interval has passed. Example: lastUpdateTime 1000 and
        // interval 60000 with now 50000 gives 49000, which is not greater, so false; with now
        // 70000 it gives 69000, so true.
        return null == menu ||
                ConfigManager.getInstance()
                        .getTimeProvider()
                        .getCurrentTimeStamp() - menu.getLastUpdateTime() > menu.getRequestInterval();
    }

    /**
     * preload db data, preInflate view for better user experience
     * @param identity
     * @param identityType
     * @param queryKey
     */
    public void preload(final String identity, final String identityType, final String queryKey) {
        // Each call uses a helper bound to its own identity and type.
        final MPInputMenuDaoHelper helper = new MPInputMenuDaoHelper(identity, identityType);

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Runs off the calling thread. A null result leaves the cache untouched and skips
                // pre-inflation.
                final MPInputMenu mpInputMenu = helper.queryMenu(queryKey);
                if(mpInputMenu != null) {
                    addItem(mpInputMenu);
                    // View pre-rendering is posted to the UI handler; a null item list becomes 0,
                    // which preInflateItems ignores.
                    UIHandler.post(() -> preInflateItems(mpInputMenu.getMenuItemList() == null ? 0 : mpInputMenu.getMenuItemList().size()));
                }
            }
        });
    }

    /**
     * preInflateItems
     * @param menuItemCount
     */
    private void preInflateItems(int menuItemCount) {
        if (menuItemCount > 0) {
            // The layout is registered under the same key that preRender then uses, once per
            // preload that finds items.
            renderPool.register("MPInputMenuItemView", MessageViewRenderType.NONE, R.layout.mp_input_menu_item);
            renderPool.preRender("MPInputMenuItemView", MessageViewRenderType.NONE, menuItemCount);
        }
    }

    /**
     * Field initializers run when the instance is constructed, so the pool exists before any
     * preload can post work to it.
     */
    private MessageViewRenderPool renderPool = new MessageViewRenderPool();

    public MessageViewRenderPool getRenderPool() {
        return renderPool;
    }
}
