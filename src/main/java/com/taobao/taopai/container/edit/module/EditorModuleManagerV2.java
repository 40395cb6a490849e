/*
 * Shows and tears down editing modules as fragments inside an activity's edit screen. Factories
 * are registered by the group names they support; groups are created on first use and cached. Each
 * shown module name gets its own MediaEditorSession, which lives until moduleCommit or
 * moduleRollback removes it. A group may supply a panel module, shown in the bottom control panel
 * at its requested size, and an overlay module, shown over the preview. A hub customizer, when
 * present, fills a separate hub container using the shared session. setMediaEditManager must run
 * before any module is shown.
 */
package com.taobao.taopai.container.edit.module;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.base.Size;
import com.taobao.taopai.container.edit.impl.BuildInModuleFactory;
import com.taobao.taopai.container.edit.module.show.fragment.EmptyFragment;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.edit.EditorVideoCustomizer;
import com.taobao.taopai.custom.api.edit.EditorVideoHubCustomizer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class EditorModuleManagerV2 {

    private final FragmentManager mFragmentManager;
    /**
     * Maps a module group name to the factory that builds it; a later registration for the same
     * name replaces the earlier one.
     */
    private final HashMap<String, IModuleFactory> mFactoryMap = new HashMap<>();
    /**
     * Group instances by name, created once in getModuleGroup and reused until destroy.
     */
    private final HashMap<String, CustomModuleGroup> mEditGroupInstance = new HashMap<>();
    /**
     * Per-module sessions, created on the first showModule for a name and removed on commit or
     * rollback, so the next show starts a new session.
     */
    private final HashMap<String, MediaEditorSession> mSessions = new HashMap<>();
    /**
     * One empty fragment, shared by every closeModule call, that blanks the control panel.
     */
    private final EmptyFragment mHideFragment;
    private EditorVideoHubCustomizer mCustomizer;
    private EditorVideoCustomizer mCustomizerTool;
    private MediaEditorManager mEditorManager;
    private MediaEditorSession mEditorSession;
    private WeakReference<Activity> mActivity;
    private TaopaiParams mTaopaiParameters;

    public final static String PROPERTY_SHOW_TYPE = "showType";
    public final static String PROPERTY_SHOW_NAME = "name";

    public EditorModuleManagerV2(FragmentManager fragmentManager, Activity activity) {

        // Held weakly, so the activity must still be alive when showModule finds a panel or
        // overlay module and when closeModule closes an overlay, because views are looked up
        // through it.
        this.mActivity = new WeakReference<>(activity);
        this.mFragmentManager = fragmentManager;
        TaopaiCustomizer customizer = CustomManager.getInstance().getCustomizer(4);
        if (customizer instanceof EditorVideoHubCustomizer) {
            mCustomizer = (EditorVideoHubCustomizer) customizer;
        }

        TaopaiCustomizer customizerTool = CustomManager.getInstance().getCustomizer(2);
        if (customizerTool instanceof EditorVideoCustomizer) {
            mCustomizerTool = (EditorVideoCustomizer) customizerTool;
        }

        // Built-in factories are registered first, so the tool customizer overrides any group name
        // that both support.
        addModuleFactory(new BuildInModuleFactory());
        if (null != mCustomizerTool) {
            addModuleFactory(mCustomizerTool);
        }

        mHideFragment = new EmptyFragment();
    }

    public final void addModuleFactory(IModuleFactory factory) {
        if (null == factory) {
            return;
        }
        if (null == factory.getSupportedModuleGroupNames()) {
            return;
        }
        for (String type : factory.getSupportedModuleGroupNames()) {
            mFactoryMap.put(type, factory);
        }
    }

    /**
     * Creates the shared session that the hub uses and that every moduleCommit commits; this must
     * run before showModule, which creates its sessions from this manager.
     */
    public final void setMediaEditManager(MediaEditorManager mediaEditManager, TaopaiParams taopaiInitParams) {
        this.mEditorManager = mediaEditManager;
        mEditorSession = this.mEditorManager.createSession();
        this.mTaopaiParameters = taopaiInitParams;
    }

    public final void initHub() {
        if (null != mCustomizer) {
            showHubModule("customizer_hub");
        }
    }

    public final void showHubModule(String moduleName) {

        if (null == mCustomizer) {
            return;
        }

        CustomModule module = mCustomizer.getModule(moduleName);
        if (module == null) {
            return;
        }
        //设置上下文
        module.setEditSession(mEditorSession).setTaopaiParameters(mTaopaiParameters);
        // The hub gets the shared session, not a per-module one; if the module has no fragment the
        // transaction is never committed and nothing changes.
        FragmentTransaction transaction = this.mFragmentManager.beginTransaction();
        CustomFragment fragment = module.getFragment();
        if (null != fragment) {
            transaction.replace(R.id.ly_edit_container_hub, fragment);
        }
        if (null != fragment) {
            transaction.commit();
        }
    }

    public final void showModule(String moduleName, Bundle bundle) {

        CustomModuleGroup moduleGroup = getModuleGroup(moduleName);
        if (null == moduleGroup) {
            return;
        }

        if (!mSessions.containsKey(moduleName)) {
            mSessions.put(moduleName, this.mEditorManager.createSession());
        }

        // Module names inside a group are the requested name plus a -panel or -overlay suffix;
        // either or both may be absent.
        CustomModule module = moduleGroup.getModule(moduleName + "-panel");
        if (null != module) {
            module.setEditSession(mSessions.get(moduleName)).setTaopaiParameters(mTaopaiParameters).setBundle(bundle);
            View container = this.mActivity.get().findViewById(R.id.edit_container);
            int height = container.getHeight();
            int width = container.getWidth();
            // A null candidate size falls back to full width and a third of the container height;
            // for example, a 1080 by 1920 container gives a 1080 by 640 panel.
            Size size = module.getCandidateSize(width, height);
            if (null == size) {
                size = getDefaultSize(width, height);
            }
            View bottom = this.mActivity.get().findViewById(R.id.ly_taopai_control_panel);
            ViewGroup.LayoutParams layoutParams = bottom.getLayoutParams();
            layoutParams.height = size.height;
            layoutParams.width = size.width;
            bottom.setLayoutParams(layoutParams);
            bottom.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = this.mFragmentManager.beginTransaction();
            transaction.replace(R.id.ly_taopai_control_panel, module.getFragment()).disallowAddToBackStack().commit();
        }

        module = moduleGroup.getModule(moduleName + "-overlay");
        if (null != module) {
            module.setEditSession(mSessions.get(moduleName)).setTaopaiParameters(mTaopaiParameters).setBundle(bundle);
            View overlay = this.mActivity.get().findViewById(R.id.ly_taopai_preview_overlay);
            overlay.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = this.mFragmentManager.beginTransaction();
            transaction.replace(R.id.ly_taopai_preview_overlay, module.getFragment()).disallowAddToBackStack().commit();
        }
    }

    private Size getDefaultSize(int width, int height) {
        int panelHeight = height / 3;
        return new Size(width, panelHeight);
    }

    public final void closeModule(String moduleName) {
        CustomModuleGroup moduleGroup = getModuleGroup(moduleName);
        if (null == moduleGroup) {
            return;
        }

        CustomModule module = moduleGroup.getModule(moduleName + "-panel");
        if (null != module) {
            FragmentTransaction transaction = this.mFragmentManager.beginTransaction();
            // The panel is blanked by swapping in the shared empty fragment; its container keeps
            // the size and visibility that showModule set.
            transaction.replace(R.id.ly_taopai_control_panel, mHideFragment).disallowAddToBackStack().commit();
        }

        module = moduleGroup.getModule(moduleName + "-overlay");
        if (null != module) {
            FragmentTransaction transaction = this.mFragmentManager.beginTransaction();
            // Unlike the panel, the overlay fragment is removed outright and its container is
            // hidden.
            transaction.remove(module.getFragment()).commit();
            View overlay = this.mActivity.get().findViewById(R.id.ly_taopai_preview_overlay);
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Rolls back the cached group and then its session, and drops the session; the group stays
     * cached for the next show.
     */
    public final void moduleRollback(String moduleName) {
        final CustomModuleGroup module = mEditGroupInstance.get(moduleName);
        if (null != module) {
            module.rollback();
        }

        MediaEditorSession session = mSessions.get(moduleName);
        if (null != session) {
            session.rollback();
        }
        mSessions.remove(moduleName);
    }

    /**
     * Commits in order: the module group, the shared session, then the module's own session, which
     * is then dropped.
     */
    public final void moduleCommit(String moduleName) {
        final CustomModuleGroup module = mEditGroupInstance.get(moduleName);
        if (null != module) {
            module.commit();
        }

        if (mEditorSession != null) {
            mEditorSession.commit();
        }

        MediaEditorSession session = mSessions.get(moduleName);
        if (null != session) {
            session.commit();
        }
        mSessions.remove(moduleName);
    }

    private CustomModuleGroup getModuleGroup(String type) {
        if (mEditGroupInstance.containsKey(type)) {
            return mEditGroupInstance.get(type);
        }

        IModuleFactory factory = mFactoryMap.get(type);
        if (null == factory) {
            // An unknown name falls back to the tool customizer; if that is also null, no group
            // is returned.
            factory = mCustomizerTool;
        }
        // A null group is not cached, so the next lookup for that name asks the factory again.
        CustomModuleGroup group = null == factory ? null : factory.createModuleGroup(type);
        if (null == group) {
            return null;
        }

        mEditGroupInstance.put(type, group);
        return group;
    }

    /**
     * Sessions are dropped with neither commit nor rollback, groups are destroyed and the
     * customizers released. After this, initHub and showHubModule do nothing, while factories
     * already in the map stay registered.
     */
    public final void destroy() {
        mSessions.clear();

        Iterator<String> ite = mEditGroupInstance.keySet().iterator();
        while (ite.hasNext()) {
            String key = ite.next();
            CustomModuleGroup module = mEditGroupInstance.get(key);
            if (null != module) {
                module.destroy();
            }
        }

        mEditGroupInstance.clear();

        if (null != mCustomizer) {
            if (null != mCustomizer) {
                mCustomizer = null;
            }
        }

        if (null != mCustomizerTool) {
            if (null != mCustomizerTool) {
                mCustomizerTool = null;
            }
        }
    }
}
