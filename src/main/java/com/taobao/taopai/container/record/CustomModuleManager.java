/*
 * Connects the recording page to at most two business customizers taken from the global
 * CustomManager: a capture-tool customizer and a capture customizer. Lifecycle calls for page
 * enter, state updates, record completion, activity results, module close and destroy are passed
 * to whichever customizers exist, always tool first. initPlugin registers the default plugins plus
 * the capture customizer's own plugins with the editor manager. The module-show methods look up a
 * module by name and place its fragments into fixed layout containers through the FragmentManager
 * given at construction. Once destroy has run, both fields are null, so every later forwarding or
 * module call does nothing, while initPlugin still registers the default plugins.
 */
package com.taobao.taopai.container.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.container.plugin.imp.AbstractRecordPlugin;
import com.taobao.taopai.container.plugin.imp.BindAreaPlugin;
import com.taobao.taopai.container.plugin.imp.CallActivityPlugin;
import com.taobao.taopai.container.plugin.imp.CheckPermissionPlugin;
import com.taobao.taopai.container.plugin.imp.ModulePlugin;
import com.taobao.taopai.container.record.module.MediaCaptureModule;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.container.record.module.MediaCaptureToolModule;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.record.MediaCaptureCustomizer;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.media.task.SequenceBuilder;

import java.util.ArrayList;
import java.util.List;

public final class CustomModuleManager {
    /**
     * Stays null unless the registered type-0 customizer is a MediaCaptureCustomizer. It supplies
     * the hub module and any extra plugins.
     */
    private MediaCaptureCustomizer mCustomizer;

    /**
     * Stays null unless the type-1 customizer has the right type. Only showModule reads modules
     * from it.
     */
    private MediaCaptureToolCustomizer mCustomizerTool;
    /**
     * Used to build the transactions in showModule and showHubModule, and to show dialog overlays.
     */
    private final FragmentManager mFragmentManager;

    public CustomModuleManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        // type 1: capture tool customizer
        TaopaiCustomizer toolCustomizer = CustomManager.getInstance().getCustomizer(1);
        // instanceof is also false for null, so a missing customizer leaves the field null; every
        // method checks for that.
        if (toolCustomizer instanceof MediaCaptureToolCustomizer) {
            mCustomizerTool = (MediaCaptureToolCustomizer) toolCustomizer;
        }

        // type 0: capture customizer
        TaopaiCustomizer captureCustomizer = CustomManager.getInstance().getCustomizer(0);
        if (captureCustomizer instanceof MediaCaptureCustomizer) {
            mCustomizer = (MediaCaptureCustomizer) captureCustomizer;
        }

    }

    /**
     * Either customizer may be absent, so each gets the model only if present.
     */
    public final void setRecordModle(RecorderModel recordModle) {
        if (mCustomizer != null) {
            mCustomizer.setReocrdModule(recordModle);
        }

        if (mCustomizerTool != null) {
            mCustomizerTool.setReocrdModule(recordModle);
        }

    }

    public final void setMediaEditorSession(MediaEditorSession mediaEditorSession) {
        if (mCustomizer != null) {
            mCustomizer.setMediaEditorSession(mediaEditorSession);
        }

        if (mCustomizerTool != null) {
            mCustomizerTool.setMediaEditorSession(mediaEditorSession);
        }
    }


    /**
     * Defaults go first, in fixed order, and the customizer's plugins are appended after them. A
     * null custom list adds nothing.
     */
    public final void initPlugin(Context context, MediaEditorManager mediaEditorManager, RecorderModel recorderModel, TaopaiParams params, SessionClient sessionClient) {
        // 默认的插件
        List<IPlugin> iPlugins = new ArrayList<>();
        iPlugins.add(new CheckPermissionPlugin());
        iPlugins.add(new CallActivityPlugin());
        iPlugins.add(new ModulePlugin());
        iPlugins.add(new BindAreaPlugin());
        // 业务方自己的插件
        if (mCustomizer != null) {
            List<IPlugin> customPlugins = mCustomizer.getCustomPlugins();
            if (customPlugins != null) {
                iPlugins.addAll(customPlugins);
            }
        }


        for (IPlugin iPlugin : iPlugins) {
            if (iPlugin instanceof AbstractRecordPlugin) {
                AbstractRecordPlugin plugin = (AbstractRecordPlugin) iPlugin;
                // Only AbstractRecordPlugin instances get initData, with this manager as the last
                // argument. Other plugins are registered without it.
                plugin.initData(context, recorderModel, params, sessionClient,this);
            }
            mediaEditorManager.registerPlugin(iPlugin);
        }
    }

    /**
     * Shows the module named "customizer_hub", but only when a capture customizer is present.
     */
    public final void initHub() {
        if (mCustomizer != null) {
            showHubModule("customizer_hub");
        }
    }

    /**
     * The tool customizer is always called before the capture customizer. The same order holds in
     * the forwarding methods below.
     */
    public final void pageEnter() {
        if (mCustomizerTool != null) {
            mCustomizerTool.pageEnter();
        }
        if (mCustomizer != null) {
            mCustomizer.pageEnter();
        }
    }

    public final void updateState(String key, Object object) {
        if (mCustomizerTool != null) {
            mCustomizerTool.updateCaptureState(key, object);
        }
        if (mCustomizer != null) {
            mCustomizer.updateCaptureState(key, object);
        }
    }

    public final void recordComplete(SequenceBuilder myBuilder) {
        if (mCustomizerTool != null) {
            mCustomizerTool.recordComplete(myBuilder);
        }
        if (mCustomizer != null) {
            mCustomizer.recordComplete(myBuilder);
        }
    }

    /**
     * Setting each field to null after destroy means repeated destroy calls do not destroy twice,
     * and later calls become no-ops.
     */
    public final void destroy() {
        if (mCustomizerTool != null) {
            mCustomizerTool.destroy();
            mCustomizerTool = null;
        }
        if (mCustomizer != null) {
            mCustomizer.destroy();
            mCustomizer = null;
        }
    }

    public final void showModule(String moduleName, Bundle object) {
        if (mCustomizerTool == null) {
            return;
        }
        // The cast expects getModule to return a MediaCaptureToolModule. Any other non-null type
        // throws ClassCastException.
        MediaCaptureToolModule module = (MediaCaptureToolModule) mCustomizerTool.getModule(moduleName);
        if (module == null) {
            return;
        }
        // The bundle is stored on the module before its fragments are fetched and placed.
        module.setBundle(object);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        MediaCaptureToolFragment overlayFragment = module.getOverlayFragment();
        if (overlayFragment != null) {
            boolean isDialog = overlayFragment.useAsDialog();
            // A dialog overlay is shown through its own show call, outside the transaction built
            // here. A non-dialog overlay replaces the above-hub container instead.
            if (isDialog) {
                overlayFragment.show(mFragmentManager, overlayFragment.getFragmentTag());
            } else {
                transaction.replace(R.id.taopai_above_hub_container, overlayFragment);
            }
        }

        MediaCaptureToolFragment insideContentFragment = module.getInsideContentFragment();
        if (insideContentFragment != null) {
            transaction.replace(R.id.taopai_before_hub_container, insideContentFragment);
        }


        // The commit runs if either fragment exists. So a dialog-only overlay still commits a
        // transaction with no operations.
        if (insideContentFragment != null || overlayFragment != null) {
            transaction.commit();
        }
        // The customizer is told the module is shown even when the module has no fragments.
        mCustomizerTool.showModule(module);
    }

    public final void showHubModule(String moduleName) {
        if (mCustomizer == null) {
            return;
        }
        MediaCaptureModule module = (MediaCaptureModule) mCustomizer.getModule(moduleName);
        if (module == null) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        MediaCaptureToolFragment hubFragment = module.getHubFragment();
        // The isAdded check keeps an attached hub fragment from being replaced again. The
        // transaction is still committed whenever the fragment is non-null.
        if (hubFragment != null && !hubFragment.isAdded()) {
            transaction.replace(R.id.taopai_hub_container, hubFragment);
        }

        if (hubFragment != null) {
            transaction.commit();
        }
        mCustomizer.showModule(module);
    }

    /**
     * The name goes to both customizers, and each one handles or ignores it.
     */
    public final void closeModule(String moduleName) {
        if (mCustomizerTool != null) {
            mCustomizerTool.closeModule(moduleName);
        }
        if (mCustomizer != null) {
            mCustomizer.closeModule(moduleName);
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCustomizerTool != null) {
            mCustomizerTool.onActivityResult(requestCode, resultCode, data);
        }
        if (mCustomizer != null) {
            mCustomizer.onActivityResult(requestCode, resultCode, data);
        }
    }

}
