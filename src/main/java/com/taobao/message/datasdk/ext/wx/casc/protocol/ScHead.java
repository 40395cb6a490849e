/*
 * Encodes and decodes a fixed 24-byte packet header, with an optional length-prefixed extension
 * block signalled by bit 0 of the reserved field. packData writes the fields in wire order into a
 * caller's buffer, then computes a check byte over the first 24 bytes and patches it in at offset
 * 7. unpackData verifies that check before decoding the fields, and it reports failure as a status
 * code rather than throwing. The peek methods and peekSize read single fields at their fixed
 * offsets from raw input without decoding the whole header.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

public class ScHead extends PackData {

    public static final int COMPRESS_THRESHOLD = 1024 * 10;

    /**
     * A fresh header packs starter 0x88, major 6 and encrypt 1 unless the setters change them
     * before packing.
     */
    private byte starter_ = (byte) 0x88;
    private byte major_ = 6;
    private byte minor_ = 0;
    private byte msgtype_ = 0;
    private byte encrypt_ = 1;
    private byte compress_ = 0;
    private byte encode_ = 0;
    private byte lrc_ = 0;
    private int seq_ = 0;
    private int len_ = 0;
    private int cmd_ = 0;
    protected short cc_ = 0;
    private short reserved_ = 0;
    private byte[] extdata_;

    public byte getStarter() {
        return starter_;
    }

    public void setStarter(byte starter_) {
        this.starter_ = starter_;
    }

    public byte getMajor() {
        return major_;
    }

    public void setMajor(byte major_) {
        this.major_ = major_;
    }

    public byte getMinor() {
        return minor_;
    }

    public void setMinor(byte minor_) {
        this.minor_ = minor_;
    }

    public byte getMsgtype() {
        return msgtype_;
    }

    public void setMsgtype(byte msgtype_) {
        this.msgtype_ = msgtype_;
    }

    public byte getEncrypt() {
        return encrypt_;
    }

    public void setEncrypt(byte encrypt_) {
        this.encrypt_ = encrypt_;
    }

    public byte getCompress() {
        return compress_;
    }

    public void setCompress(byte compress_) {
        this.compress_ = compress_;
    }

    public byte getEncode() {
        return encode_;
    }

    public void setEncode(byte encode_) {
        this.encode_ = encode_;
    }

    public byte getLrc() {
        return lrc_;
    }

    public void setLrc(byte lrc_) {
        this.lrc_ = lrc_;
    }

    public int getSeq() {
        return seq_;
    }

    public void setSeq(int seq_) {
        this.seq_ = seq_;
    }

    public int getLen() {
        return len_;
    }

    public void setLen(int len_) {
        this.len_ = len_;
    }

    public int getCmd() {
        return cmd_;
    }

    public void setCmd(int cmd_) {
        this.cmd_ = cmd_;
    }

    public short getCc() {
        return cc_;
    }

    public void setCc(short cc_) {
        this.cc_ = cc_;
    }

    public short getReserved() {
        return reserved_;
    }

    public void setReserved(short reserved_) {
        this.reserved_ = reserved_;
    }

    public byte[] getExtdata() {
        return extdata_;
    }

    public void setExtdata(byte[] extdata_) {
        this.extdata_ = extdata_;
    }


    /**
     * Each peek reads one field at its fixed offset in the loaded input buffer and moves the input
     * cursor there, so any sequential read afterwards continues just past that field.
     */
    public byte peekStarter() throws PackException {
        setInCursor(0);
        return unpackByte();
    }

    public byte peekMajor() throws PackException {
        setInCursor(1);
        return unpackByte();
    }

    public byte peekMinor() throws PackException {
        setInCursor(2);
        return unpackByte();
    }

    public byte peekMsgtype() throws PackException {
        setInCursor(3);
        return unpackByte();
    }

    public byte peekEncrypt() throws PackException {
        setInCursor(4);
        return unpackByte();
    }

    public byte peekCompress() throws PackException {
        setInCursor(5);
        return unpackByte();
    }

    public byte peekEncode() throws PackException {
        setInCursor(6);
        return unpackByte();
    }

    public byte peekLrc() throws PackException {
        setInCursor(7);
        return unpackByte();
    }

    public int peekSeq() throws PackException {
        setInCursor(8);
        return unpackInt();
    }

    public int peekLen() throws PackException {
        setInCursor(12);
        return unpackInt();
    }

    public int peekCmd() throws PackException {
        setInCursor(16);
        return unpackInt();
    }

    public short peekCc() throws PackException {
        setInCursor(20);
        return unpackShort();
    }

    public short peekReserved() throws PackException {
        setInCursor(22);
        return unpackShort();
    }


    /**
     * The size is 24 fixed bytes, or 28 plus the extension length when reserved bit 0 is set; for
     * example, a 10-byte extdata_ gives 38. extdata_ must be non-null whenever that bit is set.
     */
    public int sizeExt() {
        if ((reserved_ & 0x00000001) != 0x00000001)
            return 24;
        else
            return 28 + extdata_.length;
    }

    public int peekSize() throws PackException {
        int size = 24;
        // Works out the same length from raw bytes: the reserved short at offset 22 decides, and
        // the int at offset 24 is the extension length, so 10 there gives 24 + 4 + 10 = 38.
        int reserved = peekReserved();
        if ((reserved & 0x00000001) == 0x00000001) {
            setInCursor(24);
            int extlen = unpackInt();
            size = 24 + 4 + extlen;
        }
        return size;
    }


    public void packData(byte[] buff) {
        resetOutBuff(buff);

        // Zeroed so that the checksum is taken with an empty check slot at offset 7.
        lrc_ = 0;

        packByte(starter_);
        packByte(major_);
        packByte(minor_);
        packByte(msgtype_);
        packByte(encrypt_);
        packByte(compress_);
        packByte(encode_);
        packByte(lrc_);
        packInt(seq_);
        packInt(len_);
        packInt(cmd_);
        packShort(cc_);
        packShort(reserved_);

        if ((reserved_ & 0x00000001) == 0x00000001) {
            packBytes(extdata_);
        }

        // Covers only the 24 fixed bytes, never the extension, and is written back once everything
        // else is in place.
        lrc_ = calcLrc(buff, 24);
        setOutCursor(7);
        packByte(lrc_);
    }

    public int unpackData(byte[] buff) {
        try {
            resetInBuff(buff);

            // Runs over the received 24 bytes, including the stored check byte; a nonzero result
            // rejects the buffer with code 6 before any field changes.
            byte lrc = calcLrc(buff, 24);
            if (0 != lrc) {
                return 6;
            }

            starter_ = unpackByte();
            major_ = unpackByte();
            minor_ = unpackByte();
            msgtype_ = unpackByte();
            encrypt_ = unpackByte();
            compress_ = unpackByte();
            encode_ = unpackByte();
            lrc_ = unpackByte();
            seq_ = unpackInt();
            len_ = unpackInt();
            cmd_ = unpackInt();
            cc_ = unpackShort();
            reserved_ = unpackShort();

            if ((reserved_ & 0x00000001) == 0x00000001) {
                extdata_ = unpackBytes();
            }

            // Status codes are 0 for success, 6 for a checksum mismatch, a PackException's own
            // code, or 7 for any other exception.
            return 0;
        } catch (PackException e) {
            e.printStackTrace();
            return e.getErrcode();
        } catch (Exception e) {
            e.printStackTrace();
            return 7;
        }
    }

    /**
     * Counts the fixed part only; sizeExt or peekSize include the extension.
     */
    public int size() {
        return 24;
    }
}
