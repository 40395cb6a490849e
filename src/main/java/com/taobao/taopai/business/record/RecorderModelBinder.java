/*
 * Static helpers that give a built RecorderModel its session and stage; binding a session also
 * loads beauty data into the project.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.session.ContentTypes;
import com.taobao.taopai.stage.StageEnvironment;

public final class RecorderModelBinder {
    public static void bindSession(RecorderModel model, ContentTypes session) {
        model.setSession(session);
    }

    public static void bindStage(RecorderModel model, StageEnvironment stage) {
        model.setStage(stage);
    }
}
