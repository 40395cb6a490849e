package com.alibaba.marvel.java;

import android.media.MediaRecorder;
import android.support.annotation.Keep;

/**
 * The {@code AudioConfiguration} contains some default variables for recording
 * audio, the default values are listed below:  <br>
 * &nbsp;&nbsp;{@code DEFAULT_AUDIO_FREQUENCY (44.1 kHz)}: audio frequency<br>
 * &nbsp;&nbsp;{@code DEFAULT_AUDIO_BPS (64 kbps)}: audio bit per second<br>
 * &nbsp;&nbsp;{@code DEFAULT_AUDIO_CHANNEL ({@link ChannelType#CHANNEL_IN_STEREO})}: audio channel<br>
 * &nbsp;&nbsp;{@code DEFAULT_AUDIO_ENCODING ({@link EncodingType#ENCODING_AAC})}: audio encoding<br>
 * &nbsp;&nbsp;{@code DEFAULT_AUDIO_SOURCE ({@link MediaRecorder.AudioSource#MIC})}: audio source<br>
 * &nbsp;&nbsp;{@code DEFAULT_ENCODE_SPEED ({@link EncodeSpeed#VeryFast})}: encode speed
 */
@Keep public final class AudioConfiguration {
  // The default audio frequency
  public static final int DEFAULT_AUDIO_FREQUENCY   = 44100;
  // The default audio bit per second.
  public static final int DEFAULT_AUDIO_BPS         = 64000;
  // The default audio channel type
  public static final ChannelType DEFAULT_AUDIO_CHANNEL = ChannelType.CHANNEL_IN_STEREO;
  // The default audio encoding type
  public static final EncodingType DEFAULT_AUDIO_ENCODING = EncodingType.ENCODING_AAC;
  // The default audio source
  public static final int DEFAULT_AUDIO_SOURCE    = MediaRecorder.AudioSource.MIC;
  // The default encoding speed for audio
  public static final EncodeSpeed DEFAULT_ENCODE_SPEED = EncodeSpeed.VeryFast;

  // The specified audio frequency
  public final int frequency;
  // The specified audio channel value
  public final int channel;
  // The specified audio encoding value
  public final int encoding;
  // The specified audio bit-rate
  public final int bps;
  // The specified type of encoder
  public final EncodingType encodingType;
  // The specified type of channel
  public final ChannelType channelType;
  // The specified audio source
  public final int source;
  // The specified audio encode speed
  public final EncodeSpeed encodeSpeed;


  /**
   * Creates a new instance of the {@code AudioConfiguration} class.
   *
   * @param builder {@link Builder} with all the audio configurations' info.
   */
  private AudioConfiguration(Builder builder) {
    // Copies every field from the builder once, so later changes to the same builder never reach
    // an already built configuration.
    this.frequency = builder.frequency;
    this.source = builder.source;
    this.bps = builder.bps;
    this.encodingType = builder.encodingType;
    this.channelType = builder.channel;
    // The integer encoding and channel are derived from the enums here, so a null enum set on the
    // builder throws a NullPointerException at build time.
    this.encoding = encodingType.value();
    this.channel = channelType.value();
    this.encodeSpeed = builder.encodeSpeed;
  }

  /**
   * Creates the audio configuration with all default parameters.
   */
  public static AudioConfiguration createDefault() {
    // Every field keeps its builder default: 44100 Hz, stereo, AAC, 64000 bps, microphone source
    // and VeryFast speed.
    return new Builder().build();
  }

  /**
   * Creates the audio configuration with 8 kHz mono audio.
   */
  public static AudioConfiguration createAllSupport() {
    // Only frequency and channel change; encoding, bit rate, source and speed keep their defaults.
    return new Builder().setFrequency(8000).setChannel(ChannelType.CHANNEL_IN_MONO).build();
  }

  /**
   * The audio encoding type, the default one is {@link #ENCODING_AAC}.
   */
  @Keep public enum EncodingType {

    /**
     * 16bit pcm for audio encoding
     */
    ENCODING_PCM_16BIT(1),

    /**
     * aac for audio encoding
     */
    ENCODING_AAC(2),

    /**
     * mp3 for audio encoding
     */
    ENCODING_MP3(3);

    /**
     * This integer is what value() returns, so reordering the constants is harmless but changing
     * these numbers changes the encoding value stored in a configuration.
     */
    int type;

    EncodingType(int type) {
      this.type = type;
    }

    /**
     * @return The value of the specified {@code EncodingType}
     */
    public int value() {return type;}
  }

  /**
   * The channel type, only mono and stereo are supported.
   */
  @Keep public enum ChannelType {

    /**
     * Mono sound recording
     */
    CHANNEL_IN_MONO(1),

    /**
     * Stereo sound recording
     */
    CHANNEL_IN_STEREO(2);

    /**
     * Mono is 1 and stereo is 2, so this value doubles as the channel count.
     */
    int type;

    ChannelType(int type) {
      this.type = type;
    }

    /**
     * @return The value of the specified {@code ChannelType}
     */
    public int value() {return type;}
  }

  /**
   * Overrides the {@link Object#equals(Object)} method to judge
   * whether the two configurations are the same.
   *
   * @param param The configuration to compare with
   */
  @Override
  public boolean equals(Object param) {
    // Null object
    if (param == null) {
      return false;
    }
    // Check type
    if (!(param instanceof AudioConfiguration)) {
      return false;
    }
    // Compare the variables one by one
    AudioConfiguration other = (AudioConfiguration) param;
    // The encode speed and the enum fields are left out, so two configurations differing only in
    // speed compare equal; hashCode is not overridden to match.
    return other.frequency == frequency
        && other.encoding == encoding
        && other.channel == channel
        && other.bps == bps
        && other.source == source;
  }

  /**
   * Builder class to build a {@code AudioConfiguration} object or use {@link
   * AudioConfiguration#createDefault()} for default configuration.
   * For details, please see {@link AudioConfiguration}.
   */
  @Keep public static class Builder {
    /**
     * Each field starts at its class default, so a setter that is never called leaves that default
     * in place.
     */
    private int frequency = DEFAULT_AUDIO_FREQUENCY;
    private EncodingType encodingType = DEFAULT_AUDIO_ENCODING;
    private ChannelType channel = DEFAULT_AUDIO_CHANNEL;
    private int source = DEFAULT_AUDIO_SOURCE;
    private int bps = DEFAULT_AUDIO_BPS;
    private EncodeSpeed encodeSpeed = DEFAULT_ENCODE_SPEED;

    /**
     * Set the audio frequency.
     *
     * @param frequency The audio frequency
     * @return the AudioConfiguration Builder
     */
    public Builder setFrequency(int frequency) {
      this.frequency = frequency;
      return this;
    }

    /**
     * Set the audio encoding type
     *
     * @param type The encoding type
     * @return the AudioConfiguration Builder
     */
    public Builder setEncoding(EncodingType type) {
      this.encodingType = type;
      return this;
    }

    /**
     * Set the audio channel type
     *
     * @param channel The channel configuration
     * @return the AudioConfiguration Builder
     */
    public Builder setChannel(ChannelType channel) {
      this.channel = channel;
      return this;
    }

    /**
     * Set the audio source
     *
     * @param source The audio source
     * @return the AudioConfiguration Builder
     */
    public Builder setSource(int source) {
      this.source = source;
      return this;
    }

    /**
     * Set the audio bit-rate
     *
     * @param bps Audio bit-rate
     * @return the AudioConfiguration Builder
     */
    public Builder setBps(int bps) {
      this.bps = bps;
      return this;
    }

    /**
     * Set the encoding speed of the audio
     *
     * @return the AudioConfiguration Builder
     */
    public Builder setEncodeSpeed(EncodeSpeed encodeSpeed) {
      this.encodeSpeed = encodeSpeed;
      return this;
    }

    /**
     * Build the configuration builder
     *
     * @return the built AudioConfiguration object
     */
    public AudioConfiguration build() {
      // Each call makes a new configuration from the builder's current state, so one builder can
      // produce several configurations.
      return new AudioConfiguration(this);
    }
  }
}
