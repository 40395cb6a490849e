/*
 * Packs one message frame into bytes and splits a byte stream back into frames. Each frame is five
 * bit-packed bytes followed by three sections (header, body, biz), each a two-byte length then its
 * data. write fills the fixed fields from this object, sets the lengths from the arrays it gets
 * and lays out the sections; parse walks a buffer frame by frame and keeps each whole frame in
 * protocolData. Both use the static offset helpers, and each offset adds the lengths of the
 * sections before it, so those lengths must be set before an offset past the header is computed.
 */
package com.taobao.powermsg.common.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义协议基类
 */
public class DataProtocol {
    /**
     * Byte 0 of a frame holds, from high bit to low, mqttMsgType, dupFlag, qosLevel and retain.
     */
    public byte    mqttMsgType;            //4bit
    public byte    dupFlag;                //1bit
    public byte    qosLevel;               //2bit
    public byte    retain;                 //1bit

    /**
     * Bytes 1 to 4 hold version over serializeType, sysCode over type, typeVersion over the top
     * three namespace bits, then the low eight namespace bits.
     */
    public byte    version;                //5bit
    public byte    serializeType;          //3bit
    public byte    type;                   //5bit
    public byte    sysCode;                //3bit
    public byte    typeVersion;            //5bit
    public int     namespace;              //11bit

    /**
     * Section lengths in bytes; write sets them from its arrays and parse reads them from the
     * buffer.
     */
    public int     headerLength;           //2byte
    public int     bodyLength;             //2byte
    public int     bizLength;              //2byte

    /**
     * The whole frame as copied by parse, fixed header included; offsets computed with index 0
     * locate each section inside it.
     */
    public byte[]  protocolData;
    
    public DataProtocol() {

    }
    /**
     * 根据协议创建数据
     * @param mqttMsgType
     * @param dupFlag
     * @param qosLevel
     * @param retain
     * @param version
     * @param serializeType
     * @param sysCode
     * @param type
     * @param typeVersion
     * @param namespace
     */
    public DataProtocol(
            int    mqttMsgType,
            int    dupFlag,
            int    qosLevel,
            int     retain,
            int     version,
            int     serializeType,
            int     sysCode,
            int     type,
            int     typeVersion,
            int     namespace) {
        // Values are narrowed to byte without masking, so each must already fit the bit width
        // noted beside its field.
        this.mqttMsgType = (byte) mqttMsgType;
        this.dupFlag = (byte) dupFlag;
        this.qosLevel = (byte) qosLevel;
        this.retain = (byte) retain;
        this.version = (byte) version;
        this.serializeType = (byte) serializeType;
        this.sysCode = (byte) sysCode;
        this.type = (byte) type;
        this.typeVersion = (byte) typeVersion;
        this.namespace = namespace;
    }

    /**
     * Reads frames back to back from the start of msgData and returns them in order. When a length
     * field or a whole frame would run past the array end, the loop stops and returns what it has,
     * so a truncated last frame is dropped and an empty array gives an empty list.
     */
    public static List<DataProtocol> parse(byte[] msgData) {
        int index = 0;
        List<DataProtocol> protocols = new ArrayList<DataProtocol>();
        while (index < msgData.length) {
           if (getHeaderLengthOffset(index) + 2 > msgData.length) {
               break;
           }
           DataProtocol protocol = new DataProtocol();
           protocol.retain = (byte) (msgData[index + 0] & 0x1);
           protocol.qosLevel = (byte) ((msgData[index + 0] >> 1) & 0x3);
           protocol.dupFlag = (byte) ((msgData[index + 0] >> 3) & 0x1);
           protocol.mqttMsgType = (byte) ((msgData[index + 0] >> 4) & 0xF);

           protocol.serializeType = (byte) (msgData[index + 1] & 0x7);
           protocol.version = (byte) ((msgData[index + 1] >> 3) & 0x1F);

           protocol.type = (byte) (msgData[index + 2] & 0x1F);
           protocol.sysCode = (byte) ((msgData[index + 2] >> 5) & 0x7);

           protocol.typeVersion = (byte) ((msgData[index + 3] >> 3) & 0x1F);
           // Namespace is big-endian: bytes 0x05 and 0x10 give 5 * 256 + 16 = 1296.
           protocol.namespace = 256 * protocol.changeByte(msgData[index + 3] & 0x7)  +
                   protocol.changeByte(msgData[index + 4]);
           
           // Lengths are little-endian, low byte first; changeByte turns a negative byte such as
           // 0xC8 into 200. The header length must be known before the body offset, which skips
           // the header data.
           protocol.headerLength =  protocol.changeByte(msgData[getHeaderLengthOffset(index)]) +
                   256 * protocol.changeByte(msgData[getHeaderLengthOffset(index) + 1]);
           if (getBodyLengthOffset(index,protocol) + 2 > msgData.length) {
               break;
           }
           protocol.bodyLength =  protocol.changeByte(msgData[getBodyLengthOffset(index,protocol)]) +
                   256 * protocol.changeByte(msgData[getBodyLengthOffset(index,protocol) + 1]);
           if (getBizLengthOffset(index,protocol) + 2 > msgData.length) {
               break;
           }
           protocol.bizLength =  protocol.changeByte(msgData[getBizLengthOffset(index,protocol)])  +
                   256 * protocol.changeByte(msgData[getBizLengthOffset(index,protocol) + 1]);
           
           // Frame size from its start: 11 + header + body + biz. With lengths 3, 0 and 2 the biz
           // length sits at 12 and the frame is 16 bytes.
           int dataLength = (getBizLengthOffset(0,protocol) + 1) + protocol.bizLength + 1;
           if (dataLength > msgData.length - index) {
               break;
           }
           protocol.protocolData = new byte[dataLength];
           
           System.arraycopy(msgData, index, protocol.protocolData, 0, dataLength);
           index += dataLength;
           protocols.add(protocol);
        }
        //返回
        return  protocols;
    }

    public byte[] write(byte[] header, byte[] body,byte[] biz) {
        // getTotalDataLength must run first, because it stores the three lengths that every offset
        // call below depends on.
        byte[] msgdata = new byte[getTotalDataLength(header,body,biz)];
        // bytes 0-4 hold the bit-packed fixed header; each section after it is a
        // 2-byte little-endian length followed by the section data
        msgdata[0] = (byte) (mqttMsgType << 4 & 0xF0);
        msgdata[0] |= (byte) (dupFlag << 3 & 0xF8);
        msgdata[0] |= (byte) (qosLevel << 1 & 0xFE);
        msgdata[0] |= retain;

        msgdata[1] = (byte) (version << 3 & 0xF8);
        msgdata[1] |= serializeType ;
        msgdata[2] = (byte) (sysCode << 5 & 0xE0);
        msgdata[2] |= type ;
        msgdata[3] = (byte) (typeVersion << 3 & 0xF8);
        msgdata[3] |= (byte) (namespace / 256);
        msgdata[4] = (byte) (namespace % 256);

        msgdata[getHeaderLengthOffset(0) + 1] = (byte) (headerLength / 256);
        msgdata[getHeaderLengthOffset(0) ] = (byte) (headerLength % 256);

        msgdata[getBodyLengthOffset(0,this) + 1] = (byte) (bodyLength / 256);
        msgdata[getBodyLengthOffset(0,this)] = (byte) (bodyLength % 256);

        msgdata[getBizLengthOffset(0,this) + 1] = (byte) (bizLength / 256);
        msgdata[getBizLengthOffset(0,this) ] = (byte) (bizLength % 256);
        // Zero-length sections are skipped, so a null array is never read.
        if (headerLength != 0 ) {
            System.arraycopy(header, 0, msgdata, getHeaderLengthOffset(0) + 2, headerLength);
        }
        if (bodyLength != 0) {
            System.arraycopy(body, 0, msgdata, getBodyLengthOffset(0,this) + 2, bodyLength);
        }
        if (bizLength != 0) {
            System.arraycopy(biz, 0, msgdata, getBizLengthOffset(0,this) + 2, bizLength);
        }
        return msgdata;
    }
    
    /**
     * Sets the three lengths as a side effect, with null counting as zero, then returns 11 +
     * header + body + biz.
     */
    private int getTotalDataLength(byte[] header,byte[] body,byte[] biz) {
        this.headerLength = 0;
        this.bodyLength = 0;
        this.bizLength = 0;
        if (header != null) {
            this.headerLength = header.length;
        }
        if (body != null) {
            this.bodyLength  = body.length;
        }
        if (biz != null) {
            this.bizLength = biz.length;
        }
        return (getBizLengthOffset(0,this) + 1) + this.bizLength + 1;
    }
    
    // the header length field follows the 5-byte fixed header
    public  static   int getHeaderLengthOffset(int index) {
        return index + 5;
    }
    
    /**
     * The body length sits after the header length bytes and header data: index + 7 +
     * headerLength.
     */
    public  static   int  getBodyLengthOffset(int index,DataProtocol protocol) {
        return getHeaderLengthOffset(index) + 1 + protocol.headerLength  + 1;
    }
    
    /**
     * The biz length sits after the body length bytes and body data: index + 9 + headerLength +
     * bodyLength.
     */
    public  static  int getBizLengthOffset(int index,DataProtocol protocol) {
        return getBodyLengthOffset(index,protocol) + 1 + protocol.bodyLength  + 1;
    }
    
    /**
     * Maps a signed byte value into 0..255, so -1 becomes 255; non-negative input is returned
     * unchanged.
     */
    public int changeByte(int b){
        if (b<0) {
            b += 256;
        }
        return b;
    }
}
