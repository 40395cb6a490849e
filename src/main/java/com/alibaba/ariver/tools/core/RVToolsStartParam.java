/*
 * Describes how RVTools starts: role, start client bundle, start mode, current app id and app
 * model, plus an app name derived from the model. Values are collected by the nested Builder and
 * read once in the constructor. startClientBundle also sets the app id from the bundle's appId, so
 * there is no separate app id setter.
 */
package com.alibaba.ariver.tools.core;

import android.support.annotation.Keep;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tools.core.permission.Role;

@Keep
public class RVToolsStartParam {
    private Role mRole;
    private StartClientBundle mTinyAppStartClientBundle;
    private RVToolsStartMode mStartMode;
    private String mCurrentAppId;
    private AppModel mAppModel;
    /**
     * Stays "" when no model or no AppInfoModel is given; otherwise it takes the info model's name
     * as is, which may be null.
     */
    private String mAppName = "";

    public AppModel getAppModel() {
        return mAppModel;
    }

    public String getAppName() {
        return mAppName;
    }

    public Role getRole() {
        return mRole;
    }

    public StartClientBundle getTinyAppStartClientBundle() {
        return mTinyAppStartClientBundle;
    }

    public RVToolsStartMode getStartMode() {
        return mStartMode;
    }

    public String getCurrentAppId() {
        return mCurrentAppId;
    }



    /**
     * Copies every builder field at build time, so later builder calls do not change this
     * instance.
     */
    public RVToolsStartParam(Builder builder) {
        mRole = builder.mRole;
        mTinyAppStartClientBundle = builder.mTinyAppStartClientBundle;
        this.mStartMode = builder.mStartMode;
        this.mCurrentAppId = builder.mCurrentAppId;
        this.mAppModel = builder.mAppModel;
        if (this.mAppModel != null) {
            AppInfoModel appInfoModel = mAppModel.getAppInfoModel();
            if (appInfoModel != null) {
                this.mAppName = appInfoModel.getName();
            }

        }
    }

    @Keep
    public static class Builder {
        /**
         * The role defaults to THIRD_PART_USER when role() is never called; the start mode has no
         * default and stays null, while the manager's install switches on it.
         */
        private Role mRole = Role.THIRD_PART_USER;
        private StartClientBundle mTinyAppStartClientBundle;
        private RVToolsStartMode mStartMode;
        private String mCurrentAppId;
        private AppModel mAppModel;

        public Builder role(Role role) {
            this.mRole = role;
            return this;
        }

        /**
         * Needs a non-null bundle; its appId becomes the current app id used for the handshake and
         * page URL markers.
         */
        public Builder startClientBundle(StartClientBundle startClientBundle) {
            this.mTinyAppStartClientBundle = startClientBundle;
            this.mCurrentAppId = startClientBundle.appId;
            return this;
        }

        public Builder startMode(RVToolsStartMode startMode) {
            this.mStartMode = startMode;
            return this;
        }

        public Builder appModel(AppModel appModel) {
            this.mAppModel = appModel;
            return this;
        }

        public RVToolsStartParam build(){
            return new RVToolsStartParam(this);
        }
    }
}
