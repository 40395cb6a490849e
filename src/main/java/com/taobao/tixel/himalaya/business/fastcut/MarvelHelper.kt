/*
 * Empties the word track or the main track of a MarvelBox editor by deleting each clip id the
 * editor reports, one at a time; a null or empty id list leaves the editor untouched.
 */
package com.taobao.tixel.himalaya.business.fastcut

import com.taobao.tixel.himalaya.marvel.MarvelBox

object MarvelHelper {

    fun clearWordTrack(marvelBox: MarvelBox) {
        marvelBox.meEditor.wordClipIds?.let {
            if (it.isNotEmpty()){
                it.forEach {id ->
                    marvelBox.meEditor.deleteClip(id)
                }
            }
        }
    }


    fun clearMainTrack(marvelBox: MarvelBox) {
        marvelBox.meEditor.mainClipIds?.let {
            if (it.isNotEmpty()){
                it.forEach {id ->
                    marvelBox.meEditor.deleteClip(id)
                }
            }
        }
    }

}
