/*
 * Keeps the current scene for each conversation code in memory, one scene per code. Entering again
 * replaces the earlier scene, and querying before entering or after leaving returns null.
 */
package com.taobao.message.datasdk.openpoint.old;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface IConversationSceneService {

    void enterScene(String ccode, String scene);

    void leaveScene(String ccode);

    String queryScene(String ccode);

    class ConversationSceneImpl implements IConversationSceneService {

        /**
         * ConcurrentHashMap rejects null keys and null values, so a null ccode or scene throws a
         * NullPointerException.
         */
        private Map<String, String> ccode2Scene = new ConcurrentHashMap<>();

        @Override
        public void enterScene(String ccode, String scene) {
            ccode2Scene.put(ccode, scene);
        }

        @Override
        public void leaveScene(String ccode) {
            ccode2Scene.remove(ccode);
        }

        @Override
        public String queryScene(String ccode) {
            return ccode2Scene.get(ccode);
        }
    }
}
