/*
 * Keeps the editor's panel fragments keyed by panel type and switches which one is shown in a
 * single container. activePanel adds the chosen fragment on first use or shows it again, then
 * hides every other added fragment. It also records the panel as active and reports a show event.
 * The fragment's onActive is deferred through the handler to a later turn of the message loop.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.BaseEditorFragment;
import com.taobao.android.ugcvision.template.util.TemplateStaUtil;

public class PanelFactory {
    public static final int PANEL_TYPE_THEME = -1;
    public static final int PANEL_TYPE_PRODUCT = 0;
    public static final int PANEL_TYPE_TEXT = 1;
    public static final int PANEL_TYPE_CUT = 2;
    public static final int PANEL_TYPE_AUDIO = 3;
    /**
     * MIN_VALUE means no panel is active yet, since no panel type constant uses it.
     */
    private int mActivePanel = Integer.MIN_VALUE;
    private SparseArray<BaseEditorFragment> mPanelFragmentMap = new SparseArray<>();
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private Handler mHandler = new Handler();

    public PanelFactory(FragmentManager fragmentManager, int containerId) {
        this.mFragmentManager = fragmentManager;
        this.mContainerId = containerId;
    }

    public SparseArray<BaseEditorFragment> getPanelMap(){
        return mPanelFragmentMap;
    }

    public void registerPanel(int panelType, BaseEditorFragment fragment){
        mPanelFragmentMap.put(panelType, fragment);
    }

    public void activePanel(int panel){
        BaseEditorFragment fragment = mPanelFragmentMap.get(panel);
        // Reactivating the current panel, or asking for an unregistered type, does nothing.
        if(mActivePanel == panel || fragment == null){
            return ;
        }

        if(!fragment.isAdded()){
            // Adds the fragment under a tag built from the panel type, such as
            // "template_editor_panel_2" for the cut panel.
            mFragmentManager.beginTransaction().add(mContainerId,fragment,"template_editor_panel_" + panel).commitAllowingStateLoss();
        }else{
            mFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        // Posted instead of called directly, so it runs after this method and its queued
        // transactions.
        mHandler.post(()->{
            fragment.onActive(panel);
        });

        for (int i = 0; i < mPanelFragmentMap.size(); i++) {
            int key = mPanelFragmentMap.keyAt(i);
            BaseEditorFragment other = mPanelFragmentMap.get(key);
            if(other == null || fragment == other){
                continue;
            }
            if(other.isAdded()){
                mFragmentManager.beginTransaction().hide(other).commitAllowingStateLoss();
            }
        }
        mActivePanel = panel;

        // Reads the fragment's mDataContext, so that must be set before a panel is activated.
        TemplateStaUtil.EditorPage.onPanelShow(mActivePanel, fragment.mDataContext.templateId);
    }
}
