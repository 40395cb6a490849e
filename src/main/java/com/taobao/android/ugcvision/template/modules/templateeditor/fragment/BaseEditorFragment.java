/*
 * Shared base for editor panels that holds the data context and the player controller, and makes
 * each panel a listener for the controller's preview, export and prepare events. All callbacks are
 * empty here, so subclasses override only the ones they need. setPlayerController has to be called
 * before anything that uses the controller. onActive records which type the panel was opened for.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;

import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.BottomBarManager;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.IPlayerController;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;

public abstract class BaseEditorFragment extends Fragment implements LiteEffectCreator.OnPreviewListener, LiteEffectCreator.OnExportListener, LiteEffectCreator.OnPrepareListener {

        public DataContext mDataContext;
        protected IPlayerController mPlayerController;

        public abstract BottomBarManager.TabItem getTabItem(int type, Context context);
        private int mCurrentType;

        public void setDataContext(DataContext dataContext) {
            this.mDataContext = dataContext;
        }

        /**
         * Registers this fragment on the given controller for all three event kinds; nothing here
         * removes it from a controller set earlier.
         */
        public void setPlayerController(IPlayerController playerController) {
            mPlayerController = playerController;
            mPlayerController.addOnPreviewListener(this);
            mPlayerController.addOnExportListener(this);
            mPlayerController.addOnPrepareListener(this);
        }

        @Override
        public void onPreviewStart() {

        }
        @Override
        public void onPreviewProgressChanged(double progress) {

        }
        @Override
        public void onPreviewTimeChanged(long time) {

        }

        @Override
        public void onPreviewPause() {

        }

        @Override
        public void onExportStart() {

        }

        @Override
        public void onExportSuccess(String path) {

        }

        @Override
        public void onExportFailed() {

        }

        @Override
        public void onExportProgressChanged(double progress) {

        }

        @Override
        public void onScriptAvailable() {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onPrepareFailed() {

        }
        /**
         * Subclasses overriding this must call super, or getCurrentType keeps returning the
         * previous type, which is 0 before any call.
         */
        @CallSuper
        public void onActive(int type) {
            mCurrentType = type;
        }

        public int getCurrentType() {
            return mCurrentType;
        }

        /**
         * No-op default; the audio panel overrides it and reads mPlayerController instead of the
         * argument.
         */
        public void preInit(Context context, IPlayerController liteEffectCreator){

        }
    }
