/*
 * A process-wide registry of chat customizations: an optional replacement ChatLayer class and, for
 * each chat category, the set of registered feature names. Every add method drops a null feature
 * or one whose name TextUtils.isEmpty reports as empty. It then registers the feature with the
 * shared ComponentExtensionManager, and only after that records the name in that category's set.
 * The matching getter returns a copy of the set. The feature objects themselves are handed to the
 * extension manager; this class keeps only their names.
 */
package com.taobao.message.chat.compat;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.kit.util.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class GlobalCustomFacade {

    /**
     * Each set ignores a repeated name, but the extension manager is still called on every add.
     */
    private Set<String> mMultiFeatures = new HashSet<>();
    private Set<String> mCCSingleFeatures = new HashSet<>();
    private Set<String> mGroupFeatures = new HashSet<>();
    private Set<String> mBCFeatures = new HashSet<>();
    private Set<String> mImbaFeatures = new HashSet<>();
    private Set<String> mServiceFeatures = new HashSet<>();
    private Set<String> mNoticeFeatures = new HashSet<>();
    private Set<String> mContentFeatures = new HashSet<>();
    /**
     * Stays null until replaceChatLayer receives a non-null class, so getChatLayerClazz can return
     * null.
     */
    private Class<? extends ChatLayer> mNewChatLayer;


    /**
     * The holder class is initialised on first access, which creates the single instance lazily
     * under the JVM's class-initialisation guarantee.
     */
    public static GlobalCustomFacade getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null argument is ignored, so a replacement once set can be overwritten by another class
     * but never cleared back to null.
     */
    public void replaceChatLayer(Class<? extends ChatLayer> clazz){
        if(clazz != null) {
            mNewChatLayer = clazz;
        }
    }

    public Class<? extends ChatLayer> getChatLayerClazz(){
        return mNewChatLayer;
    }

    public void addChatExtension(ChatBizFeature feature) {
        if(feature == null || TextUtils.isEmpty(feature.getName())) {
            return;
        }
        // Registration comes first, so if addExtension throws, the name is not recorded and the
        // getter will not list it.
        ComponentExtensionManager.instance().addExtension(feature);
        mMultiFeatures.add(feature.getName());
    }

    /**
     * The copy is detached: callers cannot alter the stored set through it, and names added later
     * do not appear in it.
     */
    public Set<String> getChatExtensions() {
        return new HashSet(mMultiFeatures);
    }

    public void addGroupChatExtension(ChatBizFeature feature) {
        if(feature == null || TextUtils.isEmpty(feature.getName())) {
            return;
        }
        ComponentExtensionManager.instance().addExtension(feature);
        mGroupFeatures.add(feature.getName());
    }

    /**
     * Reads the set filled by addGroupChatExtension.
     */
    public Set<String> getCCGroupChatExtensions() {
        return new HashSet(mGroupFeatures);
    }


    public void addCCSingleChatExtension(ChatBizFeature feature) {
        if(feature == null || TextUtils.isEmpty(feature.getName())) {
            return;
        }
        ComponentExtensionManager.instance().addExtension(feature);
        mCCSingleFeatures.add(feature.getName());
    }

    public Set<String> getCCSingleChatExtensions() {
        return new HashSet(mCCSingleFeatures);
    }


    public void addBCChatExtension(ChatBizFeature feature) {
        if(feature == null || TextUtils.isEmpty(feature.getName())) {
            return;
        }
        ComponentExtensionManager.instance().addExtension(feature);
        mBCFeatures.add(feature.getName());
    }

    public Set<String> getBCChatExtensions() {
        return new HashSet(mBCFeatures);
    }

    public void addOfficialExtension(ChatBizFeature feature) {
        if(feature == null || TextUtils.isEmpty(feature.getName())) {
            return;
        }
        ComponentExtensionManager.instance().addExtension(feature);
        // Names added here are read back through getOfficialExtensions.
        mImbaFeatures.add(feature.getName());
    }

    public Set<String> getOfficialExtensions() {
        return new HashSet(mImbaFeatures);
    }

    public void addServiceOfficialExtension(ChatBizFeature feature) {
        if(feature == null || TextUtils.isEmpty(feature.getName())) {
            return;
        }
        ComponentExtensionManager.instance().addExtension(feature);
        mServiceFeatures.add(feature.getName());
    }

    public Set<String> getServiceOfficialExtensions() {
        return new HashSet(mServiceFeatures);
    }

    public void addContentOfficialExtension(ChatBizFeature feature) {
        if(feature == null || TextUtils.isEmpty(feature.getName())) {
            return;
        }
        ComponentExtensionManager.instance().addExtension(feature);
        mContentFeatures.add(feature.getName());
    }

    public Set<String> getContentOfficialExtensions() {
        return new HashSet(mContentFeatures);
    }

    public void addNoticeOfficialExtension(ChatBizFeature feature) {
        if(feature == null || TextUtils.isEmpty(feature.getName())) {
            return;
        }
        ComponentExtensionManager.instance().addExtension(feature);
        mNoticeFeatures.add(feature.getName());
    }

    public Set<String> getNoticeOfficialExtensions() {
        return new HashSet(mNoticeFeatures);
    }





    /**
     * Holds the eagerly built instance that getInstance returns.
     */
    private static class SingletonHolder {
        private static GlobalCustomFacade instance = new GlobalCustomFacade();
    }

}
