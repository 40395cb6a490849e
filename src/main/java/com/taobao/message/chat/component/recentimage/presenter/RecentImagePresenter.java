/*
 * Finds the newest image on the device and, if it looks like a fresh camera shot or screenshot,
 * pushes its path into the view state so the popup can show it. checkRecentImage runs on a pool
 * thread and needs READ_EXTERNAL_STORAGE. It queries the image store for the latest entry by
 * date_added, then filters by path markers and a 30-second age window. A static field remembers
 * the last image offered, so the same picture is offered only once across all presenter instances.
 */
package com.taobao.message.chat.component.recentimage.presenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.biz.mediapick.media.query.dao.AbstractCommonTemplateDAO;
import com.taobao.message.ui.biz.mediapick.media.query.dao.MediaDAOManager;
import com.taobao.message.ui.biz.mediapick.media.query.dao.MediaDAOType;
import com.taobao.message.ui.biz.mediapick.media.query.dao.MediaVO;

import java.util.List;

public class RecentImagePresenter extends AbRecentImagePresenter {

    private static final String TAG = "RecentImageChecker";
    /**
     * Because this is static, it is shared by every instance, so a path offered once is skipped by
     * later scans even in another chat. It starts empty, which no non-empty path matches.
     */
    private static String currentWontWantToSendPopupPicPath = "";
    // 最近30秒，图片上传时间在距离现在30秒内，则认为用户可能发送此图片
    public final static int TIME_GAP_TO_JUDEGE_IF_WANT_SEND = 30;

    public RecentImagePresenter(AbRecentImageView view, int bizType, String ccode, String userId, String dataSourceType) {
        super(view, bizType, ccode, userId, dataSourceType);
    }

    /**
     * start does nothing, so a scan happens only when checkRecentImage is called.
     */
    @Override
    public void start() {

    }

    @Override
    public void checkRecentImage() {
        // The permission check and media query run on the thread pool, off the calling thread. The
        // result reaches the view only through setState.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                try {
                    int permissionCheck = Env.getApplication().getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Env.getApplication().getPackageName());
                    // Without storage read permission the scan ends quietly with no popup, and it
                    // does not ask for the permission.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        String[] projection = {"_id", "mime_type", "_data", "date_added", "_size"};
                        // Sorting by date_added descending and taking element 0 gives the most
                        // recently added image. The date_added<Long.MAX_VALUE selection matches
                        // every dated row.
                        List<MediaVO> mediaVOs = ((AbstractCommonTemplateDAO)MediaDAOManager.getInstance().getDAO(Env.getApplication(), MediaDAOType.IMAGE))
                                .queryList(projection, "date_added<?", new String[] {String.valueOf(Long.MAX_VALUE)}, "date_added desc", "1", null);
                        if (mediaVOs != null && !mediaVOs.isEmpty()) {
                            MediaVO media = mediaVOs.get(0);
                            String mediaPath = media.path;
                            if (!TextUtils.isEmpty(mediaPath)) {
                                // This skips the image already offered, so repeated scans after
                                // one shot show it only once.
                                if (!TextUtils.equals(mediaPath, currentWontWantToSendPopupPicPath)) {
                                    // The lowercased path must contain dcim, screenshots, or the
                                    // aliwx_screen_shot or aliwx_camera string, so images from
                                    // other folders are ignored.
                                    if (mediaPath.toLowerCase().indexOf("dcim") > 0
                                            || mediaPath.toLowerCase().indexOf("screenshots") > 0
                                            || mediaPath.toLowerCase().indexOf(Env.getApplication().getString(R.string.aliwx_screen_shot)) > 0
                                            || mediaPath.toLowerCase().indexOf(Env.getApplication().getString(R.string.aliwx_camera)) > 0) {
                                        // The ages are compared in seconds, as
                                        // currentTimeMillis/1000 minus dateAdded. For example, an
                                        // image added 25 s ago gives 25 < 30 and is shown, but one
                                        // added 40 s ago is not. Math.abs also accepts timestamps
                                        // up to 30 s ahead of now.
                                        if (Math.abs(System.currentTimeMillis() / 1000L - media.dateAdded) < TIME_GAP_TO_JUDEGE_IF_WANT_SEND) {
                                            RecentImageViewContract.State state = new RecentImageViewContract.State();
                                            state.imagePath = mediaPath;
                                            // The path is marked as offered at the same moment it
                                            // is pushed to the view, so any later scan skips it.
                                            currentWontWantToSendPopupPicPath = mediaPath;
                                            setState(state);
                                        }
                                    }
                                }
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the query is logged and swallowed, and the popup simply does
                    // not appear.
                    Log.e("BaseRunnable", e.getMessage());
                }
            }
        });
    }

}
