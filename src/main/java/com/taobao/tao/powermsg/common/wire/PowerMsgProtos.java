/*
 * Defines nano-protobuf message classes that turn counters, header data, push batches, status
 * values, item lists and named attribute maps into protobuf wire bytes and back. Each class
 * follows the same cycle: clear() resets fields to their defaults, writeTo() emits every
 * non-default field, computeSerializedSize() adds up the same fields, and mergeFrom() reads tags
 * until end of input. writeTo and computeSerializedSize must check the same conditions, because
 * the nano runtime sizes its output buffer from the computed size. Repeated fields are arrays that
 * mergeFrom grows by appending, and map fields stay null until the first entry is parsed.
 */
package com.taobao.tao.powermsg.common.wire;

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

public interface PowerMsgProtos {

	/**
	 * Carries one string-to-int64 map; a null map writes no bytes at all.
	 */
	final class CounterMessage extends MessageNano {
		/**
		 * Stays null after clear(); mergeMapEntry creates the map through the factory when the
		 * first entry arrives.
		 */
		public Map<String, Long> counters;
		public CounterMessage () {
			clear();
		}
		public CounterMessage clear() {
			this.counters = null;
			// -1 marks the cached size as stale, so the next getSerializedSize() call recomputes
			// it from the fields.
			this.cachedSize = -1;
			return this;
		}
		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			// map<string, int64> at field 1
			if (this.counters != null) {
				// Each map entry becomes its own length-delimited field 1 record; the key and
				// value type codes here must match those passed to computeMapFieldSize below.
				InternalNano.serializeMapField(output, this.counters, 1, 9, 3);
			}
			super.writeTo(output);
		}
		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.counters != null) {
				size += InternalNano.computeMapFieldSize(this.counters, 1, 9, 3);
			}
			return size;
		}
		@Override
		public CounterMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
			// The factory is only used by mergeMapEntry to build the map the first time a field 1
			// entry is read.
			final MapFactories.MapFactory entryDefault = MapFactories.getMapFactory();
			while (true) {
				// readTag returns 0 at the end of the input, which is the normal exit from the
				// loop.
				int tag = input.readTag();
				switch (tag) {
					case 0 :
						return this;
					// 10 = (1 << 3) | 2: field 1 with the length-delimited wire type, which is how
					// every map entry is encoded.
					case 10 :
						// Inside an entry, key tag 10 is (1 << 3) | 2 for the string and value tag
						// 16 is (2 << 3) | 0 for the varint int64; under protobuf map rules a
						// later entry with the same key replaces the earlier value.
						this.counters = InternalNano.mergeMapEntry(input, this.counters, entryDefault, 9, 3, null, 10, 16);
						break;
					default :
						// Unknown fields are skipped and discarded; false comes back only for an
						// end-group tag, which ends this message.
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
				}
			}
		}

		/**
		 * Malformed bytes surface as InvalidProtocolBufferNanoException rather than a partly
		 * filled message.
		 */
		public static CounterMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new CounterMessage(), data);
		}
	}

	/**
	 * Holds two int32 values, a string-to-string label map and an int64 time, at fields 1 to 4.
	 */
	final class HeaderInfo extends MessageNano {
		public int level;
		public int count;
		public Map<String, String> labels;
		public long updatedTime;
		public HeaderInfo () {
			clear();
		}

		public HeaderInfo clear() {
			this.level = 0;
			this.count = 0;
			this.labels = null;
			this.updatedTime = 0L;
			this.cachedSize = -1;
			return this;
		}
		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			// Zero values are left out of the output; a parser that finds no field 1 keeps the 0
			// set by clear(), so 0 still round-trips.
			if (this.level != 0) {
				output.writeInt32(1, this.level);
			}
			if (this.count != 0) {
				output.writeInt32(2, this.count);
			}
			if (this.labels != null) {
				InternalNano.serializeMapField(output, this.labels, 3, 9, 9);
			}
			if (this.updatedTime != 0L) {
				output.writeInt64(4, this.updatedTime);
			}
			super.writeTo(output);
		}
		@Override
		protected int computeSerializedSize() {
			// Each check mirrors writeTo; if one branch changes without the other, the cached size
			// and the written bytes no longer agree.
			int size = super.computeSerializedSize();
			if (this.level != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.level);
			}
			if (this.count != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.count);
			}
			if (this.labels != null) {
				size += InternalNano.computeMapFieldSize(this.labels, 3, 9, 9);
			}
			if (this.updatedTime != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(4, this.updatedTime);
			}
			return size;
		}
		@Override
		public HeaderInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
			final MapFactories.MapFactory entryDefault = MapFactories.getMapFactory();
			while (true) {
				final int tag = input.readTag();
				switch (tag) {
					case 0 :
						return this;
					// Tags are (field << 3) | wireType: 8 is level, 16 is count, 26 = (3 << 3) | 2
					// is a labels entry, and 32 is updatedTime.
					case 8 :
						this.level = input.readInt32();
						break;
					case 16 :
						this.count = input.readInt32();
						break;
					case 26 :
						// The value tag is 18 = (2 << 3) | 2 because the values are
						// length-delimited strings, unlike the varint value tag 16 in
						// CounterMessage.
						this.labels = InternalNano.mergeMapEntry(input, this.labels, entryDefault, 9, 9, null, 10, 18);
						break;
					case 32:
						// If a scalar tag appears twice, the later read overwrites the earlier
						// one, so the last value wins.
						this.updatedTime = input.readInt64();
						break;

					default :
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
				}
			}
		}

		public static HeaderInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new HeaderInfo(), data);
		}
	}

	/**
	 * Holds batch-level timestamp, code and flags at fields 1 to 3, plus repeated PushItem
	 * messages at field 4.
	 */
	final class PushBatch extends MessageNano {
		public static final class PushItem extends MessageNano {
			/**
			 * A single zero-length array shared by every cleared message; it is volatile and
			 * checked twice around the library lock, so another thread never sees a half-built
			 * reference.
			 */
			private static volatile PushItem[] cache;

			public static PushItem[] emptyArray() {
				if (cache == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (cache == null) {
							cache = new PushItem[0];
						}
					}
				}
				return cache;
			}

			public long offset;
			/**
			 * Set to EMPTY_BYTES rather than null by clear(), so the emptiness checks in writeTo
			 * and computeSerializedSize compare against an array.
			 */
			public byte[] payload;

			public PushItem() {
				clear();
			}

			public PushItem clear() {
				this.offset = 0L;
				this.payload = WireFormatNano.EMPTY_BYTES;
				this.cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				if (this.offset != 0L) {
					output.writeInt64(1, this.offset);
				}
				// Arrays.equals compares contents, so any zero-length payload is left out, not
				// only the shared EMPTY_BYTES instance.
				if (!Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)) {
					output.writeBytes(2, this.payload);
				}
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				if (this.offset != 0L) {
					size += CodedOutputByteBufferNano.computeInt64Size(1, this.offset);
				}
				if (!Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)) {
					size += CodedOutputByteBufferNano.computeBytesSize(2, this.payload);
				}
				return size;
			}

			@Override
			public PushItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0 :
							return this;
						case 8 :
							this.offset = input.readInt64();
							break;
						// 18 = (2 << 3) | 2: the payload as a length-delimited field 2.
						case 18 :
							this.payload = input.readBytes();
							break;
						default :
							if (!WireFormatNano.parseUnknownField(input, tag)) {
								return this;
							}
							break;
					}
				}
			}
		}

		public long timestamp;
		public int code;
		public int flags;
		/**
		 * Reset to the shared empty array by clear(), so a freshly built batch writes no items.
		 */
		public PushItem[] items;

		public PushBatch () {
			clear();
		}

		public PushBatch clear() {
			this.timestamp = 0L;
			this.code = 0;
			this.flags = 0;
			this.items = PushItem.emptyArray();
			this.cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (this.timestamp != 0L) {
				output.writeInt64(1, this.timestamp);
			}
			if (this.code != 0) {
				output.writeInt32(2, this.code);
			}
			if (this.flags != 0) {
				output.writeInt32(3, this.flags);
			}
			// Null slots are skipped here and in computeSerializedSize alike, so the computed size
			// still matches what is written.
			if (this.items != null && this.items.length > 0) {
				for (int i = 0; i < this.items.length; i++) {
					final PushItem element = this.items[i];
					if (element != null) {
						// Each item is written as a separate length-delimited field 4 record with
						// tag 34 = (4 << 3) | 2, the tag that mergeFrom matches.
						output.writeMessage(4, element);
					}
				}
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.timestamp != 0L) {
				size += CodedOutputByteBufferNano.computeInt64Size(1, this.timestamp);
			}
			if (this.code != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.code);
			}
			if (this.flags != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(3, this.flags);
			}
			if (this.items != null && this.items.length > 0) {
				for (int i = 0; i < this.items.length; i++) {
					final PushItem element = this.items[i];
					if (element != null) {
						size += CodedOutputByteBufferNano.computeMessageSize(4, element);
					}
				}
			}
			return size;
		}

		@Override
		public PushBatch mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0 :
						return this;
					case 8 :
						this.timestamp = input.readInt64();
						break;
					case 16 :
						this.code = input.readInt32();
						break;
					case 24 :
						this.flags = input.readInt32();
						break;
					case 34 :
						// grow the array by the number of consecutive entries carrying this tag
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
						int previous;
						PushItem[] nextElements;
						// items can be null only if a caller assigned null; the new array then
						// holds just the entries parsed in this run.
						if (this.items == null) {
							previous = 0;
							nextElements = new PushItem[previous + arrayLength];
						} else  {
							previous = this.items.length;
							nextElements = new PushItem[previous + arrayLength];
							// Existing items are copied first, so merging twice appends: 2 items
							// from one merge plus 3 from the next leaves 5.
							System.arraycopy(this.items, 0, nextElements, 0, previous);
						}
						// Every slot except the last is read here, then the next tag is consumed
						// with input.readTag(); getRepeatedFieldArrayLength counted only consecutive
						// entries with tag 34, so that skipped tag is always another 34. Example:
						// items already holds 2 and 3 entries follow, so the new array has 5
						// slots, slots 2 and 3 are filled in this loop and slot 4 below.
						while (previous < nextElements.length - 1) {
							nextElements[previous] = new PushItem();
							input.readMessage(nextElements[previous]);
							input.readTag();
							previous++;
						}
						// The last slot is read without consuming another tag, so the next loop
						// pass reads whatever field follows the run.
						nextElements[previous] = new PushItem();
						input.readMessage(nextElements[previous]);
						this.items = nextElements;
						break;
					default :
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
				}
			}
		}

		public static PushBatch parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new PushBatch(), data);
		}
	}

	/**
	 * Holds five int32 values at fields 1 to 5, each omitted from the output when it is zero.
	 */
	final class StatusInfo extends MessageNano {
		public static StatusInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new StatusInfo(), data);
		}
		public int type;
		public int code;
		public int size;
		public int flags;
		public int mode;

		public StatusInfo () {
			clear();
		}

		public StatusInfo clear() {
			this.type = 0;
			this.code = 0;
			this.size = 0;
			this.flags = 0;
			this.mode = 0;
			this.cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (this.type != 0) {
				output.writeInt32(1, this.type);
			}
			if (this.code != 0) {
				output.writeInt32(2, this.code);
			}
			if (this.size != 0) {
				output.writeInt32(3, this.size);
			}
			if (this.flags != 0) {
				output.writeInt32(4, this.flags);
			}
			if (this.mode != 0) {
				output.writeInt32(5, this.mode);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			// The local variable size shadows the field of the same name, which is why the field
			// is reached through this.size below.
			int size = super.computeSerializedSize();
			if (this.type != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
			}
			if (this.code != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(2, this.code);
			}
			if (this.size != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(3, this.size);
			}
			if (this.flags != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(4, this.flags);
			}
			if (this.mode != 0) {
				size += CodedOutputByteBufferNano.computeInt32Size(5, this.mode);
			}
			return size;
		}

		@Override
		public StatusInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				final int tag = input.readTag();
				// Case order does not matter: 8, 16, 24, 32 and 40 are fields 1 to 5 with the
				// varint wire type.
				switch (tag) {
					case 0 :
						return this;
					case 32 :
						this.flags = input.readInt32();
						break;
					case 24 :
						this.size = input.readInt32();
						break;
					case 16 :
						this.code = input.readInt32();
						break;
					case 8 :
						this.type = input.readInt32();
						break;
					case 40 :
						this.mode = input.readInt32();
						break;
					default :
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
				}
			}
		}

	}

	/**
	 * A single repeated ItemEntry field at field 1, parsed into an array that grows on each merge.
	 */
	final class ItemList extends MessageNano {
		public static final class ItemEntry extends MessageNano {
			private static volatile ItemEntry[] cache;

			public static ItemEntry[] emptyArray() {
				if (cache == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (cache == null) {
							cache = new ItemEntry[0];
						}
					}
				}
				return cache;
			}

			/**
			 * key and value start as "" and version as 0; each is written only when it differs
			 * from that default.
			 */
			public String key;
			public String value;
			public long version;

			public ItemEntry() {
				clear();
			}

			public ItemEntry clear() {
				this.key = "";
				this.value = "";
				this.version = 0L;
				this.cachedSize = -1;
				return this;
			}

			@Override
			public void writeTo(CodedOutputByteBufferNano output) throws IOException {
				// An empty string is treated the same as an unset field and produces no bytes.
				if (!this.key.equals("")) {
					output.writeString(1, this.key);
				}
				if (!this.value.equals("")) {
					output.writeString(2, this.value);
				}
				if (this.version != 0L) {
					output.writeInt64(3, this.version);
				}
				super.writeTo(output);
			}

			@Override
			protected int computeSerializedSize() {
				int size = super.computeSerializedSize();
				if (!this.key.equals("")) {
					size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
				}
				if (!this.value.equals("")) {
					size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
				}
				if (this.version != 0L) {
					size += CodedOutputByteBufferNano.computeInt64Size(3, this.version);
				}
				return size;
			}

			@Override
			public ItemEntry mergeFrom(CodedInputByteBufferNano input) throws IOException {
				while (true) {
					final int tag = input.readTag();
					switch (tag) {
						case 0 :
							return this;
						// 10 and 18 are fields 1 and 2 as length-delimited strings, and 24 = (3 <<
						// 3) | 0 is the varint version.
						case 10 :
							this.key = input.readString();
							break;
						case 18 :
							this.value = input.readString();
							break;
						case 24 :
							this.version = input.readInt64();
							break;
						default :
							if (!WireFormatNano.parseUnknownField(input, tag)) {
								return this;
							}
							break;
					}
				}
			}

		}

		public static ItemList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new ItemList(), data);
		}

		public ItemEntry[] items;

		public ItemList() {
			clear();
		}

		public ItemList clear() {
			// Shares ItemEntry's cached zero-length array, so clear() allocates nothing.
			this.items = ItemEntry.emptyArray();
			this.cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (this.items != null && this.items.length > 0) {
				for (int i = 0; i < this.items.length; i++) {
					final ItemEntry element = this.items[i];
					if (element != null) {
						// Tag 10 = (1 << 3) | 2: each entry is its own field 1 record, and that
						// tag is the case mergeFrom handles.
						output.writeMessage(1, element);
					}
				}
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (this.items != null && this.items.length > 0) {
				for (int i = 0; i < this.items.length; i++) {
					final ItemEntry element = this.items[i];
					if (element != null) {
						size += CodedOutputByteBufferNano.computeMessageSize(1, element);
					}
				}
			}
			return size;
		}

		@Override
		public ItemList mergeFrom(CodedInputByteBufferNano input) throws IOException {
			while (true) {
				final int tag = input.readTag();
				switch (tag) {
					case 0 :
						return this;
					case 10 :
						// grow the array by the number of consecutive entries carrying this tag
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
						int previous;
						ItemEntry[] nextElements;
						if (this.items == null) {
							previous = 0;
							nextElements = new ItemEntry[previous + arrayLength];
						} else  {
							previous = this.items.length;
							nextElements = new ItemEntry[previous + arrayLength];
							System.arraycopy(this.items, 0, nextElements, 0, previous);
						}
						// With items empty and one entry on the wire, the new array has length 1,
						// this loop does not run, and only the read below fills slot 0.
						while (previous < nextElements.length - 1) {
							nextElements[previous] = new ItemEntry();
							input.readMessage(nextElements[previous]);
							input.readTag();
							previous++;
						}
						nextElements[previous] = new ItemEntry();
						input.readMessage(nextElements[previous]);
						this.items = nextElements;
						break;
					default :
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
				}
			}
		}
	}

	/**
	 * Holds a string name at field 1 and a string-to-string map at field 2.
	 */
	final class Attributes extends MessageNano {
		public static Attributes parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new Attributes(), data);
		}

		public String name;
		public Map<String, String> attributes;

		public Attributes() {
			clear();
		}

		public Attributes clear() {
			this.name = "";
			this.attributes = null;
			this.cachedSize = -1;
			return this;
		}

		@Override
		public void writeTo(CodedOutputByteBufferNano output) throws IOException {
			if (!this.name.equals("")) {
				output.writeString(1, this.name);
			}
			if (this.attributes != null) {
				// Entries are written as field 2 records, while name takes field 1; an empty name
				// is not written.
				InternalNano.serializeMapField(output, this.attributes, 2, 9, 9);
			}
			super.writeTo(output);
		}

		@Override
		protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			if (!this.name.equals("")) {
				size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
			}
			if (this.attributes != null) {
				size += InternalNano.computeMapFieldSize(this.attributes, 2, 9, 9);
			}
			return size;
		}

		@Override
		public Attributes mergeFrom(CodedInputByteBufferNano input) throws IOException {
			final MapFactories.MapFactory entryDefault = MapFactories.getMapFactory();
			while (true) {
				final int tag = input.readTag();
				switch (tag) {
					case 0 :
						return this;
					case 10 :
						this.name = input.readString();
						break;
					// 18 = (2 << 3) | 2 marks a field 2 map entry; inside it, key tag 10 and value
					// tag 18 are both length-delimited strings.
					case 18 :
						this.attributes = InternalNano.mergeMapEntry(input, this.attributes, entryDefault, 9, 9, null, 10, 18);
						break;
					default :
						if (!WireFormatNano.parseUnknownField(input, tag)) {
							return this;
						}
						break;
				}
			}
		}

	}

}
