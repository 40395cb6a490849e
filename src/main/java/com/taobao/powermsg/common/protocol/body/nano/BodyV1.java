/*
 * Defines protobuf-nano message classes that turn Java objects into protobuf wire bytes and back,
 * plus groups of int constants. Each class works the same way. The constructor calls clear() to
 * set proto3 defaults. writeTo emits only fields that differ from those defaults, and
 * computeSerializedSize applies the same tests so the sizes match. mergeFrom reads tags until the
 * input ends and switches on the full tag value, which is the field number shifted left by three
 * and ORed with the wire type. Monitor nests StatusReport and AckReport. AckReport holds
 * MessageAckGroup arrays, each pairing a Subscription with MessageAckRecord entries, and
 * MessageFrame wraps MessageFrameElement entries.
 */
package com.taobao.powermsg.common.protocol.body.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * Serves only as a namespace: nested classes declared in an interface are implicitly public and
 * static, and its int fields are implicitly public static final constants.
 */
public interface BodyV1 {

    /**
     * The values 0, 1 and 2 form one group. SUBSCRIBED shares the value 1 with ACK below, so a
     * bare int cannot show which group it came from.
     */
    int STATUS = 0;
    int SUBSCRIBED = 1;
    int UN_SUB = 2;

    /**
     * A second group with values 1 and 0. Since 0 is also what every int field in the classes
     * below holds after clear(), NONE matches an unset field.
     */
    int ACK = 1;
    int NONE = 0;
    // 平台类型
    int Android = 0;
    int iOS = 1;
    int Js = 2;

    /**
     * Carries string fields 2 and 3, an int64 field 4, a bool field 5 and a repeated string field
     * 6. This class declares no field 1, so a tag for field 1 on input goes to the unknown-field
     * branch and is skipped.
     */
    final class Msg extends MessageNano {

        public String from;
        public String to;
        public long timestamp;
        public boolean sendFullTags;
        /**
         * Holds the shared empty array after clear(). mergeFrom never writes into the current
         * array; it builds a longer copy and swaps it in.
         */
        public String[] sendTags;

        public Msg() {
            clear();
        }

        /**
         * Restores every field to its proto3 default and sets cachedSize to -1, so the next
         * getSerializedSize call recomputes rather than returning a length measured before the
         * fields changed. The constructor relies on this to initialise all fields.
         */
        public Msg clear() {
            from = "";
            to = "";
            timestamp = 0L;
            sendFullTags = false;
            sendTags = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field-number order and omits any that hold the default. After
         * a round trip, an empty string, zero or false therefore cannot be told apart from an
         * absent field. from and to must be non-null, because equals is called on them directly.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!from.equals("")) {
                output.writeString(2, from);
            }
            if (!to.equals("")) {
                output.writeString(3, to);
            }
            if (timestamp != 0L) {
                output.writeInt64(4, timestamp);
            }
            if (sendFullTags) {
                output.writeBool(5, sendFullTags);
            }
            // Each non-null tag becomes its own field-6 record: tag byte 50, then a length varint,
            // then the UTF-8 bytes. Null entries are skipped, and computeSerializedSize skips them
            // in the same way so the two methods agree.
            if (sendTags != null && sendTags.length > 0) {
                for (int i = 0; i < sendTags.length; i++) {
                    String element = sendTags[i];
                    if (element != null) {
                        output.writeString(6, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Must count exactly what writeTo writes. When this message is nested in another,
         * writeMessage uses this size as the length prefix, so a mismatch would shift every byte
         * that follows.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!from.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, from);
            }
            if (!to.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, to);
            }
            if (timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, timestamp);
            }
            if (sendFullTags) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, sendFullTags);
            }
            if (sendTags != null && sendTags.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < sendTags.length; i++) {
                    String element = sendTags[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                            .computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Field 6 with wire type 2 gives the tag (6 << 3) | 2 = 50, which fits in a
                // one-byte varint, so each element adds 1 for its tag. For sendTags {"a", "bc"},
                // the bodies cost 2 + 3 = 5 (length byte plus data), dataCount is 2, and the total
                // is 7.
                size += 1 * dataCount;
            }
            return size;
        }

        /**
         * Loops over tags until readTag returns 0 at the end of input. Scalar and string fields
         * overwrite earlier values, while field 6 appends to the existing array, so merging the
         * same bytes twice doubles sendTags.
         */
        public Msg mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // The library skips unrecognised tags. A false return means an end-group
                        // tag was met, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 18 is field 2 with wire type 2 (length-delimited), which is from. The tags
                    // 26, 32, 40 and 50 follow the same (field << 3) | wireType rule for fields 3
                    // to 6, with 0 for varints and 2 for strings.
                    case 18: {
                        from = input.readString();
                        break;
                    }
                    case 26: {
                        to = input.readString();
                        break;
                    }
                    case 32: {
                        timestamp = input.readInt64();
                        break;
                    }
                    case 40: {
                        sendFullTags = input.readBool();
                        break;
                    }
                    case 50: {
                        // Counts how many field-6 records follow back to back, starting at the
                        // current one, without consuming them, so the array grows once per run
                        // rather than once per element. Three consecutive tag-50 records give
                        // arrayLength 3.
                        int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 50);
                        int i = sendTags == null ? 0 : sendTags.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(sendTags, 0, newArray, 0, i);
                        }
                        // Reads one element and then consumes the next tag, which the count
                        // guarantees is another 50. The last element is read outside the loop
                        // without consuming a tag, so the outer readTag sees whatever unrelated
                        // tag comes next.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        sendTags = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh Msg and merges the whole array into it. Malformed bytes surface as
         * InvalidProtocolBufferNanoException rather than a plain IOException.
         */
        public static Msg parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Msg(), data);
        }
    }

    /**
     * Holds a single map from string keys to double values at field 1. On the wire each map entry
     * is its own length-delimited record holding a key field and a value field.
     */
    final class Count extends MessageNano {

        /**
         * Null after clear(), and a null map writes nothing. mergeFrom creates the map through the
         * map factory when the first entry arrives.
         */
        public Map<String, Double> expression;

        public Count() {
            clear();
        }

        public Count clear() {
            expression = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (expression != null) {
                // Argument 1 is the field number. 9 and 1 are the protobuf descriptor type codes
                // for string and double, matching the TYPE_STRING and TYPE_DOUBLE used when
                // reading.
                InternalNano.serializeMapField(output, expression, 1, 9, 1);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (expression != null) {
                size += InternalNano.computeMapFieldSize(expression, 1, 9, 1);
            }
            return size;
        }

        public Count mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
            // Fetched once per call, so every entry merged during this parse goes into a map made
            // by the same factory.
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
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
                    // Each tag 10 carries one entry. Inside the entry, key tag 10 is field 1
                    // length-delimited, and value tag 17 is field 2 with wire type 1 (fixed
                    // 64-bit), which is how a double is framed. A repeated key overwrites the
                    // earlier value in the map.
                    case 10: {
                        this.expression = InternalNano.mergeMapEntry(input, this.expression, mapFactory,
                            InternalNano.TYPE_STRING, InternalNano.TYPE_DOUBLE, null, 10, 17);
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh Count from the whole byte array; the map stays null if no field-1 record
         * is present.
         */
        public static Count parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Count(), data);
        }
    }

    /**
     * Carries four int32 fields numbered 2 to 5 and a string-to-string map at field 6; this class
     * declares no field 1.
     */
    final class Command extends MessageNano {

        public int permission;
        public int periodTime;
        public int type;
        public int subType;
        public Map<String, String> ext;

        public Command() {
            clear();
        }

        public Command clear() {
            permission = 0;
            periodTime = 0;
            type = 0;
            subType = 0;
            ext = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A negative int32 is sign-extended on the wire to a 10-byte varint, so a negative
            // permission, periodTime, type or subType costs 11 bytes with its tag, while a value
            // of 1 costs 2.
            if (permission != 0) {
                output.writeInt32(2, permission);
            }
            if (periodTime != 0) {
                output.writeInt32(3, periodTime);
            }
            if (type != 0) {
                output.writeInt32(4, type);
            }
            if (subType != 0) {
                output.writeInt32(5, subType);
            }
            if (ext != null) {
                // Field 6, with type code 9 (string) for both key and value. A null map writes
                // nothing.
                InternalNano.serializeMapField(output, ext, 6, 9, 9);
            }
            super.writeTo(output);
        }

        /**
         * Applies the same zero and null tests as writeTo, field by field; a change to one
         * method's conditions must be made in the other too.
         */
        protected int computeSerializedSize() {

            int size = super.computeSerializedSize();
            if (permission != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, permission);
            }
            if (periodTime != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, periodTime);
            }
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, type);
            }
            if (subType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, subType);
            }
            if (ext != null) {
                size += InternalNano.computeMapFieldSize(ext, 6, 9, 9);
            }
            return size;
        }

        public Command mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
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
                    // 16, 24, 32 and 40 are varint tags (wire type 0) for fields 2 to 5. A later
                    // record for the same field replaces the earlier value.
                    case 16: {
                        permission = input.readInt32();
                        break;
                    }
                    case 24: {
                        periodTime = input.readInt32();
                        break;
                    }
                    case 32: {
                        type = input.readInt32();
                        break;
                    }
                    case 40: {
                        subType = input.readInt32();
                        break;
                    }
                    // Field 6 length-delimited gives 50. Inside each entry, key tag 10 and value
                    // tag 18 are both length-delimited strings, unlike Count, whose value tag is
                    // 17.
                    case 50: {
                        this.ext = InternalNano.mergeMapEntry(input, ext, mapFactory,
                            InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh Command from the whole byte array; ext stays null if no field-6 record is
         * present.
         */
        public static Command parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Command(), data);
        }
    }

    /**
     * Carries an int64 at field 1, two int32 fields at 2 and 3, and a string at field 4.
     */
    final class Request extends MessageNano {

        public long index;
        public int pageSize;
        public int role;
        /**
         * Must stay non-null, because writeTo and computeSerializedSize call equals on it.
         */
        public String bizTag;

        public Request() {
            clear();
        }

        public Request clear() {
            index = 0L;
            pageSize = 0;
            role = 0;
            bizTag = "";
            cachedSize = -1;
            return this;
        }

        /**
         * index uses field 1, so its tag is 8. With index = 1, the record is the two bytes 0x08
         * 0x01, and with index = 0 nothing is written.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (index != 0L) {
                output.writeInt64(1, index);
            }
            if (pageSize != 0) {
                output.writeInt32(2, pageSize);
            }
            if (role != 0) {
                output.writeInt32(3, role);
            }
            if (!bizTag.equals("")) {
                output.writeString(4, bizTag);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {

            int size = super.computeSerializedSize();
            if (index != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, index);
            }
            if (pageSize != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, pageSize);
            }
            if (role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, role);
            }
            if (!bizTag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, bizTag);
            }
            return size;
        }

        /**
         * Tags 8, 16 and 24 are varints for fields 1 to 3, and 34 is field 4 length-delimited; any
         * other tag is skipped as unknown.
         */
        public Request mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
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
                        index = input.readInt64();
                        break;
                    }
                    case 16: {
                        pageSize = input.readInt32();
                        break;
                    }
                    case 24: {
                        role = input.readInt32();
                        break;
                    }
                    case 34: {
                        bizTag = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh Request from the whole byte array; fields absent from the input keep
         * their clear() defaults.
         */
        public static Request parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Request(), data);
        }
    }

    /**
     * Carries seven fields numbered 1 to 7: four strings (from, bizTag, ext, internalExt), two
     * int32 fields and one int64 field.
     */
    final class Subscribe extends MessageNano {

        public String from;
        public int role;
        public String bizTag;
        public int period;
        public String ext;
        public long timestamp;
        public String internalExt;

        public Subscribe() {
            clear();
        }

        /**
         * All four string fields start as empty strings rather than null, which is what lets
         * writeTo call equals on them without a null check.
         */
        public Subscribe clear() {
            from = "";
            role = 0;
            bizTag = "";
            period = 0;
            ext = "";
            timestamp = 0L;
            internalExt = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Omits each field that holds its default. from, bizTag, ext and internalExt must be
         * non-null, since equals is called on them.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!from.equals("")) {
                output.writeString(1, from);
            }
            if (role != 0) {
                output.writeInt32(2, role);
            }
            if (!bizTag.equals("")) {
                output.writeString(3, bizTag);
            }
            if (period != 0) {
                output.writeInt32(4, period);
            }
            if (!ext.equals("")) {
                output.writeString(5, ext);
            }
            if (timestamp != 0L) {
                output.writeInt64(6, timestamp);
            }
            if (!internalExt.equals("")) {
                output.writeString(7, internalExt);
            }
            super.writeTo(output);
        }

        /**
         * Matches writeTo case by case. For example, bizTag = "ab" adds computeStringSize(3, "ab")
         * = 1 tag byte + 1 length byte + 2 data bytes = 4.
         */
        protected int computeSerializedSize() {

            int size = super.computeSerializedSize();
            if (!from.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, from);
            }
            if (role != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, role);
            }
            if (!bizTag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, bizTag);
            }
            if (period != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, period);
            }
            if (!ext.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, ext);
            }
            if (timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, timestamp);
            }
            if (!internalExt.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, internalExt);
            }
            return size;
        }

        /**
         * 10, 26, 42 and 58 are length-delimited string tags for fields 1, 3, 5 and 7; 16, 32 and
         * 48 are varint tags for fields 2, 4 and 6.
         */
        public Subscribe mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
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
                    case 10: {
                        from = input.readString();
                        break;
                    }
                    case 16: {
                        role = input.readInt32();
                        break;
                    }
                    case 26: {
                        bizTag = input.readString();
                        break;
                    }
                    case 32: {
                        period = input.readInt32();
                        break;
                    }
                    case 42: {
                        ext = input.readString();
                        break;
                    }
                    // timestamp is read as a signed int64, matching writeInt64 in writeTo, so
                    // negative values round-trip.
                    case 48: {
                        timestamp = input.readInt64();
                        break;
                    }
                    case 58: {
                        internalExt = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh Subscribe from the whole byte array.
         */
        public static Subscribe parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Subscribe(), data);
        }
    }

    /**
     * Holds one string, traceId, at field 1, whose tag is 10.
     */
    final class P2p extends MessageNano {

        public String traceId;

        public P2p() {
            clear();
        }

        public P2p clear() {
            traceId = "";
            cachedSize = -1;
            return this;
        }

        /**
         * An empty traceId produces zero bytes, so a default P2p serialises to an empty array.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!traceId.equals("")) {
                output.writeString(1, traceId);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {

            int size = super.computeSerializedSize();
            if (!traceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, traceId);
            }
            return size;
        }

        /**
         * Only tag 10 is recognised; every other tag is skipped through parseUnknownField.
         */
        public P2p mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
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
                    case 10: {
                        traceId = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh P2p from the whole byte array; an empty array yields an instance with
         * traceId "".
         */
        public static P2p parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new P2p(), data);
        }
    }

    /**
     * Carries a string at field 1, two int32 fields at 2 and 3, an int64 at field 4 and a string
     * at field 5.
     */
    final class Report extends MessageNano {

        public String bizTag;
        public int preSubType;
        public int source;
        public long timestamp;
        public String ext;

        public Report() {
            clear();
        }

        public Report clear() {
            bizTag = "";
            preSubType = 0;
            source = 0;
            timestamp = 0L;
            ext = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes in field order 1 to 5 and omits defaults. bizTag and ext must be non-null.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!bizTag.equals("")) {
                output.writeString(1, bizTag);
            }
            if (preSubType != 0) {
                output.writeInt32(2, preSubType);
            }
            if (source != 0) {
                output.writeInt32(3, source);
            }
            if (timestamp != 0L) {
                output.writeInt64(4, timestamp);
            }
            if (!ext.equals("")) {
                output.writeString(5, ext);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {

            int size = super.computeSerializedSize();
            if (!bizTag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, bizTag);
            }
            if (preSubType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, preSubType);
            }
            if (source != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, source);
            }
            if (timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, timestamp);
            }
            if (!ext.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, ext);
            }
            return size;
        }

        /**
         * 10 and 42 are string tags for fields 1 and 5; 16, 24 and 32 are varint tags for fields 2
         * to 4.
         */
        public Report mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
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
                    case 10: {
                        bizTag = input.readString();
                        break;
                    }
                    case 16: {
                        preSubType = input.readInt32();
                        break;
                    }
                    case 24: {
                        source = input.readInt32();
                        break;
                    }
                    case 32: {
                        timestamp = input.readInt64();
                        break;
                    }
                    case 42: {
                        ext = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh Report from the whole byte array.
         */
        public static Report parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Report(), data);
        }
    }

    /**
     * Carries two strings, three int fields and two optional nested messages, StatusReport at
     * field 6 and AckReport at field 7.
     */
    final class Monitor extends MessageNano {

        public String sdkVersion;
        public String data;
        /**
         * Encoded as uint32, so a negative value goes out as its unsigned 32-bit pattern in a
         * 5-byte varint and reads back as the same negative int.
         */
        public int protoVersion;
        public int monitorType;
        public int sdkType;
        // 上报的topic状态信息
        public StatusReport statusReport;
        // 上报的msg ack信息
        public AckReport ackReport;

        public Monitor() {
            clear();
        }

        /**
         * Sets the nested reports to null, which means neither is written until a caller assigns
         * one or mergeFrom reads one.
         */
        public Monitor clear() {
            sdkVersion = "";
            data = "";
            protoVersion = 0;
            monitorType = 0;
            sdkType = 0;
            statusReport = null;
            ackReport = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!sdkVersion.equals("")) {
                output.writeString(1, sdkVersion);
            }
            if (!data.equals("")) {
                output.writeString(2, data);
            }
            if (protoVersion != 0) {
                output.writeUInt32(3, protoVersion);
            }
            if (monitorType != 0) {
                output.writeInt32(4, monitorType);
            }
            if (sdkType != 0) {
                output.writeInt32(5, sdkType);
            }
            if (statusReport != null) {
                // writeMessage prefixes the nested bytes with their length from the nested
                // object's getSerializedSize. StatusReport's writeTo and computeSerializedSize
                // must therefore agree, or the bytes after field 6 would be misread.
                output.writeMessage(6, statusReport);
            }
            if (ackReport != null) {
                output.writeMessage(7, ackReport);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {

            int size = super.computeSerializedSize();
            if (!sdkVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, sdkVersion);
            }
            if (!data.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, data);
            }
            if (protoVersion != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, protoVersion);
            }
            if (monitorType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, monitorType);
            }
            if (sdkType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, sdkType);
            }
            if (statusReport != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, statusReport);
            }
            if (ackReport != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, ackReport);
            }
            return size;
        }

        /**
         * Tags 10 and 18 are strings, 24, 32 and 40 are varints, and 50 and 58 are nested messages
         * for fields 6 and 7.
         */
        public Monitor mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        sdkVersion = input.readString();
                        break;
                    }
                    case 18: {
                        data = input.readString();
                        break;
                    }
                    case 24: {
                        protoVersion = input.readUInt32();
                        break;
                    }
                    case 32: {
                        // Only 0 and 1 are stored. Any other value is read and then discarded, so
                        // monitorType keeps whatever it held before; after clear() that is 0.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                                monitorType = value;
                        }
                        break;
                    }
                    case 40: {
                        // Accepts 0, 1 and 2, the range of the Android, iOS and Js constants. A
                        // value such as 5 is consumed from the stream but leaves sdkType
                        // unchanged.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                sdkType = value;
                        }
                        break;
                    }
                    case 50: {
                        // An existing statusReport is merged into rather than replaced. If field 6
                        // appears twice, the second record's subscriptions are appended to those
                        // from the first.
                        if (statusReport == null) {
                            statusReport = new StatusReport();
                        }
                        input.readMessage(statusReport);
                        break;
                    }
                    case 58: {
                        // Follows the same pattern as statusReport: a second field-7 record
                        // extends the existing ackReport's arrays instead of discarding them.
                        if (ackReport == null) {
                            ackReport = new AckReport();
                        }
                        input.readMessage(ackReport);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Describes one subscription through seven fields numbered 1 to 7, mostly unsigned integers.
     * It is nested in StatusReport at field 3 and in MessageAckGroup at field 1.
     */
    final class Subscription extends MessageNano {

        /**
         * A shared zero-length array, created on first use. It is volatile so that a thread
         * reading a non-null reference also sees the fully constructed array.
         */
        private static volatile Subscription[] _emptyArray;

        /**
         * <code>uint32 namespace = 1;</code>
         */
        public int namespace;
        /**
         * <code>string topic = 2;</code>
         */
        public String topic;
        /**
         * <pre>
         ** 订阅关系确立时间
         * </pre>
         *
         * <code>uint64 subscribe_time = 3;</code>
         */
        public long subscribeTime;
        /**
         * <pre>
         ** 订阅关系所属的业务场景
         * </pre>
         *
         * <code>string biz_scene = 4;</code>
         */
        public String bizScene;
        /**
         * <code>bool isTimeAdjusted = 5;</code>
         */
        public boolean isTimeAdjusted;
        /**
         * <pre>
         ** 客户端时间与服务器时间发生的偏移量
         * </pre>
         *
         * <code>uint32 deltaTime = 6;</code>
         */
        public int deltaTime;
        /**
         * <code>uint32 subscription_status = 7;</code>
         */
        public int subscriptionStatus;

        /**
         * Uses double-checked locking: the first unlocked read avoids taking the lock on later
         * calls, and the second check under InternalNano.LAZY_INIT_LOCK stops two threads from
         * both allocating. Every caller receives the same instance, and because it has length
         * zero, sharing it exposes no state.
         */
        public static Subscription[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Subscription[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Subscription() {
            clear();
        }

        /**
         * Strings reset to "" so that writeTo can call equals on them; the uint fields reset to 0,
         * which is also their unwritten default.
         */
        public Subscription clear() {
            namespace = 0;
            topic = "";
            subscribeTime = 0L;
            bizScene = "";
            isTimeAdjusted = false;
            deltaTime = 0;
            subscriptionStatus = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // namespace, deltaTime and subscriptionStatus are uint32 values held in Java ints. A
            // negative int is written as its unsigned 32-bit pattern in five varint bytes and read
            // back by readUInt32 as the same int.
            if (namespace != 0) {
                output.writeUInt32(1, namespace);
            }
            if (!topic.equals("")) {
                output.writeString(2, topic);
            }
            // subscribeTime is a uint64 held in a long. Values with the top bit set appear
            // negative in Java but keep the same 64 bits on the wire, taking 10 varint bytes.
            if (subscribeTime != 0L) {
                output.writeUInt64(3, subscribeTime);
            }
            if (!bizScene.equals("")) {
                output.writeString(4, bizScene);
            }
            if (isTimeAdjusted) {
                output.writeBool(5, isTimeAdjusted);
            }
            if (deltaTime != 0) {
                output.writeUInt32(6, deltaTime);
            }
            if (subscriptionStatus != 0) {
                output.writeUInt32(7, subscriptionStatus);
            }
            super.writeTo(output);
        }

        /**
         * Must mirror writeTo exactly, because both StatusReport and MessageAckGroup embed this
         * message behind a length prefix derived from this size.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (namespace != 0) {
                size += CodedOutputByteBufferNano
                    .computeUInt32Size(1, namespace);
            }
            if (!topic.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, topic);
            }
            if (subscribeTime != 0L) {
                size += CodedOutputByteBufferNano
                    .computeUInt64Size(3, subscribeTime);
            }
            if (!bizScene.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, bizScene);
            }
            if (isTimeAdjusted) {
                size += CodedOutputByteBufferNano
                    .computeBoolSize(5, isTimeAdjusted);
            }
            if (deltaTime != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(6, deltaTime);
            }
            if (subscriptionStatus != 0) {
                size += CodedOutputByteBufferNano
                    .computeUInt32Size(7, subscriptionStatus);
            }
            return size;
        }

        /**
         * Tags 8, 24, 40, 48 and 56 are varints for fields 1, 3, 5, 6 and 7; 18 and 34 are
         * length-delimited strings for fields 2 and 4.
         */
        @Override
        public Subscription mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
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
                        namespace = input.readUInt32();
                        break;
                    }
                    case 18: {
                        topic = input.readString();
                        break;
                    }
                    case 24: {
                        subscribeTime = input.readUInt64();
                        break;
                    }
                    case 34: {
                        bizScene = input.readString();
                        break;
                    }
                    case 40: {
                        isTimeAdjusted = input.readBool();
                        break;
                    }
                    case 48: {
                        deltaTime = input.readUInt32();
                        break;
                    }
                    case 56: {
                        subscriptionStatus = input.readUInt32();
                        break;
                    }
                }
            }
        }
    }
    /**
     * Holds repeated Subscription messages at field 3, whose tag is (3 << 3) | 2 = 26. It declares
     * no fields 1 or 2, so those tags are skipped as unknown.
     */
    final class StatusReport extends MessageNano {

        public Subscription[] subscription;

        public StatusReport() {
            clear();
        }

        public StatusReport clear() {
            // Starts with the shared empty array, so writeTo's loop runs zero times until
            // subscriptions are assigned or parsed.
            subscription = Subscription.emptyArray();
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (subscription != null && subscription.length > 0) {
                for (int i = 0; i < subscription.length; i++) {
                    Subscription element = subscription[i];
                    if (element != null) {
                        // Each non-null element becomes its own tag-26 record, with its length
                        // taken from that Subscription's computed size; null slots produce no
                        // bytes.
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (subscription != null && subscription.length > 0) {
                for (int i = 0; i < subscription.length; i++) {
                    Subscription element = subscription[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                            .computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        public StatusReport mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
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
                    // Uses the same bulk-append pattern as Msg.sendTags, except that each new slot
                    // gets a fresh Subscription, which readMessage fills from a sub-stream limited
                    // to that record's length.
                    case 26: {
                        int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 26);
                        int i = subscription == null ? 0 : subscription.length;
                        Subscription[] newArray = new Subscription[i
                            + arrayLength];
                        if (i != 0) {
                            System.arraycopy(subscription, 0, newArray, 0, i);
                        }
                        // Reads each Subscription and then consumes the next tag, which is known
                        // to be 26 from the count. The last one is read after the loop so that the
                        // outer readTag sees the tag that follows the run.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Subscription();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new Subscription();
                        input.readMessage(newArray[i]);
                        subscription = newArray;
                        break;
                    }
                }
            }
        }
    }

    /**
     * <pre>
     **单条消息的ack信息
     * </pre>
     */
    final class MessageAckRecord extends MessageNano {

        /**
         * A shared zero-length array returned by emptyArray(), which MessageAckGroup.clear() uses
         * as the initial record array.
         */
        private static volatile MessageAckRecord[] _emptyArray;

        /**
         * <code>string messageId = 1;</code>
         */
        public String messageId;
        /**
         * <code>string accsMessageId = 2;</code>
         */
        public String accsMessageId;
        /**
         * <code>uint32 messageSubType = 3;</code>
         */
        public int messageSubType;
        /**
         * <code>uint64 receiveTime = 4;</code>
         */
        public long receiveTime;
        /**
         * <code>uint32 delay = 5;</code>
         */
        public int delay;
        /**
         * <pre>
         ** 是否纠正过时间
         * </pre>
         *
         * <code>bool isTimeAdjusted = 6;</code>
         */
        public boolean isTimeAdjusted;
        /**
         * <pre>
         ** 客户端时间与服务器时间发生的偏移量
         * </pre>
         *
         * <code>uint32 deltaTime = 7;</code>
         */
        public int deltaTime;
        /**
         * <code>uint32 accsStatus = 8;</code>
         */
        public int accsStatus;
        /**
         * <code>string step_list = 9;</code>
         */
        public String stepList;

        /**
         * Same double-checked lazy creation as Subscription.emptyArray, guarded by the same
         * InternalNano.LAZY_INIT_LOCK; the unlocked fast path depends on the field being volatile.
         */
        public static MessageAckRecord[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MessageAckRecord[0];
                    }
                }
            }
            return _emptyArray;
        }

        public MessageAckRecord() {
            clear();
        }

        /**
         * The three strings reset to "" rather than null, since writeTo and computeSerializedSize
         * call equals on them; numeric fields reset to 0 and isTimeAdjusted to false.
         */
        public MessageAckRecord clear() {
            messageId = "";
            accsMessageId = "";
            messageSubType = 0;
            receiveTime = 0L;
            delay = 0;
            isTimeAdjusted = false;
            deltaTime = 0;
            accsStatus = 0;
            stepList = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 9 in order and skips defaults. messageSubType, delay, deltaTime and
         * accsStatus use uint32 encoding, and receiveTime uses uint64.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!messageId.equals("")) {
                output.writeString(1, messageId);
            }
            if (!accsMessageId.equals("")) {
                output.writeString(2, accsMessageId);
            }
            if (messageSubType != 0) {
                output.writeUInt32(3, messageSubType);
            }
            if (receiveTime != 0L) {
                output.writeUInt64(4, receiveTime);
            }
            if (delay != 0) {
                output.writeUInt32(5, delay);
            }
            if (isTimeAdjusted) {
                output.writeBool(6, isTimeAdjusted);
            }
            if (deltaTime != 0) {
                output.writeUInt32(7, deltaTime);
            }
            if (accsStatus != 0) {
                output.writeUInt32(8, accsStatus);
            }
            if (!stepList.equals("")) {
                output.writeString(9, stepList);
            }
            super.writeTo(output);
        }

        /**
         * Uses the same tests as writeTo. For example, messageId = "m1" adds computeStringSize(1,
         * "m1") = 1 + 1 + 2 = 4 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!messageId.equals("")) {
                size += CodedOutputByteBufferNano
                    .computeStringSize(1, messageId);
            }
            if (!accsMessageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2,
                    accsMessageId);
            }
            if (messageSubType != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3,
                    messageSubType);
            }
            if (receiveTime != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(4,
                    receiveTime);
            }
            if (delay != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, delay);
            }
            if (isTimeAdjusted) {
                size += CodedOutputByteBufferNano
                    .computeBoolSize(6, isTimeAdjusted);
            }
            if (deltaTime != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(7, deltaTime);
            }
            if (accsStatus != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(8, accsStatus);
            }
            if (!stepList.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, stepList);
            }
            return size;
        }

        /**
         * Tags 10, 18 and 74 are strings for fields 1, 2 and 9, with 74 = (9 << 3) | 2. Tags 24 to
         * 64 in steps of 8 are varints for fields 3 to 8.
         */
        @Override
        public MessageAckRecord mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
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
                    case 10: {
                        messageId = input.readString();
                        break;
                    }
                    case 18: {
                        accsMessageId = input.readString();
                        break;
                    }
                    case 24: {
                        messageSubType = input.readUInt32();
                        break;
                    }
                    case 32: {
                        receiveTime = input.readUInt64();
                        break;
                    }
                    case 40: {
                        delay = input.readUInt32();
                        break;
                    }
                    case 48: {
                        isTimeAdjusted = input.readBool();
                        break;
                    }
                    case 56: {
                        deltaTime = input.readUInt32();
                        break;
                    }
                    case 64: {
                        accsStatus = input.readUInt32();
                        break;
                    }
                    case 74: {
                        stepList = input.readString();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Pairs one optional Subscription at field 1 with a repeated list of MessageAckRecord entries
     * at field 2.
     */
    final class MessageAckGroup extends MessageNano {

        /**
         * A shared zero-length array, handed out by emptyArray() and used by AckReport.clear() for
         * both of its group arrays.
         */
        private static volatile MessageAckGroup[] _emptyArray;

        /**
         * <pre>
         ** 消息所属的topic状态信息，见{@link Subscription}
         * </pre>
         *
         * <code>Subscription subscription = 1;</code>
         */
        public Subscription subscription;
        /**
         * <code>repeated MessageAckRecord record = 2;</code>
         */
        public MessageAckRecord[] record;

        /**
         * Same double-checked lazy creation as the other emptyArray methods; every caller gets the
         * one shared instance.
         */
        public static MessageAckGroup[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MessageAckGroup[0];
                    }
                }
            }
            return _emptyArray;
        }

        public MessageAckGroup() {
            clear();
        }

        public MessageAckGroup clear() {
            // A null subscription is simply not written, whereas record starts as the shared empty
            // array and writes no records.
            subscription = null;
            record = MessageAckRecord.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (subscription != null) {
                // The nested Subscription is written with a length prefix equal to its computed
                // size, so it must be fully populated before writeTo runs. Changing it between the
                // size computation and the write would corrupt the output.
                output.writeMessage(1, subscription);
            }
            if (record != null && record.length > 0) {
                for (int i = 0; i < record.length; i++) {
                    MessageAckRecord element = record[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (subscription != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1,
                    subscription);
            }
            if (record != null && record.length > 0) {
                for (int i = 0; i < record.length; i++) {
                    MessageAckRecord element = record[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2,
                            element);
                    }
                }
            }
            return size;
        }

        @Override
        public MessageAckGroup mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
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
                    // Reuses an existing Subscription, so two field-1 records merge: later scalar
                    // values overwrite earlier ones, and fields absent from the second record keep
                    // their first values.
                    case 10: {
                        if (subscription == null) {
                            subscription = new Subscription();
                        }
                        input.readMessage(subscription);
                        break;
                    }
                    // Tag 18 is field 2 length-delimited. The run of consecutive record entries is
                    // counted, the array is extended once, and a fresh MessageAckRecord is filled
                    // for each new slot.
                    case 18: {
                        int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 18);
                        int i = record == null ? 0 : record.length;
                        MessageAckRecord[] newArray = new MessageAckRecord[i
                            + arrayLength];
                        if (i != 0) {
                            System.arraycopy(record, 0, newArray, 0, i);
                        }
                        // Consumes the tag between elements but not after the last, so the outer
                        // loop reads the next unrelated tag itself.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MessageAckRecord();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new MessageAckRecord();
                        input.readMessage(newArray[i]);
                        record = newArray;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds two repeated lists of MessageAckGroup, broadcastMsgAckGroup at field 1 and
     * unicastMsgAckGroup at field 2.
     */
    final class AckReport extends MessageNano {

        /**
         * <code>repeated MessageAckGroup broadcastMsgAckGroup = 1;</code>
         */
        public MessageAckGroup[] broadcastMsgAckGroup;
        /**
         * <code>repeated MessageAckGroup unicastMsgAckGroup = 2;</code>
         */
        public MessageAckGroup[] unicastMsgAckGroup;

        public AckReport() {
            clear();
        }

        public AckReport clear() {
            // Both arrays start as the same shared empty instance. mergeFrom always replaces them
            // with newly allocated arrays rather than writing into them, so the shared one stays
            // empty.
            broadcastMsgAckGroup = MessageAckGroup.emptyArray();
            unicastMsgAckGroup = MessageAckGroup.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // All broadcast groups are written before any unicast group, so the output never
            // interleaves the two lists even if the input did.
            if (broadcastMsgAckGroup != null && broadcastMsgAckGroup.length > 0) {
                for (int i = 0; i < broadcastMsgAckGroup.length; i++) {
                    MessageAckGroup element = broadcastMsgAckGroup[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (unicastMsgAckGroup != null && unicastMsgAckGroup.length > 0) {
                for (int i = 0; i < unicastMsgAckGroup.length; i++) {
                    MessageAckGroup element = unicastMsgAckGroup[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (broadcastMsgAckGroup != null && broadcastMsgAckGroup.length > 0) {
                for (int i = 0; i < broadcastMsgAckGroup.length; i++) {
                    MessageAckGroup element = broadcastMsgAckGroup[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1,
                            element);
                    }
                }
            }
            if (unicastMsgAckGroup != null && unicastMsgAckGroup.length > 0) {
                for (int i = 0; i < unicastMsgAckGroup.length; i++) {
                    MessageAckGroup element = unicastMsgAckGroup[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2,
                            element);
                    }
                }
            }
            return size;
        }

        @Override
        public AckReport mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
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
                    // Tag 10 adds broadcast groups. If broadcast and unicast records alternate on
                    // the wire, each run is counted and appended separately, which keeps the order
                    // within each list.
                    case 10: {
                        int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 10);
                        int i = broadcastMsgAckGroup == null ? 0
                            : broadcastMsgAckGroup.length;
                        MessageAckGroup[] newArray = new MessageAckGroup[i
                            + arrayLength];
                        if (i != 0) {
                            System.arraycopy(broadcastMsgAckGroup, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MessageAckGroup();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new MessageAckGroup();
                        input.readMessage(newArray[i]);
                        broadcastMsgAckGroup = newArray;
                        break;
                    }
                    // Tag 18 adds unicast groups with the same append-and-fill pattern; each new
                    // MessageAckGroup is filled in turn from its own length-limited sub-stream.
                    case 18: {
                        int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 18);
                        int i = unicastMsgAckGroup == null ? 0
                            : unicastMsgAckGroup.length;
                        MessageAckGroup[] newArray = new MessageAckGroup[i
                            + arrayLength];
                        if (i != 0) {
                            System.arraycopy(unicastMsgAckGroup, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MessageAckGroup();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new MessageAckGroup();
                        input.readMessage(newArray[i]);
                        unicastMsgAckGroup = newArray;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Carries a string id at field 1, an int32 at field 2, raw bytes at field 3 and a
     * string-to-string map at field 4.
     */
    final class MessageFrameElement extends MessageNano {

        /**
         * A shared zero-length array, returned by emptyArray() and used by MessageFrame.clear() as
         * the initial element array.
         */
        private static volatile MessageFrameElement[] _emptyArray;

        public String messageId;
        public int subType;
        /**
         * Starts as WireFormatNano.EMPTY_BYTES. writeTo tests it by content, so any zero-length
         * array counts as unset.
         */
        public byte[] payload;
        public Map<String, String> attributes;

        /**
         * Same double-checked lazy creation as Subscription.emptyArray, locking on
         * InternalNano.LAZY_INIT_LOCK only while the array is still null.
         */
        public static MessageFrameElement[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MessageFrameElement[0];
                    }
                }
            }
            return _emptyArray;
        }

        public MessageFrameElement() {
            clear();
        }

        /**
         * attributes becomes null rather than an empty map; mergeFrom creates it when the first
         * entry arrives.
         */
        public MessageFrameElement clear() {
            messageId = "";
            subType = 0;
            payload = WireFormatNano.EMPTY_BYTES;
            attributes = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!messageId.equals("")) {
                output.writeString(1, messageId);
            }
            if (subType != 0) {
                output.writeInt32(2, subType);
            }
            // Arrays.equals compares lengths and contents, so a new byte[0] is treated the same as
            // EMPTY_BYTES and nothing is written for field 3.
            if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(3, payload);
            }
            if (attributes != null) {
                // Field 4, with type code 9 (string) for both key and value, matching the
                // TYPE_STRING pair used in mergeFrom.
                InternalNano.serializeMapField(output, attributes, 4, 9, 9);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, messageId);
            }
            if (subType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, subType);
            }
            if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, payload);
            }
            if (attributes != null) {
                size += InternalNano.computeMapFieldSize(attributes, 4, 9, 9);
            }
            return size;
        }

        @Override
        public MessageFrameElement mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
            // Fetched once per parse, so every attributes entry in this message goes through the
            // same factory.
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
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
                    case 10: {
                        messageId = input.readString();
                        break;
                    }
                    case 16: {
                        subType = input.readInt32();
                        break;
                    }
                    // Tag 26 is field 3 length-delimited; a later payload record replaces the
                    // earlier one instead of concatenating.
                    case 26: {
                        payload = input.readBytes();
                        break;
                    }
                    // Tag 34 is field 4. Each record adds one entry, with key tag 10 and value tag
                    // 18, and a repeated key overwrites the earlier value.
                    case 34: {
                        this.attributes = InternalNano.mergeMapEntry(input, attributes, mapFactory,
                            InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Wraps a repeated list of MessageFrameElement messages at field 1.
     */
    final class MessageFrame extends MessageNano {

        public MessageFrameElement[] element;

        public MessageFrame() {
            clear();
        }

        public MessageFrame clear() {
            // Uses the shared empty array, which mergeFrom replaces with a new array before
            // anything is stored.
            element = MessageFrameElement.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each non-null element becomes its own tag-10 record with a length prefix; null slots
            // are skipped here and in computeSerializedSize alike.
            if (element != null && element.length > 0) {
                for (int i = 0; i < element.length; i++) {
                    MessageFrameElement item = element[i];
                    if (item != null) {
                        output.writeMessage(1, item);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (element != null && element.length > 0) {
                for (int i = 0; i < element.length; i++) {
                    MessageFrameElement item = element[i];
                    if (item != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1,
                            item);
                    }
                }
            }
            return size;
        }

        @Override
        public MessageFrame mergeFrom(
            CodedInputByteBufferNano input)
            throws IOException {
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
                    // Counts the run of consecutive tag-10 records, grows the array once, and then
                    // fills a fresh MessageFrameElement for each new slot from its length-limited
                    // sub-stream.
                    case 10: {
                        int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 10);
                        int i = element == null ? 0 : element.length;
                        MessageFrameElement[] newArray = new MessageFrameElement[i
                            + arrayLength];
                        if (i != 0) {
                            System.arraycopy(element, 0, newArray, 0, i);
                        }
                        // Consumes the separating tag after each element except the last, leaving
                        // the next unrelated tag for the outer readTag.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new MessageFrameElement();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new MessageFrameElement();
                        input.readMessage(newArray[i]);
                        element = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh MessageFrame from the whole byte array. An empty array yields a frame
         * whose element array is the shared empty one.
         */
        public static MessageFrame parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MessageFrame(), data);
        }
    }
}
