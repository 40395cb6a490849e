/*
 * Coordinates the image editor's pluggable modules with Android fragments. Factories are
 * registered by group name, and groups are created lazily and cached per name. Each group supplies
 * a "-panel" module, shown in the shared panel container, and a "-overlay" module per page,
 * fetched under a key such as "2Page" and added into that page fragment's child fragment manager.
 * setMediaEditManager must run before modules are shown, since the session, image editor and
 * params it sets are passed into every module and used to find the current page. A per-page map
 * records which overlay groups are open, so that drafts can be saved, pages cleared and modules
 * closed.
 */
package com.taobao.taopai.container.image;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.image.edit.ImagePageAdapter;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorPluginHub;
import com.taobao.taopai.container.edit.mediaeditor.ImageEditor;
import com.taobao.taopai.container.edit.module.IModuleFactory;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.custom.api.Customizer;
import com.taobao.taopai.custom.api.edit.EditorImageCustomizer;
import com.taobao.taopai.custom.api.edit.EditorImageToolCustomizer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class EditorImageModuleManager {

    /**
     * 工厂集
     */
    private final HashMap<String, IModuleFactory> mFactoryMap = new HashMap<String, IModuleFactory>();
    /**
     * 已经初始化的模块组集合
     */
    private final HashMap<String, CustomModuleGroup> mEditGroupInstance
            = new HashMap<String, CustomModuleGroup>();
    /**
     * 每个页面下面的模块集合
     */
    private final HashMap<String, Map<String, CustomModule>> mModuleMap
            = new HashMap<String, Map<String, CustomModule>>();


    private EditorPluginHub mEditorManager;
    private EditorController mEditorSession;
    private ImageEditor mImageEditor;
    private TaopaiParams mTaopaiParameters;
    private EditorImageCustomizer mCustomizer;
    private EditorImageToolCustomizer mCustomizerTool;

    private final FragmentManager mFragmentManager;
    private ImagePageAdapter mPageAdapter;

    /**
     * Registers the page callback, then fetches customizers 3 and 5 from the global manager,
     * keeping each only if it has the expected type. The built-in factory is registered first, so
     * a tool customizer that supports the same group name replaces it in mFactoryMap.
     */
    public EditorImageModuleManager(FragmentManager fragmentManager, ImagePageAdapter adapter) {
        mFragmentManager = fragmentManager;
        mPageAdapter = adapter;
        mPageAdapter.registerImagePagerStateCallback(stateCallback);
        Customizer customizer2 = CustomizerManager.getInstance()
                .getCustomizer(3);
        if (customizer2 instanceof EditorImageCustomizer) {
            mCustomizer = (EditorImageCustomizer) customizer2;
        }
        Customizer customizer3 = CustomizerManager.getInstance()
                .getCustomizer(5);
        if (customizer3 instanceof EditorImageToolCustomizer) {
            mCustomizerTool = (EditorImageToolCustomizer) customizer3;
        }
        addModuleFactory(new BuildImageInModuleFactory());
        //自定义模块，EditorImageToolCustomizer生成
        if (mCustomizerTool != null) {
            addModuleFactory(mCustomizerTool);
        }
    }


    /**
     * Maps every supported name to the factory, and a later registration replaces an earlier one
     * for the same name. A null factory or a null name set is ignored without error. A group
     * already cached in mEditGroupInstance is not affected by a new factory.
     */
    public final void addModuleFactory(IModuleFactory factory) {
        if (factory == null) {
            return;
        }
        final Set<String> groupNames = factory.getSupportedModuleGroupNames();
        if (groupNames == null) {
            return;
        }

        for (String name : groupNames) {
            mFactoryMap.put(name, factory);
        }
    }

    /**
     * 设置EditorManager
     */
    public final void setMediaEditManager(EditorPluginHub manager,TaopaiParams parameters) {
        // Creates a new editor session on each call. Modules shown afterwards get this session,
        // and the page lookups in showModule, closeModule and the one-argument showOverlayModule
        // read mImageEditor, so this must be called before them.
        mEditorManager = manager;
        mEditorSession = mEditorManager.createEditor();
        mImageEditor =  mEditorSession.getImageEditor();
        mTaopaiParameters = parameters;
    }

    /**
     * 初始化HUB
     */
    public final void initHub(){
        // The hub is shown only when an image customizer was found in the constructor.
        if(mCustomizer != null){
            showHubModule("customizer_hub");
        }
    }

    /**
     * 显示HUB模块
     */
    public final void showHubModule(String moduleGroupName){
        if (mCustomizer == null) {
            return;
        }
        // The hub module comes from the image customizer, not from the factories, so it is neither
        // cached in mEditGroupInstance nor tracked per page.
        CustomModule module = mCustomizer.getModule( moduleGroupName);
        if (module == null) {
            return;
        }
        module.setSession(mEditorSession);
        module.setParams(mTaopaiParameters);
        final FragmentTransaction transaction = mFragmentManager.beginTransaction();
        CustomFragment fragHub = module.getFragment();
        // Without a fragment the transaction is begun but never given an operation or committed.
        if (fragHub != null) {
            transaction.replace(R.id.ly_image_edit_container_hub, fragHub);
        }
        if (fragHub != null) {
            transaction.commit();
        }
    }

    /**
     * 打开模块全部内容：图片页面和子模块编辑界面
     *
     */
    public final void showModule(String moduleGroupName,Bundle bundle) {
        CustomModuleGroup group = getModuleGroup(moduleGroupName);
        if (group == null) {
            return;
        }
        // For group "Crop" the panel is "Crop-panel". It replaces whatever is in the shared panel
        // container, and executePendingTransactions runs that replacement at once rather than
        // later.
        final String panelName = moduleGroupName+"-panel";
        final CustomModule modulePannel = group.getModule(panelName);
        if (modulePannel != null) {
            modulePannel.setSession(mEditorSession);
            modulePannel.setParams(mTaopaiParameters);
            modulePannel.setArguments(bundle);
            final FragmentTransaction transaction = mFragmentManager.beginTransaction();
            CustomFragment fragEdit = modulePannel.getFragment();
            fragEdit.setArguments(bundle);
            transaction.replace(R.id.ly_image_edit_panel_container, fragEdit)
                    .disallowAddToBackStack().commit();
            mFragmentManager.executePendingTransactions();
        }

        // The overlay lookup pairs a name with the page: on page 2, group "Crop" asks for
        // "Crop-overlay" under "2Page".
        final String overlayName = moduleGroupName+"-overlay";
        final CustomModule overlayPannel = group
                .getModule(overlayName,mImageEditor.getCurrentPage()+"Page");
        // The overlay is added only when its fragment is not yet attached. It is then recorded in
        // the page map under the group name, so saveDraft, clearModule and closeModule can find
        // it.
        if (overlayPannel!=null && !overlayPannel.getFragment().isAdded()) {
            getPageModules(mImageEditor.getCurrentPage()).put(moduleGroupName, overlayPannel);
            overlayPannel.setSession(mEditorSession);
            overlayPannel.setParams(mTaopaiParameters);
            overlayPannel.setArguments(bundle);
            // Added into the current page fragment's child manager, so it sits inside that page
            // rather than in the shared containers.
            FragmentManager _Fa = mPageAdapter.getItem(mImageEditor.getCurrentPage())
                    .getChildFragmentManager();
            FragmentTransaction _Ft = _Fa.beginTransaction();
            CustomFragment fragEdit = overlayPannel.getFragment();
            fragEdit.setArguments(bundle);
            _Ft.add(R.id.ly_image_page_overlay_container, fragEdit).disallowAddToBackStack().commit();
        }
    }

    /**
     * 打开模块上面内容：图片编辑界面
     */
    public final CustomModule showOverlayModule(String moduleGroupName,int position,Bundle bundle) {
        // Does the same overlay step as showModule but for any page, and returns the module. It
        // returns a newly attached module, or an already attached one unchanged (no new session,
        // params or arguments), or null when the group or overlay is missing.
        CustomModuleGroup group = getModuleGroup(moduleGroupName);
        if (group == null) {
            return null;
        }

        final String overlayName = moduleGroupName+"-overlay";
        final CustomModule overlayPannel = group
                .getModule(overlayName,position+"Page");
        if (overlayPannel!=null && !overlayPannel.getFragment().isAdded()) {
            getPageModules(position).put(moduleGroupName, overlayPannel);
            overlayPannel.setSession(mEditorSession);
            overlayPannel.setParams(mTaopaiParameters);
            overlayPannel.setArguments(bundle);
            FragmentManager _Fa = mPageAdapter.getItem(position)
                            .getChildFragmentManager();
                    FragmentTransaction _Ft = _Fa.beginTransaction();
                    CustomFragment fragEdit = overlayPannel.getFragment();
                    fragEdit.setArguments(bundle);
                    _Ft.add(R.id.ly_image_page_overlay_container, fragEdit).disallowAddToBackStack().commit();
                    return overlayPannel;
        }else if(overlayPannel != null && overlayPannel.getFragment().isAdded()){
            return overlayPannel;
        }
        return null;
    }

    /**
     * 打开模块上面内容：图片编辑界面
     */
    public final CustomModule showOverlayModule(String moduleGroupName,Bundle bundle) {
        // Delegates using the current page index from the image editor.
        return showOverlayModule(moduleGroupName, mImageEditor.getCurrentPage(),bundle);
    }


    /**
     * 关闭模块
     */
    public final void closeModule(String moduleGroupName) {
        final CustomModuleGroup group = getModuleGroup(moduleGroupName);
        if (group == null) {
            return;
        }
        // Removal uses commitAllowingStateLoss, so closing still commits after the activity has
        // saved its state. The panel is then removed from the group by the same name it was
        // fetched with.
        final String panelName = moduleGroupName+"-panel";
        final CustomModule modulePannel = group.getModule(panelName);
        if (modulePannel != null) {
            final FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.remove(modulePannel.getFragment()).commitAllowingStateLoss();
            group.removeModule(panelName);
        }

        final String overlayName = moduleGroupName+"-overlay";
        final CustomModule overlayPannel = group
                .getModule(overlayName, mImageEditor.getCurrentPage()+"Page");
        if (overlayPannel!=null) {
            // Dropping the page-map entry keeps saveDraft and clearModule from visiting a group
            // that is already closed.
            if(getPageModules(mImageEditor.getCurrentPage()).containsKey(moduleGroupName)){
                getPageModules(mImageEditor.getCurrentPage()).remove(moduleGroupName);
            }
            FragmentManager fragmentManager = mPageAdapter.getItem(mImageEditor.getCurrentPage())
                    .getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(overlayPannel.getFragment()).commitAllowingStateLoss();
            // The overlay is removed under the joined name, e.g. "Crop-overlay" + 2 + "Page" gives
            // "Crop-overlay2Page".
            group.removeModule(overlayName + mImageEditor.getCurrentPage()+"Page");

        }

    }


    /**
     * 关闭特效类编辑控件
     */
    public final void closePanelModule(String moduleGroupName) {
        // Removes the panel only. Any overlay on the page and its page-map entry stay in place.
        final CustomModuleGroup group = getModuleGroup(moduleGroupName);
        if (group == null) {
            return;
        }
        final String panelName = moduleGroupName+"-panel";
        final CustomModule modulePannel = group.getModule(panelName);
        if (modulePannel != null) {
            final FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.remove(modulePannel.getFragment()).commitAllowingStateLoss();
            group.removeModule(panelName);

        }

    }

    public final  void saveDraft(DraftHelperV2 draftHelper, int position){
        // The default removes the page's overlay modules after saving them.
        saveDraft(draftHelper,position,true);
    }
    /**
     * 保存草稿
     */
    public final void saveDraft(DraftHelperV2 draftHelper, int position,boolean isDelete) {
        // Visits the groups recorded as open on this page, in the order they were opened. If a
        // recorded group cannot be built, the method returns at once, skipping the remaining
        // groups and the clear below.
        for ( String moduleGroupName : getPageModules(position).keySet()) {
            CustomModuleGroup group = getModuleGroup(moduleGroupName);
            if (group == null) {
                return;
            }
            final String overlayName = moduleGroupName+"-overlay";
            final CustomModule overlayPannel = group
                    .getModuleLive(overlayName, position+"Page");
            if(overlayPannel != null) {
                overlayPannel.saveDraft(draftHelper);
                // When isDelete is false, the overlay and its page-map entry are kept, so editing
                // on the page can go on after the save.
                if(isDelete) {
                    group.removeModule(overlayName + position+"Page");
                }
            }
        }
        // The clear happens after the loop, so the key set is not modified while it is being
        // iterated.
        if(isDelete){
            getPageModules(position).clear();
        }
    }

    /**
     * 切换页面清除之前页面模型
     */
    public final void clearModule(int position) {
           // Works like saveDraft with deletion but saves nothing. It drops each recorded overlay
           // module from its group, then empties the page map. The fragments themselves are not
           // removed here.
           for ( String moduleGroupName : getPageModules(position).keySet()) {
               CustomModuleGroup group = getModuleGroup(moduleGroupName);
               if (group == null) {
                   return;
               }
               final String overlayName = moduleGroupName+"-overlay";
               final CustomModule overlayPannel = group
                       .getModuleLive(overlayName, position+"Page");
               if(overlayPannel != null) {
                   group.removeModule(overlayName + position + "Page");
               }
           }
           getPageModules(position).clear();
    }


    /**
     * 恢复草稿
     */
    public final void restoreDraft(String moduleGroupName, int position,Object draft) {
        // Attaches the overlay for the given page if needed, with null arguments, then hands it
        // the draft. Nothing happens when the group or overlay is unavailable.
        CustomModule module = showOverlayModule(moduleGroupName, position,null);
        if(module != null) {
            module.restoreDraft(position,draft);
        }
    }

    /**
     * 合拼图片
     */
    public final boolean merge(String moduleGroupName,Context context, int position, int width, int height,Object draft, ImageMergeCallback callback) {
        // Returns true only when an overlay was found and its merge was called, and false when the
        // group or overlay is missing. The merged output is delivered through the callback.
        CustomModuleGroup group = getModuleGroup(moduleGroupName);
        if (group == null) {
            return false;
        }

        final String overlayName = moduleGroupName+"-overlay";
        final CustomModule overlayPannel = group
                .getModule(overlayName, position+"Page");
        // No fragment is attached here; the module only gets the session and params before merge
        // is called.
        if(overlayPannel != null) {
            overlayPannel.setSession(mEditorSession);
            overlayPannel.setParams(mTaopaiParameters);
            overlayPannel.merge(position,context, width, height, draft, callback);
            return true;
        }
        return false;
    }


    /**
     * Creates and stores an empty map on first access, so even a read leaves an entry for the
     * page, keyed like "0Page". LinkedHashMap keeps the groups in the order they were opened.
     */
    private Map<String, CustomModule> getPageModules(int position) {
        Map<String, CustomModule> pageModuleMap = mModuleMap.get(position+"Page");
        if (pageModuleMap == null) {
            pageModuleMap = new LinkedHashMap<String, CustomModule>();
            mModuleMap.put(position+"Page", pageModuleMap);
        }

        return pageModuleMap;
    }

    /**
     * A cached group is returned first, so a factory added later never replaces an existing
     * instance.
     */
    private CustomModuleGroup getModuleGroup(String groupName) {
        if(mEditGroupInstance.containsKey(groupName)){
            return mEditGroupInstance.get(groupName);
        }

        IModuleFactory factory = mFactoryMap.get(groupName);
        // A name that no factory registered falls back to the tool customizer, which may still
        // build a group for it.
        if (factory==null) {
            factory = mCustomizerTool;
        }
        if (factory == null) {
            return null;
        }
        final CustomModuleGroup group = factory.createModuleGroup(groupName);
        // A null result is not cached, so the next call for this name tries the factory again.
        if (group == null) {
            return null;
        }
        mEditGroupInstance.put(groupName,group);
        return group;
    }


    /**
     * Registered with the adapter in the constructor. Its onDestroyItem does nothing.
     */
    ImagePageAdapter.ImagePageStateCallback stateCallback = new ImagePageAdapter.ImagePageStateCallback() {

        @Override
        public void onDestroyItem(int nextIndex) {

        }
    };

    /*****页面回收*******/
    public final void destroy(){
        // Unregisters the page callback, destroys every cached group and empties the cache. The
        // factory map, the page map and the session are left as they are.
        if(mPageAdapter != null) {
            mPageAdapter.unRegisterImagePagerStateCallback();
        }
        for (String moduleGroupName : mEditGroupInstance.keySet()){
            CustomModuleGroup group = mEditGroupInstance.get(moduleGroupName);
            if(group != null){
                group.destroy();
            }
        }

        mEditGroupInstance.clear();
        // With the customizers set to null, later initHub and showHubModule calls do nothing, and
        // getModuleGroup loses its tool-customizer fallback.
        if(mCustomizer != null) {
            if(mCustomizer != null){
                mCustomizer= null;
            }
        }


        if(mCustomizerTool != null) {
            if(mCustomizerTool != null){
                mCustomizerTool = null;
            }
        }



    }


}
