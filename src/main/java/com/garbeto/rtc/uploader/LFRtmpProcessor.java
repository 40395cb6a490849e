/*
 * Connects the capture pipeline to an RTMP publisher. Encoded audio and video buffers go to an
 * RtmpPacker, which hands each finished packet back through onPacket, and onPacket forwards it to
 * the RtmpSender. Audio and video configuration callbacks push stream parameters into the sender,
 * and audio parameters into the packer as well. start() starts the packer before the sender, and
 * stop() stops them in the opposite order. Pause, resume, release, format changes and
 * captureVideoAudio do nothing here.
 */
package com.garbeto.rtc.uploader;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.garbeto.rtc.packer.OnPacketListener;
import com.garbeto.rtc.packer.rtmp.RtmpPacker;
import com.garbeto.rtc.sender.rtmp.RtmpSender;
import com.youku.laifeng.capture.ICaptureProcessor;
import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;

import java.nio.ByteBuffer;

public class LFRtmpProcessor implements OnPacketListener , ICaptureProcessor{

    private RtmpPacker mPacker = new RtmpPacker();
    private RtmpSender mSender;

    public LFRtmpProcessor(RtmpSender sender){
        mSender = sender;
        // Registering this object as the packer's listener is what routes packed output to
        // onPacket and so to the sender; without it packets would never reach the network.
        mPacker.setPacketListener(this);
    }

    @Override
    public void start() {
        mPacker.start();
        mSender.start();
    }

    @Override
    public void stop() {
        mSender.stop();
        mPacker.stop();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void release() {

    }

    @Override
    public void onAudioFormatChange(MediaFormat mediaFormat) {

    }

    @Override
    public void onVideoFormatChange(MediaFormat mediaFormat) {

    }

    @Override
    public void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        mPacker.onVideoData(bb, bi);
    }

    @Override
    public void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        mPacker.onAudioData(bb, bi);
    }

    @Override
    public void onVideoConfiguration(VideoConfiguration videoConfiguration) {
        mSender.setVideoParams(videoConfiguration.width, videoConfiguration.height);
    }

    @Override
    public void onAudioConfiguration(AudioConfiguration audioConfiguration) {
        // Only ENCODING_PCM_8BIT maps to 8 bits; every other encoding value is reported as 16.
        int sampleSize = audioConfiguration.encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        // Stereo means exactly two channels, so mono or more than two channels both give false.
        boolean isStereo = audioConfiguration.channelCount == 2 ? true : false;
        // The sender and the packer receive identical rate, sample size and stereo values, so
        // stream metadata and packed audio describe the same format.
        mSender.setAudioParams(audioConfiguration.frequency, sampleSize, isStereo);
        mPacker.initAudioParams(audioConfiguration.frequency, sampleSize, isStereo);
    }

    @Override
    public void captureVideoAudio(boolean isVideo, boolean isAudio) {

    }

    @Override
    public void onPacket(byte[] data, int packetType) {
        // The packet type chosen by the packer is passed through unchanged so the sender can tell
        // packet kinds apart.
        mSender.onData(data, packetType);
    }
}
