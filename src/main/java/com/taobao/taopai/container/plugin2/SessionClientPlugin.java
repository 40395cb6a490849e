/*
 * Imports a video described by an Intent into the recording. The session loads the Intent, the
 * last track in the project's video group is added to the clip manager, and the record hub is told
 * through a "record_state_video_extra_add" update carrying the path and a cloned clip list.
 * Payloads that are not Intents are ignored, and the callback is never called.
 */
package com.taobao.taopai.container.plugin2;

import android.content.Intent;
import android.util.ArrayMap;

import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.plugin.PluginHandler;
import com.taobao.taopai.container.record.RecordHub;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.Map;

public class SessionClientPlugin implements PluginHandler {
    private Session session;
    private TPClipManager clip;
    private RecordHub recordHost;
    /**
     * The field is public and non-final, so it can be reassigned, and getPluginName returns
     * whatever it holds.
     */
    public static String pluginName="plugin_sessionClient";

    public SessionClientPlugin(Session session,TPClipManager clip,RecordHub recordHub){
        this.session=session;
        this.clip=clip;
        this.recordHost=recordHub;
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }


    @Override
    public void handle(Object data, Callback callback) {
        if(data instanceof Intent){
            session.loadIntent((Intent) data);
            TrackGroup group=ProjectEditUtils.getVideoGroup(session.getProject());
            // A missing video group or an empty group ends the call silently, with the session
            // already updated.
            if(group!=null){
                VideoTrack track=(VideoTrack)group.getLastChild();
                if(track==null){
                    return;
                }
                clip.addTPVideoBean(track.getPath());
                Map<String,Object> updateMap= new ArrayMap<>();
                updateMap.put("path", track.getPath());
                updateMap.put("clip",clip.getCloneClipList());
                recordHost.dispatchStateUpdate("record_state_video_extra_add",updateMap);
            }
        }
    }
}
