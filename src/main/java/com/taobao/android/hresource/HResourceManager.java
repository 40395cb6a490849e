/*
 * Turns page visits into scene submissions through a process-wide singleton. enterPage looks the
 * page up in the HResourceEnv table, enterScene cancels the previous scene and submits the new
 * one, and submit and cancel hand the work to AgentResourceInteractor. currentScene holds the last
 * submitted scene id, with 0 meaning none.
 */
package com.taobao.android.hresource;

import android.util.Log;

import com.taobao.android.hresource.interactors.AgentResourceInteractor;
import com.taobao.android.hresource.interactors.ErrorCodeMsg;
import com.taobao.android.hresource.interactors.ResourceInteractor;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HResourceManager implements ResourceInteractor {

    /**
     * enterScene needs both flags true, while submit and cancel check only openStatus.
     */
    private final AtomicBoolean initStatus = new AtomicBoolean(false);
    private final AtomicBoolean openStatus = new AtomicBoolean(false);
    private final AtomicInteger currentScene = new AtomicInteger(0);

    private String packageName;

    private HResourceEnv hResourceEnv;

    private HResourceManager() {

    }

    /**
     * The holder class is loaded on the first call, so JVM class initialization creates the
     * instance once without explicit locking.
     */
    public static HResourceManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final HResourceManager INSTANCE = new HResourceManager();
    }

    /**
     * Pages not in the whitelist cancel the current scene directly and clear currentScene, so a
     * later enterPage for that same scene submits it again.
     */
    public void enterPage(String page, long at) {
        if (hResourceEnv != null) {
            if (hResourceEnv.getActivityWhiteList().containsKey(page)) {
                int sceneId;
                String sceneDetail;
                String str = hResourceEnv.getActivityWhiteList().get(page);
                // split takes a regex, so the pipe is escaped. For the search door page, "2|label"
                // yields scene id 2 and a detail built from the label.
                String[] idAndDetail = str.split("\\|");
                sceneId = Integer.parseInt(idAndDetail[0]);
                sceneDetail = "进入 " + idAndDetail[1];
                enterScene(sceneId, sceneDetail, page);
            } else {
                // getAndSet(0) both passes the previous scene to cancel and clears it. This goes
                // to the agent directly, so openStatus is not checked here, and with no active
                // scene a cancel for 0 is still sent.
                AgentResourceInteractor.getInstance().cancel(currentScene.getAndSet(0));
            }
        }
    }

    public boolean enterScene(int newSceneId, String sceneDetail, String page) {
        if(newSceneId == 0){
            return false;
        }

        if (initStatus.get() && openStatus.get()) {
            int oldSceneId = currentScene.get();
            // Entering the scene that is already active returns false, so reselecting a tab does
            // not submit twice.
            if (oldSceneId != newSceneId) {
                // Only one scene is held at a time: the old one is cancelled before the new one is
                // recorded and submitted.
                if (oldSceneId > 0) {
                    this.cancel(oldSceneId);
                }
                currentScene.getAndSet(newSceneId);

                Log.d("HResourceManager", "enterScene: " + newSceneId + " detail: " + sceneDetail + " at: " + System.currentTimeMillis());
                this.submit(newSceneId, sceneDetail, packageName, page);
                return true;
            } else {
                Log.w("HResourceManager", "enterScene failed, oldSceneId == newSceneId, sceneId = " + newSceneId);
            }
        } else {
            Log.w("HResourceManager", "enterScene failed, OPEN_STATUS=" + openStatus.get());
        }
        return false;
    }

    @Override
    public ErrorCodeMsg submit(int sceneId, String sceneDetail, String packName, String pageName, Object... args) {
        // The agent's submit returns null in both of its branches, so this result is null whether
        // or not the status is open.
        if (openStatus.get()) {
            return AgentResourceInteractor.getInstance().submit(sceneId, sceneDetail, packName, pageName, args);
        }
        return null;
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... args) {
        if (openStatus.get()) {
            return AgentResourceInteractor.getInstance().cancel(sceneId, args);
        }
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean works() {
        return false;
    }
}
