/*
 * Tracks the active scene in a process-wide singleton and forwards scene changes to
 * ResourceDispatcher. enterActivity looks the activity up in the SceneConfig table: a hit becomes
 * an enterScene call, and a miss cancels the current scene. enterScene cancels the previous scene
 * before it records and submits the new one. The ready and opened flags gate enterScene, and
 * opened also gates submit and cancel. currentSceneId holds the active scene, with 0 meaning none.
 */
package com.taobao.android.hresource;

import com.taobao.android.hresource.interactor.InteractResult;
import com.taobao.android.hresource.interactor.ResourceDispatcher;
import com.taobao.android.hresource.interactor.ResourceInteractor;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ResourceManager2 implements ResourceInteractor {

    private final AtomicBoolean ready = new AtomicBoolean(false);
    private final AtomicBoolean opened = new AtomicBoolean(false);

    private final AtomicInteger currentSceneId = new AtomicInteger(0);

    private String sceneDetail;
    private SceneConfig sceneConfig;


    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * guarantees it is constructed once.
     */
    private static class SingletonHolder {
        private static final ResourceManager2 INSTANCE = new ResourceManager2();
    }
    private ResourceManager2() {
    }

    public static ResourceManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }



    public void enterActivity(String activity, long timestamp) {

        if (sceneConfig != null) {
            // Table values have the form "id|label". A value starting "6|" splits into
            // names[0]="6", which is parsed to sceneId 6, and names[1], which is used in the
            // detail text.
            if(sceneConfig.getSceneActivities().containsKey(activity)) {
                String[] names = sceneConfig.getSceneActivities().get(activity).split("\\|");
                int sceneId = Integer.parseInt(names[0]);
                enterScene(sceneId, "进入 " + names[1], activity);
            } else {
                // An activity outside the table ends the current scene. getAndSet(0) clears
                // currentSceneId and cancels the id it held, which is 0 if no scene was active.
                // This calls the dispatcher directly, so the opened check in cancel does not
                // apply.
                ResourceDispatcher.getInstance().cancel(currentSceneId.getAndSet(0));
            }
        }

    }

    public boolean enterScene(int sceneId, String detail, String page) {
        // 0 is the marker for "no scene", so it can never be entered.
        if (sceneId == 0) {
            return false;
        }
        if (ready.get() && opened.get()) {
            int oldSceneId = currentSceneId.get();
            // Re-entering the active scene is refused, so a repeated enter does not submit twice.
            // An activity and its fragment mapped to the same id count as the same scene.
            if (oldSceneId == sceneId) {
                String dbgInfo = "enterScene failed, oldSceneId == newSceneId, sceneId = " + sceneId;

                return false;
            } else {
                //如果有旧的场景

                if (oldSceneId > 0) {
                    //则离开旧的场景
                    this.cancel(oldSceneId);
                }

                // The new id is stored before submitting, so a later enter of the same id is
                // rejected whatever the submit outcome.
                currentSceneId.getAndSet(sceneId);

                String dbgInfo = "enterScene: " + sceneId
                        + " detail: " + detail
                        + " at: " + System.currentTimeMillis();

                // sceneDetail is passed in the pkgName position of submit.
                this.submit(sceneId, detail, sceneDetail, page);
                return true;
            }

        } else {
            String dbgInfo = "enterScene failed, OPEN_STATUS=" + opened.get();

            return false;
        }
    }

    @Override
    public InteractResult submit(int sceneId, String detail, String pkgName, String page, Object... args) {
        // Returns null when not opened. The dispatcher also returns null, because it only queues
        // or runs the work.
        if (opened.get()) {
            return ResourceDispatcher.getInstance().submit(sceneId, detail, pkgName, page, args);
        }
        return null;
    }

    @Override
    public InteractResult cancel(int sceneId, Object... args) {
        if (opened.get()) {
            return ResourceDispatcher.getInstance().cancel(sceneId, args);
        }
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }


}
