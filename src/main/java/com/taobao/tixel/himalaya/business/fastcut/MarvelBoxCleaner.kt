/*
 * Removes clips from a project's editor: one method deletes every id in mainClipIds, the other
 * every id in textClipIds, each through deleteClip2.
 */
package com.taobao.tixel.himalaya.business.fastcut

import com.taobao.tixel.himalaya.project.EditorProject

object MarvelBoxCleaner {
    /**
     * 删除本地素材
     */
    fun clearLocalMaterials(marvelBox: EditorProject) {
        with(marvelBox.editor) {
            val mainClipIds = mainClipIds
            // A null or empty id list leaves the project untouched.
            if (mainClipIds != null && mainClipIds.isNotEmpty()) {
                for (mainClipId in mainClipIds) {
                    marvelBox.editor.deleteClip2(mainClipId)
                }
            }
        }
    }

    /**
     * 删除asr生成的临时素材
     */
    fun clearRemoteMaterials(marvelBox: EditorProject) {
        with(marvelBox.editor) {
            val clipIds = textClipIds
            if (clipIds != null && clipIds.isNotEmpty()) {
                for (recordClip in clipIds) {
                    marvelBox.editor.deleteClip2(recordClip)
                }
            }
        }
    }

}
