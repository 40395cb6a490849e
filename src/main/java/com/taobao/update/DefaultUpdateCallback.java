/*
 * Handles the result of an update check. onPostExecute takes an ANResponse, turns its body into
 * ResponseData and reads the priority string in updateInfo.pri, sometimes together with the
 * current network type. From these it either ends the check, starts a silent download, or shows an
 * update dialog. Downloads go through startService, which sends an explicit intent to
 * UpdateService carrying the URLs, the md5 and the patch and md5 switches given to the
 * constructor. When the update is forced, the dialog's buttons and cancel finish the Activity;
 * otherwise they call over, which tells MainActivity the check is done.
 */
package com.taobao.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.NetworkInfo;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.UpdatePriority;
import com.alibaba.android.update4mtl.Utils;
import com.alibaba.android.update4mtl.data.ResponseData;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.MainActivity;

public class DefaultUpdateCallback implements IUpdateCallback {
    private static String TAG = "DefaultUpdateCallback";

    /**
     * Fetched from the service proxy under the name "common_logger" in the constructor; every
     * method here logs through it.
     */
    private ILogger logger;
    /**
     * Rebuilt from the callback's context on each onPostExecute call; showDialog reuses it and
     * returns without showing anything while it is still null.
     */
    private AlertDialog.Builder mBuilder;
    /**
     * Only forwarded to UpdateService as extra_md5_is_switch_on; nothing else in this class reads
     * it.
     */
    private boolean isMd5On;
    /**
     * Only forwarded to UpdateService as extra_patch_is_switch_on.
     */
    private boolean isPatchOn;
    /**
     * Read in one place: it lets the not-disturb A priority show a dialog, and only for a check
     * the user started.
     */
    private boolean isManual;

    /**
     * isManual: 用户主动点击检查新版本时为true,自动检查时为false
     * isPatchOn: 是否使用差量包,传给下载服务
     * isMd5On: 是否校验下载包的md5,传给下载服务
     */
    public DefaultUpdateCallback(boolean isManual, boolean isPatchOn, boolean isMd5On) {
        // The field has no initializer, so it is always null on a new instance and the lookup runs
        // once per callback object.
        if (logger == null) {
            logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }
        logger.logd(TAG, "update->DefaultUpdateCallback");
        this.isManual = isManual;
        this.isPatchOn = isPatchOn;
        this.isMd5On = isMd5On;
    }

    /**
     * Left empty; the response is handled in onPostExecute.
     */
    @Override
    public void execute(Context context, Object response) {
    }

    /**
     * Only logs; no state is prepared before the request.
     */
    @Override
    public void onPreExecute(Context context) {
        logger.logd(TAG, "update->onPreExecute");
    }

    /**
     * Walks a chain of priority comparisons, and the first type whose value equals updateInfo.pri
     * decides the action. If pri equals none of them, the method ends with nothing shown and
     * without calling over.
     */
    @Override
    public void onPostExecute(final Context context, Object response) {
        logger.logd(TAG, "update->onPostExecute");
        // Created before the checks below, so any showDialog call from this response finds a
        // builder tied to this context.
        mBuilder = new AlertDialog.Builder(context);
        // Only logs. A null response then fails the instanceof test, which is false for null, and
        // the method returns there.
        if (context == null || response == null) {
            logger.logd(TAG, "请求失败或返回数据为空");
        }
        boolean judgeRes = response instanceof ANResponse;
        if (!judgeRes) {
            logger.logd(TAG, "response类型不正确");
            return;
        }

        //获取响应体的一些字段
        ANResponse an = (ANResponse) response;
        // On failure the else branch at the end shows the error_network toast instead of parsing
        // the body.
        boolean isNetworkSuccess = an.getNetworkIsSuccess();
        /*
        * 网络请求成功时反序列化为 ResponseData 对象,并按 updateInfo.pri 处理,否则提示网络异常
        */
        if (isNetworkSuccess) {
            byte[] bodyBype = an.getNetworkResponseByteBody();
            ResponseData responseData = Utils.byte2Object(bodyBype);
            // No update available: over tells MainActivity the check finished, and no dialog is
            // shown.
            if (!responseData.hasAvailableUpdate) {//说明服务端返回没有新版本信息可用,
                logger.logd(TAG, "没有新版本");
                over(context);
            } else {//否则说明远端含有update信息,那么拿到updateInfo字段,

                //先判断是不是[勿扰模式A],且如果是用户手动触发的检查动作,则检查服务端返回是否有可用更新,有则走正常流程
                boolean isJudgeRes;
                isJudgeRes = TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), responseData.updateInfo.pri);
                // An automatic check with not-disturb A priority does not stop here; it goes on
                // into the comparisons below with the same pri.
                if (isJudgeRes && isManual) {
                    logger.logd(TAG, "勿扰模式A:不主动提醒，可手动检测，version: " + responseData.updateInfo.version);
                    showDialog(context, responseData, false);
                } else {
                    //接着判断是不是静默更新:判断 updateInfo字段的pri字段
                    isJudgeRes = TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), responseData.updateInfo.pri);
                    if (isJudgeRes) {
                        logger.logd(TAG, "静默更新C:不区分网络，全静默更新，version: " + responseData.updateInfo.version);
                        // Silent priority downloads at once on any network with
                        // ACTION_DOWNLOAD_SILENT, with no dialog and no call to over.
                        startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                    } else {
                        //接着判断是不是提示更新(有新版本):
                        isJudgeRes = TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), responseData.updateInfo.pri);
                        if (isJudgeRes) {
                            logger.logd(TAG, "提示更新：有新版本，version: " + responseData.updateInfo.version);
                            // Normal priority shows an optional dialog, so closing it just calls
                            // over.
                            showDialog(context, responseData, false);
                        } else {
                            //接着判断是不是强制更新:
                            isJudgeRes = TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), responseData.updateInfo.pri);
                            if (isJudgeRes) {
                                logger.logd(TAG, "强制更新：有新版本，version: " + responseData.updateInfo.version);
                                // isForce true makes every way of closing the dialog finish the
                                // Activity.
                                showDialog(context, responseData, true);
                            } else {
                                //接着判断是不是[勿扰模式B],仅wifi下提醒，非wifi下勿扰，可检测
                                isJudgeRes = TextUtils.equals(UpdatePriority.NOT_DISTURB_B_TYPE.getValue(), responseData.updateInfo.pri);
                                if (isJudgeRes) {
                                    logger.logd(TAG, "勿扰模式B:仅wifi下提醒，非wifi下勿扰，可检测，version: " + responseData.updateInfo.version);
                                    NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                                    // On any other network type nothing happens, so the check ends
                                    // with no prompt and no call to over.
                                    if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                                        showDialog(context, responseData, false);
                                    }
                                } else {
                                    //接着判断是不是[静默更新A]：仅wifi下静默更新，非wifi下无更新
                                    isJudgeRes = TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), responseData.updateInfo.pri);
                                    if (isJudgeRes) {
                                        logger.logd(TAG, "静默更新A:只wifi下静默更新，在非wifi下无更新，version: " + responseData.updateInfo.version);
                                        NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                                        // Same wifi gate as above, but the result is a silent
                                        // download instead of a prompt.
                                        if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
                                            startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                                        }
                                    } else {
                                        //接着判断是不是[静默更新B]:在wifi下静默更新，在非wifi下提示更新
                                        isJudgeRes = TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), responseData.updateInfo.pri);
                                        if (isJudgeRes) {
                                            logger.logd(TAG, "静默更新B:在wifi下静默更新，在非wifi下提示更新，version: " + responseData.updateInfo.version);
                                            //1.获取当前网络类型
                                            NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                                            // Example: on mobile data this priority shows an
                                            // optional dialog; on wifi it downloads silently.
                                            if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {//如果是wifi网络
                                                //执行静默更新
                                                startService(context, UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(), responseData);
                                            } else {//否则非wifi网络,下面提示更新
                                                showDialog(context, responseData, false);
                                            }
                                        } else {
                                            //接着判断是不是[强制更新A]：仅wifi下强制更新，非wifi下提示更新
                                            isJudgeRes = TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), responseData.updateInfo.pri);
                                            if (isJudgeRes) {
                                                logger.logd(TAG, "强制更新：有新版本，version: " + responseData.updateInfo.version);
                                                //1.获取当前网络类型
                                                boolean isForce = false;
                                                NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
                                                // Forcing applies only on wifi. On mobile data the
                                                // same dialog is shown with isForce false, so
                                                // cancelling just calls over.
                                                if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {//如果是wifi网络
                                                    //强制更新
                                                    isForce = true;
                                                }
                                                showDialog(context, responseData, isForce);
                                            }

                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Reached when the network request itself failed.
            Toast.makeText(context, context.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when context is null or action is empty. Otherwise it builds an intent for
     * UpdateService whose extras carry the full and patch URLs, the md5, both switches, a file
     * name taken from the full URL, and the app name as title.
     */
    private void startService(Context context, String action, ResponseData responseData) {
        // 需要检测参数
        if (context != null && !TextUtils.isEmpty(action)){
            //支持差量和全量的下载地址与包名
            String apkFileName = UpdateManager.getFileNameByString(responseData.updateInfo.url);
            Intent intent = new Intent(context, UpdateService.class);
            intent.setAction(action);
            intent.putExtra("extra_update_download_url", responseData.updateInfo.url);
            intent.putExtra("extra_update_download_url_patch", responseData.updateInfo.patchUrl);
            intent.putExtra("extra_update_apk_md5", responseData.updateInfo.md5);
            intent.putExtra("extra_md5_is_switch_on", isMd5On);
            intent.putExtra("extra_patch_is_switch_on", isPatchOn);
            intent.putExtra("extra_update_download_file_name", apkFileName);
            intent.putExtra("extra_update_download_title_name", context.getString(com.taobao.uc.R.string.app_name));
            logger.logd(TAG, "update->startService");
            //在启动服务之前把隐式的意图转换为显示
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
    }

    /**
     * Only an Activity can be finished; for any other context this does nothing.
     */
    private void exit(final Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }

    }

    /**
     * Sets the message from updateInfo.info and three listeners on the shared builder, then
     * creates the dialog. Each later call overwrites these settings on the same builder.
     */
    private void showDialog(final Context context, final ResponseData responseData, final boolean isForce) {
        if (mBuilder == null) {
            return;
        }
        String okBtnText = context.getResources().getString(R.string.download_start);
        String cancelBtnText = context.getResources().getString(R.string.download_cancel);
        mBuilder.setMessage(responseData.updateInfo.info);
        mBuilder.setPositiveButton(okBtnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The install download starts before the dialog closes; for a forced update the
                // Activity still finishes afterwards.
                startService(context, UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(), responseData);
                dialog.dismiss();
                if (isForce) {
                    exit(context);
                } else {
                    over(context);
                }
            }
        });
        // Declining ends the same way as accepting, but without starting a download.
        mBuilder.setNegativeButton(cancelBtnText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isForce) {
                    exit(context);
                } else {
                    over(context);
                }
            }
        });
        // A back-key cancel ends the same way as the buttons, so a forced update cannot be
        // dismissed while the screen stays open.
        mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (isForce) {
                    exit(context);
                } else {
                    over(context);
                }
            }
        });
        Dialog dialog = mBuilder.create();
        // Touches outside the dialog are ignored, leaving the buttons and the back key as the only
        // ways out.
        dialog.setCanceledOnTouchOutside(false);
        // With a non-Activity context or a finishing Activity the dialog is never shown, so no
        // listener runs and over is never called.
        if (context instanceof Activity && (!((Activity) context).isFinishing())) {
            dialog.show();
        }
    }

    /**
     * Only MainActivity gets checkUpdateOver; other contexts get no notice.
     */
    private void over(Context context) {
        if (context instanceof MainActivity) {
            MainActivity ma = (MainActivity) context;
            ma.checkUpdateOver();
        }
    }
}
