package com.taobao.powermsg.common.protocol;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;
import com.taobao.powermsg.common.protocol.header.nano.HeaderV1;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * A power message on the wire: the protobuf header is packed into a frame with a body; read back
 * from a buffer, the frame keeps its fixed-header fields and its header, and a cut-off frame after
 * it is dropped.
 */
public class PowerMsgFrameTest {
    @Test
    public void framesSplitBackAndCutFrameIsDropped() throws Exception {
        HeaderV1.Header header = new HeaderV1.Header();
        header.topic = "live_room_1";
        header.messageId = "m1";
        header.priority = 2;
        byte[] headerBytes = MessageNano.toByteArray(header);
        byte[] body = {1, 2, 3};

        byte[] frame = new DataProtocol(3, 0, 1, 0, 1, 1, 0, 5, 1, 1000).write(headerBytes, body, null);
        byte[] two = new byte[frame.length * 2 - 1];
        System.arraycopy(frame, 0, two, 0, frame.length);
        System.arraycopy(frame, 0, two, frame.length, frame.length - 1);

        List<DataProtocol> parsed = DataProtocol.parse(two);
        assertEquals(1, parsed.size());
        DataProtocol p = parsed.get(0);
        assertEquals(3, p.mqttMsgType);
        assertEquals(1, p.qosLevel);
        assertEquals(5, p.type);
        assertEquals(1000, p.namespace);
        assertEquals(body.length, p.bodyLength);

        byte[] readHeader = Arrays.copyOfRange(p.protocolData, 7, 7 + p.headerLength);
        HeaderV1.Header back = HeaderV1.Header.parseFrom(readHeader);
        assertEquals("live_room_1", back.topic);
        assertEquals("m1", back.messageId);
        assertEquals(2, back.priority);
    }
}
