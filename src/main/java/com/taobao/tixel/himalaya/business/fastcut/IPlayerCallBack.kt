/*
 * Playback listener whose methods all default to no-ops, so implementers override selectively.
 */
package com.taobao.tixel.himalaya.business.fastcut

interface IPlayerCallBack {
    fun onCurPlayTimeUsUpdate(timeUs: Long){

    }

    fun onFullScreenUpdate(fullScreen: Boolean){

    }

    fun onPlayStatusChanged(isPlaying: Boolean){

    }
}
