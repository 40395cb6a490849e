/*
 * Mixes several audio sources into one AAC output file at mAudioPath. AudioHelper first decodes
 * each AudioWrapper into a temporary PCM file. The PCM streams are then read in lockstep, mono
 * sources are turned into two channels, and the mixer combines them into one buffer for a
 * MediaCodec AAC encoder. Each encoded packet is written with a 7-byte ADTS header. cancel() may
 * come from another thread: convert checks the flag between stages and the encode loop checks it
 * on each pass. On failure or cancel both the PCM files and the output are deleted; on success
 * only the PCM files are.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.taobao.gpuviewx.Log;
import com.taobao.ugcvision.liteeffect.TLogUtil;
import com.taobao.ugcvision.liteeffect.Utils;
import com.taobao.ugcvision.liteeffect.media.audio.mixer.MultiAudioMixer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 将AudioWrapper列表合成一个.m4a文件
 */
public class AudioComposer {

    /**
     * Copied from the constructor argument; the list order fixes each source's index in the mixing
     * arrays.
     */
    private List<AudioWrapper> mAudioWrappers = new ArrayList<>();
    private String mAudioPath;
    /**
     * In microseconds; encoding ends once the running packet timestamp passes this value.
     */
    private long mTotalDurationUs;
    private boolean isNeedResample;
    /**
     * Atomic so that a cancel() from another thread is seen by the encode loop.
     */
    private AtomicBoolean mCancelled = new AtomicBoolean(false);

    public AudioComposer(Collection<AudioWrapper> audioWrappers, String audioPath, long totalDurationUs, boolean isNeedResample) {
        mAudioWrappers.addAll(audioWrappers);
        mAudioPath = audioPath;
        mTotalDurationUs = totalDurationUs;
        this.isNeedResample = isNeedResample;
    }

    /**
     * 判断是否需要转换音频
     * @param audioPath 原音频路径
     * @return 需要转换时返回true
     */
    public static boolean needConvertAudio(String audioPath) {
        // A type of 0 or NOT_SUPPORT_TYPE from AudioExtractor.checkAudio counts as needing
        // conversion.
        int audioType = AudioExtractor.checkAudio(audioPath);
        return audioType == 0 || audioType == AudioExtractor.NOT_SUPPORT_TYPE;
    }

    /**
     * 将AudioWrapper列表合成一个.m4a文件
     * @return 成功时返回true
     */
    public boolean convert() {
        // Clearing the flag first means a cancel() issued before convert starts has no effect.
        mCancelled.set(false);

        // With no sources there is nothing to mix; the call fails and any existing output file is
        // removed.
        if (mAudioWrappers.isEmpty()) {
            onCancelled();
            return false;
        }

        if (mCancelled.get()) {
            onCancelled();
            return false;
        }

        boolean res = audioToPcm();
        if (!res) {
            onCancelled();
            return false;
        }

        if (mCancelled.get()) {
            onCancelled();
            return false;
        }

        res = pcmToM4a();
        if (!res) {
            onCancelled();
            return false;
        }

        if (mCancelled.get()) {
            onCancelled();
            return false;
        }

        // Success keeps the output file and removes only the intermediate PCM files.
        clearTempAudios();
        Log.d("LiteEffectAudioConverter", "convert success: " + mAudioPath);
        return true;
    }

    /**
     * 取消音频转换
     */
    public void cancel() {
        mCancelled.set(true);
    }

    /**
     * 音频转换失败(也包含被中断场景),清理临时pcm文件和输出音频
     */
    private void onCancelled() {
        // Used for both failure and cancel. It also deletes the partly written output when a path
        // is set.
        clearTempAudios();
        if (!TextUtils.isEmpty(mAudioPath)) {
            Utils.deleteFiles(mAudioPath);
        }
    }

    /**
     * 清理临时音频文件
     */
    private void clearTempAudios() {
        List<String> tempAudios = new ArrayList<>();
        for (AudioWrapper audioWrapper : mAudioWrappers) {
            // Only PCM files that exist are collected, so wrappers that never produced one are
            // skipped.
            if (Utils.isFileValid(audioWrapper.pcmPath)) {
                tempAudios.add(audioWrapper.pcmPath);
            }
        }
        Utils.deleteFiles(tempAudios.toArray(new String[tempAudios.size()]));
    }

    /**
     * 将每个音频转换成pcm文件
     * @return 全部成功时返回true
     */
    private boolean audioToPcm(){
        for (AudioWrapper audioWrapper : mAudioWrappers) {
            // Stops at the first failing source and leaves the later ones undecoded; convert then
            // cleans up through onCancelled.
            boolean res = AudioHelper.audioToPcm(audioWrapper, mAudioPath, mCancelled, isNeedResample);
            if (!res) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将pcm文件转换成m4a
     * @return 成功时返回true
     */
    private boolean pcmToM4a() {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            final int filenum = mAudioWrappers.size();
            for (AudioWrapper audioWrapper : mAudioWrappers) {
                if (Utils.isFileValid(audioWrapper.pcmPath)) {
                    // A wrapper without a valid PCM file only logs an error here; the mixing loop
                    // feeds it silence when its pcmFis is null.
                    audioWrapper.setPcmFis(new FileInputStream(audioWrapper.pcmPath));
                } else {
                    TLogUtil.commitError("LiteEffectAudioConverter", "pcmToM4a", "pcmPath not valid");
                }
            }

            //2.编码需要的Buffer数组
            byte[] mixBufferFromMultiFile = new byte[8192];
            byte[] buffer = new byte[4096];
            byte[][] allAudioBytes = new byte[filenum][];

            //3.编码MediaFormat设置
            MediaFormat encoder_format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
            encoder_format.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
            encoder_format.setInteger(MediaFormat.KEY_AAC_PROFILE, 2);
            encoder_format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 512000);

            //4.编码的MediaCodec
            MediaCodec mediaEncode = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaEncode.configure(encoder_format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            //5.启动
            mediaEncode.start();
            // Indices returned by dequeueInputBuffer and dequeueOutputBuffer index into these
            // arrays.
            ByteBuffer[] codecInputBuffers = mediaEncode.getInputBuffers();
            ByteBuffer[] codecOutputBuffers = mediaEncode.getOutputBuffers();
            MediaCodec.BufferInfo encodeOutputBufferInfo = new MediaCodec.BufferInfo();

            //用于获取每一帧的时间戳
            long frameIndex = 0;
            boolean isEncodeEOS = false;

            fos = new FileOutputStream(new File(mAudioPath));
            bos = new BufferedOutputStream(fos, 512000);

            boolean isFirst = true;

            while (true) {
                //结束循环的标志
                if (isEncodeEOS || mCancelled.get()) {
                    mediaEncode.stop();
                    mediaEncode.release();
                    break;
                }

                //编码
                int inputIndex = mediaEncode.dequeueInputBuffer(10000);

                // Fills every input buffer that is available before draining output.
                while (inputIndex >= 0) {
                    // When the timestamp passes the total duration, an empty end-of-stream buffer
                    // is queued; the outer loop then stops the codec on its next pass.
                    if (frameIndex > mTotalDurationUs) {
                        isEncodeEOS = true;
                        mediaEncode.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        break;
                    }

                    ByteBuffer inputBuffer = codecInputBuffers[inputIndex];
                    inputBuffer.clear();

                    int length = 0;
                    for (int i = 0; i < filenum; i++) {
                        AudioWrapper audioWrapper = mAudioWrappers.get(i);

                        byte[] buf;
                        // Mono sources read into the smaller buffer so they reach the same size
                        // after channel doubling.
                        if (audioWrapper.getPcmChannelCount() == 1) {
                            buf = buffer;
                        } else {
                            buf = mixBufferFromMultiFile;
                        }

                        // Before a source's start offset, a zero-filled block stands in for it so
                        // the other sources keep their timing.
                        if (frameIndex < audioWrapper.from * 1000L){
                            // 背景音乐还没开始,用静默数据填充bgm片段
                            allAudioBytes[i] = new byte[mixBufferFromMultiFile.length];
                        } else {
                            if (audioWrapper.pcmFis != null) {
                                // The copy is full buffer length even when read returns fewer
                                // bytes, so the unread tail is filled with silence first.
                                int readLen = audioWrapper.pcmFis.read(buf);
                                if (readLen != -1) {
                                    Arrays.fill(buf, readLen, buf.length, (byte) 0);
                                    allAudioBytes[i] = Arrays.copyOf(buf, buf.length);

                                    // 如果是单声道,通过重复添加的方式转双声道
                                    if (audioWrapper.getPcmChannelCount() == 1) {
                                        if (audioWrapper.is16Bit()) {
                                            allAudioBytes[i] = AudioHelper.oneChannelToTwoChannel16Bits(allAudioBytes[i]);
                                        } else {
                                            allAudioBytes[i] = AudioHelper.oneChannelToTwoChannel8Bits(allAudioBytes[i]);
                                        }
                                    }
                                } else {
                                    // 当填充多音轨时,可能AudioWrapper音频帧数较少,播放完毕后用静默数据补足AudioWrapper列表音频的播放时长
                                    allAudioBytes[i] = new byte[mixBufferFromMultiFile.length];
                                }
                            } else {
                                // A source with no open PCM stream contributes silence for its
                                // whole length.
                                allAudioBytes[i] = new byte[mixBufferFromMultiFile.length];
                            }
                        }
                        length = allAudioBytes[i].length;
                        inputBuffer.limit(length);
                    }

                    //混合 mix
                    byte[] mixBuf;
                    // Mixes the per-source byte arrays into one buffer; a null result is replaced
                    // by a block of silence.
                    mixBuf = new MultiAudioMixer.AddAudioMixer().mixRawAudioBytes(allAudioBytes);

                    if (mixBuf == null) {
                        mixBuf = new byte[mixBufferFromMultiFile.length];
                    }

                    length = mixBuf.length;

                    //送去编码
                    inputBuffer.put(mixBuf);
                    // Every input is queued with presentation time 0, because the written ADTS
                    // packets carry no timestamps.
                    mediaEncode.queueInputBuffer(inputIndex, 0, length, 0, 0);
                    inputIndex = mediaEncode.dequeueInputBuffer(10000);
                }

                // 获取编码后的数据
                int outputIndex = mediaEncode.dequeueOutputBuffer(encodeOutputBufferInfo, 10000);

                while (outputIndex >= 0) {
                    // When the end-of-stream output arrives, the inner loop breaks; the outer loop
                    // then stops, because isEncodeEOS was set when end of stream was queued.
                    boolean endOfStream = (encodeOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

                    if (endOfStream) {
                        break;
                    }

                    int outBitsSize = encodeOutputBufferInfo.size;
                    //加7是因为传给MediaCodec编码的buffer没有ADTS头，播放时需要添加ADST头(adts_header)
                    //由于生成的音频文件必须有文件头和尾，而编码获取的buffer一般是裸数据，播放时没有文件头是无法成功播放的，这个文件实际上就是可以直接播放的
                    int outPacketSize = outBitsSize + 7;
                    ByteBuffer outputBuffer = codecOutputBuffers[outputIndex];
                    outputBuffer.position(encodeOutputBufferInfo.offset);
                    outputBuffer.limit(encodeOutputBufferInfo.offset + outBitsSize);

                    byte[] outData = new byte[outPacketSize];
                    // The header is written into the first 7 bytes using the full packet size, and
                    // the payload is copied after it. For example, a 371-byte payload gives a
                    // 378-byte packet.
                    AudioHelper.addADTStoPacket(outData, outPacketSize);
                    outputBuffer.get(outData, 7, outBitsSize);
                    // Restores the buffer position before the buffer is released back to the
                    // codec.
                    outputBuffer.position(encodeOutputBufferInfo.offset);
                    bos.write(outData, 0, outData.length);
                    bos.flush();

                    // The first packet stays at time 0. Later packets add 23219 µs, which is 1024
                    // samples at 44100 Hz (1024 / 44100 ≈ 0.023219 s).
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        // 单个aac每个包的时长是固定的，23219 微妙 = 23.219 ms
                        frameIndex = frameIndex + 23219;
                    }
                    encodeOutputBufferInfo.presentationTimeUs = frameIndex;

                    mediaEncode.releaseOutputBuffer(outputIndex, false);
                    outputIndex = mediaEncode.dequeueOutputBuffer(encodeOutputBufferInfo, 10000);
                }
                // When the codec reports new output buffers, the cached array is refreshed so the
                // next indices point at the right buffers.
                if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    codecOutputBuffers = mediaEncode.getOutputBuffers();
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            TLogUtil.commitError("LiteEffectAudioConverter", "pcmToM4a", e);
            return false;
        } finally {
            // Runs on success and on error, closing the output file and every opened PCM input
            // stream.
            Utils.close(fos, bos);

            for (AudioWrapper audioWrapper : mAudioWrappers) {
                Utils.close(audioWrapper.pcmFis);
            }
        }
    }

}
