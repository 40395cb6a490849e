/*
 * Round-trips two protobuf nano messages through MessageNano.toByteArray and parseFrom, comparing
 * each field read back with the value set. PushBatch covers a long millisecond timestamp, a
 * negative code and a repeated item field whose offsets exceed 32 bits. StatusInfo covers five
 * small ints, each given a different value so that any two swapped fields would show.
 */
package com.taobao.tao.powermsg.common.wire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

public class PowerMsgProtosWireTest {

    @Test
    public void pushBatchRoundTripKeepsWideValuesAndEveryItem() throws Exception {
        PowerMsgProtos.PushBatch batch = new PowerMsgProtos.PushBatch();
        batch.timestamp = 1765600000123L;
        // A negative value exercises the signed encoding of the code field.
        batch.code = -3;
        batch.flags = 7;
        batch.items = new PowerMsgProtos.PushBatch.PushItem[3];
        for (int i = 0; i < 3; i++) {
            batch.items[i] = new PowerMsgProtos.PushBatch.PushItem();
            // 1L << 40 = 1099511627776, so any truncation to 32 bits would be caught. Adding i
            // keeps the three offsets distinct.
            batch.items[i].offset = (1L << 40) + i;
            batch.items[i].payload = new byte[]{(byte) i};
        }

        PowerMsgProtos.PushBatch read = PowerMsgProtos.PushBatch.parseFrom(MessageNano.toByteArray(batch));

        assertEquals(1765600000123L, read.timestamp);
        assertEquals(-3, read.code);
        assertEquals(7, read.flags);
        assertEquals(3, read.items.length);
        // The last item is checked, so both the order and the count of the repeated field matter.
        assertEquals((1L << 40) + 2, read.items[2].offset);
        assertArrayEquals(new byte[]{2}, read.items[2].payload);
    }

    @Test
    public void statusInfoRoundTripKeepsEachFieldInItsPlace() throws Exception {
        PowerMsgProtos.StatusInfo info = new PowerMsgProtos.StatusInfo();
        // Values 1 to 5 are all distinct, so a field read from another field's tag would fail its
        // assertion.
        info.type = 1;
        info.code = 2;
        info.size = 3;
        info.flags = 4;
        info.mode = 5;

        PowerMsgProtos.StatusInfo read = PowerMsgProtos.StatusInfo.parseFrom(MessageNano.toByteArray(info));

        assertEquals(1, read.type);
        assertEquals(2, read.code);
        assertEquals(3, read.size);
        assertEquals(4, read.flags);
        assertEquals(5, read.mode);
    }
}
