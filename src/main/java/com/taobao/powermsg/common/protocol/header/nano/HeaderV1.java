/*
 * Defines a protobuf-nano message with sixteen fields and a nested two-field Config message, and
 * converts it to and from the protobuf wire format. writeTo emits only fields that differ from
 * their cleared defaults, in field-number order, and computeSerializedSize applies the same tests
 * so the size it reports matches the bytes written. mergeFrom reads tagged fields until the input
 * ends, overwriting scalars, merging into an existing Config and adding map entries. parseFrom
 * starts from a cleared Header and merges a whole byte array into it.
 */
package com.taobao.powermsg.common.protocol.header.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * Holds only the message classes and declares no members of its own.
 */
public interface HeaderV1 {

  /**
   * A field not present on the wire keeps its default: empty string, zero or null.
   */
  public static final class Header extends
      MessageNano {

    // optional string topic = 1;
    public String topic;

    // optional int32 priority = 2;
    public int priority;

    // optional int32 statusCode = 3;
    public int statusCode;

    // optional string sdkVersion = 4;
    public String sdkVersion;

    // optional string appVersion = 5;
    public String appVersion;

    // optional string messageId = 6;
    public String messageId;

    // optional int32 subType = 7;
    public int subType;

    // optional string userId = 8;
    public String userId;

    // optional string token = 9;
    public String token;

    // optional int32 monitorTag = 10;
    public int monitorTag;

    // optional .Header.Config config = 11;
    public Header.Config config;

    // optional int32 platform = 12;
    public int platform;

    // map<string, string> extParams = 13;
    public Map<String, String> extParams;

    // map<string, string> sysExtParams = 14;
    public Map<String, String> sysExtParams;

    // optional int64 sequenceNr = 15;
    public long sequenceNr;

    // optional string streamId = 16;
    public String streamId;

    public Header() {
      clear();
    }

    /**
     * Resets every field to its default and returns this for chaining. String fields get empty
     * strings rather than null because writeTo and computeSerializedSize call equals on them, so a
     * string field set to null makes both throw NullPointerException. A cachedSize of -1 marks the
     * serialized size as not yet computed.
     */
    public Header clear() {
      topic = "";
      priority = 0;
      statusCode = 0;
      sdkVersion = "";
      appVersion = "";
      messageId = "";
      subType = 0;
      userId = "";
      token = "";
      monitorTag = 0;
      config = null;
      platform = 0;
      extParams = null;
      sysExtParams = null;
      sequenceNr = 0L;
      streamId = "";
      cachedSize = -1;
      return this;
    }

    /**
     * Each field is written with its number and wire type only when it differs from its default,
     * so a reader cannot tell a zero or empty value from an unset one.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
      if (!this.topic.equals("")) {
        output.writeString(1, this.topic);
      }
      if (this.priority != 0) {
        output.writeInt32(2, this.priority);
      }
      if (this.statusCode != 0) {
        output.writeInt32(3, this.statusCode);
      }
      if (!this.sdkVersion.equals("")) {
        output.writeString(4, this.sdkVersion);
      }
      if (!this.appVersion.equals("")) {
        output.writeString(5, this.appVersion);
      }
      if (!this.messageId.equals("")) {
        output.writeString(6, this.messageId);
      }
      if (this.subType != 0) {
        output.writeInt32(7, this.subType);
      }
      if (!this.userId.equals("")) {
        output.writeString(8, this.userId);
      }
      if (!this.token.equals("")) {
        output.writeString(9, this.token);
      }
      if (this.monitorTag != 0) {
        output.writeInt32(10, this.monitorTag);
      }
      // Config is written as a nested length-delimited message whenever it is non-null, even if
      // both of its fields are zero.
      if (this.config != null) {
        output.writeMessage(11, this.config);
      }
      if (this.platform != 0) {
        output.writeInt32(12, this.platform);
      }
      // A null map writes nothing; each entry of a non-null map becomes its own field-13 record
      // with a string key and value.
      if (this.extParams != null) {
        InternalNano.serializeMapField(
            output, this.extParams, 13,
            InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
      }
      if (this.sysExtParams != null) {
        InternalNano.serializeMapField(
            output, this.sysExtParams, 14,
            InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
      }
      if (this.sequenceNr != 0L) {
        output.writeInt64(15, this.sequenceNr);
      }
      if (!this.streamId.equals("")) {
        output.writeString(16, this.streamId);
      }
      // Appends whatever the MessageNano base class writes after the declared fields.
      super.writeTo(output);
    }

    /**
     * Must stay in step with writeTo: each test here matches the one deciding whether writeTo
     * emits that field, or the reported size will not match the bytes written.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.topic.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.topic);
      }
      if (this.priority != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.priority);
      }
      if (this.statusCode != 0) {
        size += CodedOutputByteBufferNano
            .computeInt32Size(3, this.statusCode);
      }
      if (!this.sdkVersion.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(4, this.sdkVersion);
      }
      if (!this.appVersion.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(5, this.appVersion);
      }
      if (!this.messageId.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(6, this.messageId);
      }
      if (this.subType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.subType);
      }
      if (!this.userId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.userId);
      }
      if (!this.token.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, this.token);
      }
      if (this.monitorTag != 0) {
        size += CodedOutputByteBufferNano
            .computeInt32Size(10, this.monitorTag);
      }
      if (this.config != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(11, this.config);
      }
      if (this.platform != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(12, this.platform);
      }
      if (this.extParams != null) {
        size += InternalNano.computeMapFieldSize(
            this.extParams, 13,
            InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
      }
      if (this.sysExtParams != null) {
        size += InternalNano.computeMapFieldSize(
            this.sysExtParams, 14,
            InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
      }
      if (this.sequenceNr != 0L) {
        size += CodedOutputByteBufferNano
            .computeInt64Size(15, this.sequenceNr);
      }
      if (!this.streamId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(16, this.streamId);
      }
      return size;
    }

    @Override
    public Header mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
      // One map factory is fetched per call and used whenever a map field must be created.
      MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();

      // Each tag is the field number times eight plus the wire type, so field 1 as a string is 10
      // and field 2 as a varint is 16.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 means the input is used up.
          case 0:
            return this;
          // Unknown fields are skipped; parseUnknownField returns false on an end-group tag, which
          // ends this message.
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.topic = input.readString();
            break;
          }
          case 16: {
            this.priority = input.readInt32();
            break;
          }
          case 24: {
            this.statusCode = input.readInt32();
            break;
          }
          case 34: {
            this.sdkVersion = input.readString();
            break;
          }
          case 42: {
            this.appVersion = input.readString();
            break;
          }
          case 50: {
            this.messageId = input.readString();
            break;
          }
          case 56: {
            this.subType = input.readInt32();
            break;
          }
          case 66: {
            this.userId = input.readString();
            break;
          }
          case 74: {
            this.token = input.readString();
            break;
          }
          case 80: {
            this.monitorTag = input.readInt32();
            break;
          }
          // A repeated field 11 merges into the Config already held instead of replacing it.
          case 90: {
            if (this.config == null) {
              this.config = new Config();
            }
            input.readMessage(this.config);
            break;
          }
          case 96: {
            this.platform = input.readInt32();
            break;
          }
          // Each field-13 record carries one key/value entry, and entries build up across records;
          // the returned map is stored back so a map created for the first entry is kept.
          case 106: {
            // map entry key tag 10, value tag 18
            this.extParams = InternalNano.mergeMapEntry(
                input, this.extParams, mapFactory,
                InternalNano.TYPE_STRING, InternalNano.TYPE_STRING,
                null,
                10,
                18);
            break;
          }
          case 114: {
            this.sysExtParams = InternalNano.mergeMapEntry(
                input, this.sysExtParams, mapFactory,
                InternalNano.TYPE_STRING, InternalNano.TYPE_STRING,
                null,
                10,
                18);
            break;
          }
          // Tag 120 is field 15 with the varint wire type, read as a full 64-bit value.
          case 120: {
            this.sequenceNr = input.readInt64();
            break;
          }
          // Field 16 needs a two-byte tag, since 16 * 8 + 2 = 130 is above 127.
          case 130: {
            this.streamId = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a whole array into a fresh Header; malformed bytes raise
     * InvalidProtocolBufferNanoException.
     */
    public static Header parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Header(), data);
    }

    /**
     * Nested under field 11 of Header; both int32 fields are left out when zero.
     */
    public static final class Config extends
        MessageNano {

      // optional int32 configVersion = 1;
      public int configVersion;

      // optional int32 delayRate = 2;
      public int delayRate;

      public Config() {
        clear();
      }

      /**
       * Resets both fields to zero and the cached size to -1, and returns this.
       */
      public Config clear() {
        configVersion = 0;
        delayRate = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output)
              throws IOException {
        if (this.configVersion != 0) {
          output.writeInt32(1, this.configVersion);
        }
        if (this.delayRate != 0) {
          output.writeInt32(2, this.delayRate);
        }
        super.writeTo(output);
      }

      /**
       * Mirrors Config.writeTo, counting only the non-zero fields.
       */
      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.configVersion != 0) {
          size += CodedOutputByteBufferNano
              .computeInt32Size(1, this.configVersion);
        }
        if (this.delayRate != 0) {
          size += CodedOutputByteBufferNano.computeInt32Size(2, this.delayRate);
        }
        return size;
      }

      @Override
      public Config mergeFrom(CodedInputByteBufferNano input)
              throws IOException {
        // Tags 8 and 16 are fields 1 and 2 with the varint wire type; tag 0 ends the message and
        // unknown fields are skipped.
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              return this;
            default: {
              if (!WireFormatNano.parseUnknownField(input, tag)) {
                return this;
              }
              break;
            }
            case 8: {
              this.configVersion = input.readInt32();
              break;
            }
            case 16: {
              this.delayRate = input.readInt32();
              break;
            }
          }
        }
      }
    }
  }
}
