/*
 * Backs video editing by driving a CompositingPlayer taken from a CompositingPlayerWrap. Track
 * changes become notifyContentChanged calls with one bit per track kind, and play and cut requests
 * start playback. Beauty changes are ignored, and camera, recording and image calls fall to the
 * AbstractVideoSupply defaults.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.container.edit.CompositingPlayerWrap;
import com.taobao.tixel.api.media.CompositingPlayer;

public class DefaultVideoSupply extends AbstractVideoSupply {
    private CompositingPlayerWrap mPlayerWrap;
    private CompositingPlayer mPlayer;

    public DefaultVideoSupply(CompositingPlayerWrap playerWrap) {
        mPlayerWrap = playerWrap;
        // The player is cached here, while dataOperationChange fetches it again from the wrapper.
        mPlayer = mPlayerWrap.getPlayer();
    }

    @Override
    public void dataOperationChange(Project project) {
        mPlayerWrap.getPlayer().setProject(project);
    }

    @Override
    public Object getComposotor() {
        return mPlayerWrap;
    }

    @Override
    public void audioTrackChange() {
        mPlayer.notifyContentChanged(16);
    }

    @Override
    public void primaryAudioTrackChange() {
        mPlayer.notifyContentChanged(32);
    }

    @Override
    public void videoCut() {
        mPlayer.notifyContentChanged(512);
        mPlayer.play();
    }

    @Override
    public void filterTrackChange() {
        mPlayer.notifyContentChanged(1);
    }

    @Override
    public void effectTrackChange() {
        mPlayer.notifyContentChanged(128);
    }

    @Override
    public void stickerTrackChange() {
        mPlayer.notifyContentChanged(8);
    }

    @Override
    public void textTrackChange() {
        mPlayer.notifyContentChanged(64);
    }

    @Override
    public void beautyShapeTrackChange(){

    }

    @Override
    public void beautyTrackChange(){

    }


    @Override
    public int maskCompare(int mask) {
        // Keeps only the bits set in both masks. For example, mask 48 (audio 16 plus primary audio
        // 32) against a player mask of 16 returns 16.
        return mask & mPlayer.getShardMask();
    }

    @Override
    public void play(boolean loop) {
        mPlayer.play();
        mPlayer.setLoop(loop);
    }
}
