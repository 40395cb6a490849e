/*
 * Bound Android service whose remote interface shows, dismisses and forwards activity results to
 * publish panels, each identified by a caller-supplied tag. A PublishView is created on the first
 * showView for a tag and kept in a map until dismiss removes it. onActivityResult and dismiss do
 * nothing for tags with no entry.
 */
package com.taobao.ugc.mini.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.taobao.android.ugc.service.ICallback;
import com.taobao.android.ugc.service.IMicroPublishService;

import java.util.HashMap;
import java.util.Map;

public class MicroPublishService extends Service {

    /**
     * Shared by all three binder calls; an entry lives from the first showView for a tag until
     * dismiss for that tag.
     */
    private Map<String, PublishView> publishViews = new HashMap<String, PublishView>();
    private IBinder binder = new IMicroPublishService.Stub() {

        @Override
        public void showView(String tag, String publishId, String bizParams, ICallback callback)
                throws RemoteException {
        	
        	try {
        		PublishView pv = publishViews.get(tag);
                if (pv == null) {
                    pv = new MicroPublishView(MicroPublishService.this);
                    publishViews.put(tag, pv);
                }

                // A panel already attached for this tag ignores the call, so the callback passed
                // on a repeated showView is never invoked.
                if (pv.isShowing()) {
                    return;
                }
                pv.show(tag, publishId, bizParams, callback);
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailure("ERROR_EXCEPTION", e.getMessage());
				return;
			}
        }
        
        @Override
        public void onActivityResult(String tag, int requestCode, int resultCode, Intent data) throws RemoteException {
            PublishView pv = publishViews.get(tag);
            if (pv != null) {
                pv.handleActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void dismiss(String tag) throws RemoteException {
            PublishView pv = publishViews.get(tag);
            if (pv != null) {
                pv.dismiss();
                // With the entry gone, the next showView for this tag builds a fresh
                // MicroPublishView.
                publishViews.remove(tag);
            }
        }

    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets this same binder, so all clients share one tag map.
        return binder;
    }



}
