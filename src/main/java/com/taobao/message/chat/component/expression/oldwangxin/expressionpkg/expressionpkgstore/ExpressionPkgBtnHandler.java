/*
 * Drives one download button for an expression package. It reads the package's status number from
 * ExpressionPkgController and picks a background, text color and label for that status. On click
 * it either starts a download or calls the pause, resume or downloaded handler. A click on a
 * downloadable package records its shop id in downloadUzipingSet, so repeated clicks start no
 * second job, and runs the DownloadUnzipExpressionPkg use case through UseCaseHandler. Its
 * StaticCallback turns success, failure and progress into local broadcasts carrying pkgId,
 * progress and status, and a successful download is then stored through InsertExpressionPkgs.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseDownloadUnzipExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.InsertExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.remote.jdy.ExpressionPkgController;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.Utils;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.Env;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/**
 * One instance serves one button and keeps its own in-flight set, so two handlers showing the same
 * package do not see each other's running downloads.
 */
public class ExpressionPkgBtnHandler {
    /**
     * 广场风格
     */
    public static int STORE_STYLE = 1;
    /**
     * 详情风格
     */
    public static int DETAIL_STYLE = 2;

    private static final String TAG = "ExpressionActionBtn";

    /**
     * Package whose state the button shows; it is null until setExpressionPkg runs, and
     * updateActionBtn returns early while it is null.
     */
    private ExpressionPkg expressionPkg;

    /**
     * ids of packages currently being downloaded and unzipped
     */
    private HashSet<Long> downloadUzipingSet = new HashSet<>();
    /**
     * user tracking
     */
    private UserTrackProvider userTrackProvider;

    /**
     * weakButton
     */
    private WeakReference<Button> buttonWeakReference;
    /**
     * 风格
     */
    private int style;
    /**
     * user
     */
    private Account account;


    /**
     * constructor
     * @param button the action button handled by this instance
     */
    public ExpressionPkgBtnHandler(Button button,Account account, int style) {
        // Only a weak reference is kept, so the handler itself does not keep the button reachable;
        // each later use checks get() for null and returns if the view is gone.
        buttonWeakReference = new WeakReference<>(button);
        // Runs before the listener is attached, so userTrackProvider is already set when a click
        // is tracked.
        initUserTrackProvider();

        // Each click first logs a tracking event, then dispatches on the current status.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userTrackProvider.ctrlClick("Expression_ExpressionShop_Download", "");
                onActionBtnClick();
            }
        });
        this.style = style;
        this.account = account;
    }

    /**
     * Falls back to a provider whose methods do nothing when ConfigManager returns none, so
     * tracking calls need no null check.
     */
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (userTrackProvider == null){
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void ctrlClick(String pageName, String controlName) {

                }

                @Override
                public void ctrlClick(String pageName, String controlName, Map<String, String> map) {

                }

                @Override
                public void enterPage(Activity activity, String s) {

                }

                @Override
                public void leavePage(Activity activity) {

                }
            };
        }
    }

    /**
     * Reads the status fresh from the controller on each click rather than trusting the button's
     * last look, then lets clickable() veto it. Example: status 2 with shop id 7 not in
     * downloadUzipingSet adds 7 and starts downloadUnzip; a second click before updateActionBtn is
     * called with status 3 or 6 finds 7 in the set and does nothing.
     */
    private void onActionBtnClick() {
        int status = getExpressionPkgStatus();
        if (!clickable(status)) {
            return;
        }
        switch (status) {

            // downloadable
            case 2:

                    // The set guards against duplicate jobs for one package; ids leave it only
                    // when updateActionBtn renders status 3 or 6.
                    if (!downloadUzipingSet.contains(expressionPkg.getShopId())) {
                        downloadUzipingSet.add(expressionPkg.getShopId());
                        downloadUnzip(expressionPkg);
                    }

                break;
            // downloaded
            case 3:

                // For a downloaded package the click calls setDownloaded(false) and then repaints
                // with the same status 3.
                setDownloaded(false);
                updateActionBtn(status, -1);


                break;
            // downloading
            case 4:

                // Status 4 routes to pause() and status 5 to resume(); neither branch touches the
                // button here.
                pause();

                break;
            // paused
            case 5:

                resume();

                break;

        }
    }

    /**
     * Hook for subclasses to block clicks for a given status; the base class accepts every status.
     */
    protected boolean clickable(int status) {
        return true;
    }

    /**
     * set expressionPkg
     * attention this method should be called before other methords
     * @param expressionPkg ExpressionPkg
     */
    public void setExpressionPkg(ExpressionPkg expressionPkg) {
        // Compares by reference, so passing the same object again skips the user id assignment but
        // still repaints, while a different object, even an equal one, is stamped with the
        // account's getLid() value. Expects a non-null argument, because the new package is
        // dereferenced right away.
        if (expressionPkg != this.expressionPkg){
            this.expressionPkg = expressionPkg;
            this.expressionPkg.setUserId(account.getLid());
        }
        // Passes -1 as progress since no download progress is known at this point.
        updateActionBtn(getExpressionPkgStatus(), -1);
    }

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    /**
     * updata button style and btn text
     * @param status status
     */
    public void updateActionBtn(int status, int progress) {
        // Updates are ignored before a package is set or after the button has been collected.
        if (expressionPkg == null) {
            return;
        }
        if (buttonWeakReference.get() == null) {
            return;
        }
        Button button = buttonWeakReference.get();


        // When Utils.isTB() is false, backgrounds come from the two download selectors, and
        // statuses 4 and 5 draw progress into a ProgressDrawable background. Example: status 4
        // with progress 40 sets white text, calls updateDownloadPercent(40), then sets the text
        // from getTextContent(4), which is empty in this branch.
        if (!Utils.isTB()) {

            switch (status) {
                case 2:
                    button.setTextColor(Color.WHITE);
                    button.setBackgroundResource(R.drawable.button_expression_download_selector);
                    break;
                case 4:
                    button.setTextColor(Color.WHITE);
                    updateDownloadPercent(progress);
                    break;
                case 5:
                    button.setTextColor(Color.WHITE);
                    updateDownloadPercent(progress);
                    break;
                case 6:
                    button.setTextColor(Color.WHITE);
                    button.setBackgroundResource(R.drawable.button_expression_download_selector);
                    // Statuses 6 and 3 end a job, so the shop id is released and a later click on
                    // a downloadable package can start a new download.
                    downloadUzipingSet.remove(expressionPkg.getShopId());
                    break;
                case 3:
                    button.setTextColor(Color.WHITE);
                    button.setBackgroundResource(R.drawable.button_expression_downloaded_selector);
                    downloadUzipingSet.remove(expressionPkg.getShopId());
                    break;
                default:
                    break;

            }

            button.setText(getTextContent(status));
            return;
        }

        // When Utils.isTB() is true, backgrounds depend on style: STORE_STYLE uses the small round
        // drawable or no background, and any other value uses the big ones. Status 5 has no case
        // here, so only its text changes and the previous background stays. Example: status 3 with
        // DETAIL_STYLE sets the big white round background and white text.
        switch (status) {
            case 2:
                if (style == STORE_STYLE) {
                    button.setBackgroundResource(R.drawable.mp_chat_expression_button_round);
                } else {
                    button.setBackgroundResource(R.drawable.mp_chat_expression_button_round_big);
                }
                button.setTextColor(Color.WHITE);
                break;
            case 4:
                if (style == STORE_STYLE) {
                    // In the store layout the in-progress state shows only colored text, with no
                    // background.
                    button.setBackgroundDrawable(null);
                    button.setTextColor(Env.getApplication().getResources().getColor(R.color.mp_chat_expression_text_color));
                } else {
                    button.setBackgroundResource(R.drawable.mp_chat_expression_button_round_big);
                    button.setTextColor(Color.WHITE);
                }
                break;
            case 6:

                if (style == STORE_STYLE) {
                    button.setBackgroundResource(R.drawable.mp_chat_expression_button_round);
                } else {
                    button.setBackgroundResource(R.drawable.mp_chat_expression_button_round_big);
                }
                button.setTextColor(Color.WHITE);
                downloadUzipingSet.remove(expressionPkg.getShopId());
                break;
            case 3:
                if (style == STORE_STYLE) {
                    button.setBackgroundDrawable(null);
                    button.setTextColor(Env.getApplication().getResources().getColor(R.color.aliwx_color_gray_02));
                } else {
                    button.setBackgroundResource(R.drawable.mp_chat_expression_button_round_big_white);
                    button.setTextColor(Color.WHITE);
                }
                downloadUzipingSet.remove(expressionPkg.getShopId());
                break;
            default:
                break;

        }


        // getTextContent returns null for unlisted statuses; TextView shows a null text as empty.
        button.setText(getTextContent(status));
    }


    /**
     * Maps a status number to a resource label. Statuses 2 and 6 share the download label. Status
     * 4 gets a progress label only when Utils.isTB() is true, and otherwise an empty string, since
     * the progress drawable carries the information. Unlisted statuses return null. Protected so
     * subclasses can change the labels.
     */
    protected String getTextContent(int status) {
        String text = null;
        switch (status) {
            case 2:
                text = Env.getApplication().getString(R.string.download);
                break;
            case 4:
                if (Utils.isTB()) {
                    return Env.getApplication().getString(R.string.download_progress);
                }
                return "";

            case 5:
                text = Env.getApplication().getString(R.string.device_file_paused);
                break;
            case 6:
                text = Env.getApplication().getString(R.string.download);
                break;
            case 3:
                text = Env.getApplication().getString(R.string.device_file_downloaded);
                break;
            default:
                break;
        }
        return text;
    }


    /**
     * Reuses the ProgressDrawable already set as the background, so repeated progress updates only
     * change its percent; otherwise it builds one from two color resources and a corner radius and
     * installs it.
     */
    private void updateDownloadPercent(int percent) {
        if (buttonWeakReference.get() == null){
            return;
        }
        Button button = buttonWeakReference.get();
        Drawable drawable = button.getBackground();
        ProgressDrawable progressDrawable;
        if (drawable instanceof ProgressDrawable) {

            progressDrawable = (ProgressDrawable) drawable;
        } else {
            progressDrawable = new ProgressDrawable(ContextCompat.getColor(button.getContext(), R.color.ex_d4d4d4), ContextCompat.getColor(button.getContext(), R.color.ex_3089dc), Env.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_download_btn_radius));
            progressDrawable.setScaleY(0.107f);
            // setBackground exists from API 16 (JELLY_BEAN); older devices need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(progressDrawable);
            } else {
                button.setBackgroundDrawable(progressDrawable);
            }

        }
        progressDrawable.setPercent(percent);
    }

    /**
     * 得到表情商店状态
     */
    public int getExpressionPkgStatus() {
        // Builds a new controller on every call and asks it for the current package's status, the
        // number that the click and update switches dispatch on.
        return new ExpressionPkgController().getExpressionPkgStatus(expressionPkg);
    }

    /**
     * 下载解压缩
     */
    private void downloadUnzip(ExpressionPkg expressionPkg) {
        DownloadUnzipExpressionPkg.RequestValues requestValues = new DownloadUnzipExpressionPkg.RequestValues(account, expressionPkg);
        DownloadUnzipExpressionPkg usecase = Injection.provideDownloadUnzipExpressionPkg(Env.getApplication());
        // The callback subclasses StaticCallback, so each event is first broadcast by the parent
        // method, and a success also stores the downloaded package. As an anonymous class created
        // in an instance method, it keeps a reference to this handler for as long as the use case
        // holds the callback.
        UseCaseHandler.getInstance().execute(usecase, requestValues, 1, new ExpressionPkgBtnHandler.StaticCallback() {
            @Override
            public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
                super.onSuccess(response);
                // Stores the package returned in the download response, not the one originally
                // passed in.
                insertShopPackage(response.getDownloadUnzipExpressionPkgResponse().getExpressionPkg());
            }
        });
    }

    /**
     * 插入数据
     */
    private void insertShopPackage(ExpressionPkg result) {
        // Wraps the single package in a fixed-size list because the insert use case takes a list;
        // every callback outcome is ignored, so the button is never told whether the insert
        // worked.
        InsertExpressionPkgs.RequestValues requestValues = new InsertExpressionPkgs.RequestValues(account, Arrays.asList(result));
        InsertExpressionPkgs usecase = Injection.providedInsertExpressionPkgs(Env.getApplication());
        UseCaseHandler.getInstance().execute(usecase, requestValues, 1, new UseCase.UseCaseCallback<InsertExpressionPkgs.ResponseValue>() {

            @Override
            public void onSuccess(InsertExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onError(InsertExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onProgress(InsertExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onPaused(InsertExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onWaiting(InsertExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onCancel(InsertExpressionPkgs.ResponseValue response) {

            }
        });
    }

    private void pause() {



    }
    /**
     * 继续
     */
    private void resume() {

    }

    /**
     * Placeholder for installing or removing the package; currently does nothing.
     * @param install boolean
     */
    private void setDownloaded(boolean install) {
    }


    /**
     * 静态回调
     */
    public static class StaticCallback implements UseCase.UseCaseCallback<DownloadUnzipExpressionPkg.ResponseValue> {

        /**
         * Broadcasts USER_EXPRESSION_PKGS for the package's shop id with progress 100 and status
         * 3, the status for which updateActionBtn shows the downloaded look.
         */
        @Override
        public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
            response.getDownloadUnzipExpressionPkgResponse().getList();
            ExpressionPkg expressionPkg = response.getDownloadUnzipExpressionPkgResponse().getExpressionPkg();
            // 刷新
            Intent intent = new Intent("USER_EXPRESSION_PKGS");
            intent.putExtra("pkgId", expressionPkg.getShopId());
            intent.putExtra("progress", 100);
            intent.putExtra("expressionPkgStatus", 3);
            // A local broadcast stays inside the app process; any receiver registered for this
            // action gets the update, whichever handler started the job.
            LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);

        }

        /**
         * Shows a short message from ExpressionPkgDownloadUnzipError, then broadcasts progress -1
         * and status 6, the status for which updateActionBtn restores the download look and
         * releases the shop id.
         */
        @Override
        public void onError(DownloadUnzipExpressionPkg.ResponseValue response) {

            Utils.showShort(Env.getApplication(), new ExpressionPkgDownloadUnzipError(1).getMsg());
            ExpressionPkg expressionPkg = response.getDownloadUnzipExpressionPkgResponse().getExpressionPkg();
            // 刷新
            Intent intent = new Intent("USER_EXPRESSION_PKGS");
            intent.putExtra("pkgId", expressionPkg.getShopId());
            intent.putExtra("progress", -1);
            intent.putExtra("expressionPkgStatus", 6);
            LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);

        }

        /**
         * Forwards the response's current progress with status 4. Example: progress 40 yields
         * pkgId, 40 and 4 in the intent, which updateActionBtn can turn into a 40 percent
         * ProgressDrawable when Utils.isTB() is false.
         */
        @Override
        public void onProgress(DownloadUnzipExpressionPkg.ResponseValue response) {
            ResponseDownloadUnzipExpressionPkg downloadUnzipExpressionPkg = response.getDownloadUnzipExpressionPkgResponse();
            ExpressionPkg expressionPkg = downloadUnzipExpressionPkg.getExpressionPkg();
            int progress = downloadUnzipExpressionPkg.getProgress();
            // 刷新
            Intent intent = new Intent("USER_EXPRESSION_PKGS");
            intent.putExtra("pkgId", expressionPkg.getShopId());
            intent.putExtra("progress", progress);
            intent.putExtra("expressionPkgStatus", 4);
            LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);

        }

        /**
         * Paused, waiting and cancelled events are not broadcast, so receivers never hear of them.
         */
        @Override
        public void onPaused(DownloadUnzipExpressionPkg.ResponseValue response) {

        }

        @Override
        public void onWaiting(DownloadUnzipExpressionPkg.ResponseValue response) {

        }

        @Override
        public void onCancel(DownloadUnzipExpressionPkg.ResponseValue response) {

        }
    }




}
