/*
 * Renders a publish panel in a ContainerLayout and attaches it to the bottom of the content area
 * of the activity registered for a tag in ContextHolder. show stores the callback and starts
 * rendering, from the template URL or from a default template loaded asynchronously. It then
 * applies the JSON config and attaches the panel; dismiss detaches it again. Results from the
 * container come back through the PublishCallback methods, which relay them to the stored
 * ICallback. The attached flag is what isShowing reports to the owning service.
 */
package com.taobao.ugc.mini.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugc.service.ICallback;
import com.taobao.android.ugc.service.ContextHolder;
import com.taobao.ugc.mini.callback.PublishCallback;
import com.taobao.ugc.mini.loader.AsyncContentLoader;
import com.taobao.ugc.mini.loader.LoadCallback;
import com.taobao.ugc.mini.widget.ContainerLayout;

public class MicroPublishView implements PublishCallback,PublishView  {

	private ContainerLayout containerLayout;
    private Context context;
    /**
     * Full width and content height; the constructor sets gravity to BOTTOM, which pins the panel
     * to the lower edge of the content frame.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private ViewGroup contentParent;
    private ICallback callback;
    /**
     * Set true only after addView succeeds and cleared by dismiss; a failed attach leaves it
     * false, so a later showView can try again.
     */
    private boolean attached;


    public MicroPublishView(Context context) {
        this.context = context;
        containerLayout = new ContainerLayout(this.context);
        layoutParams.gravity = Gravity.BOTTOM;
    }

    @Override
    public void show(String tag, final String templateUrl, String publishBizParams, ICallback callback) {
    	
    	containerLayout.setTag(tag);
        // Stored before anything can fail, so reportError and the relay methods reach the caller
        // of this show.
        this.callback = callback;
        
        if (!TextUtils.isEmpty(templateUrl)) {
        	containerLayout.renderByUrl(templateUrl);
        } else {
        	// A null or empty template URL falls back to default_template.json through
        	// AsyncContentLoader; render runs when the loader reports success, which may be after
        	// the attach below.
        	new AsyncContentLoader(context).load("default_template.json",  new LoadCallback() {
				
				@Override
				public void onAcquireUiSuccess(final String uiContext) {
					containerLayout.render(uiContext);
				}
			});
        }

        // A malformed JSON string throws here; the service's showView catches it and reports
        // ERROR_EXCEPTION.
        JSONObject config = JSON.parseObject(publishBizParams);
        containerLayout.setConfig(config);
        containerLayout.setPublishCallback(this);
        
        // A missing context, or one that is not an Activity, is reported as an error and nothing
        // is attached.
        Activity ac = findActivity(tag);
        if(ac != null){
        	// android.R.id.content is the frame holding the activity's own layout, so the panel is
        	// laid over the page.
        	contentParent = (ViewGroup) ((ViewGroup) ac.getWindow().getDecorView()).findViewById(android.R.id.content);
        	if (contentParent == null) {
        		reportError("content view is invalid!");
                return;
            }
        	contentParent.addView(containerLayout, layoutParams);
        	attached = true;
        } else {
        	reportError("attach activity is invalid!");
        }
    }
    
    /**
     * Returns the context registered under the tag only when it is an Activity, otherwise null.
     */
    private Activity findActivity(String tag){
    	Context context = ContextHolder.getContext(tag);
    	if(context != null && context instanceof Activity){
    		return (Activity)context;
    	}
    	return null;
    }

    @Override
    public boolean isShowing() {
        return attached;
    }

    
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        if(containerLayout != null){
            containerLayout.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void dismiss() {
        // Cleared first so isShowing turns false even when attaching failed and contentParent was
        // never set.
        attached = false;
        if (contentParent != null) {
        	 contentParent.removeView(containerLayout);
        }
    }

    @Override
    public void onSuccess(String json) {
        // The callback crosses a process boundary; a RemoteException, for example from a dead
        // caller, is only logged.
        try {
            if (callback != null) {
                callback.onSuccess(json);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String action, String json) {
        try {
            if (callback != null) {
                callback.onFailure(action, json);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }
    
    private void reportError(String errorMsg){
    	 try {
             if (callback != null) {
                 // Errors raised by this class use the code EXCEPTION_NULL, which differs from the
                 // ERROR_EXCEPTION used by the service.
                 callback.onFailure("EXCEPTION_NULL", errorMsg);
             }
         } catch (RemoteException e) {
             e.printStackTrace();
         }
    }

    @Override
    public boolean onPrepare(JSONObject promise) {
        // Always lets the container proceed; the promise is not read.
        return true;
    }
}
