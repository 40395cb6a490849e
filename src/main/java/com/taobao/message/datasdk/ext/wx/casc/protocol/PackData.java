/*
 * Provides a binary tag-and-value codec that message classes such as GetTokenResponse extend.
 * Writing uses an output array and cursor: the caller allocates a big enough buffer, then pack
 * methods write big-endian values and type tags with no length checks of their own. Reading uses a
 * separate input array and cursor, and reads throw PackException with PACK_LENGTH_ERROR when input
 * runs short. unpackFieldType and peekField let a reader check or skip tagged values. Static
 * helpers add a summed check code, an XOR code, and deflate compression that keeps a header prefix
 * unchanged and pads to 8-byte multiples.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class PackData {
    /**
     * Status codes returned by unpack paths and carried by PackException; 0 means success.
     */
    public static final int PACK_RIGHT            	= 0;
    public static final int PACK_STARTER_ERROR    	= 1;
    public static final int PACK_VERSION_ERROR    	= 2;
    public static final int PACK_LENGTH_ERROR    	= 3;
    public static final int PACK_CHECKCODE_ERROR  	= 4;
    public static final int PACK_TYPEMATCH_ERROR  	= 5;
    public static final int PACK_INVALID	  		= 6;
    public static final int PACK_SYSTEM_ERROR	  	= 7;

    /**
     * Body size in bytes above which GetTokenResponse.packData compresses.
     */
    public static final int COMPRESS_THRESHOLD 		= 10240;
    public static final int MAX_RECORD_SIZE        	= COMPRESS_THRESHOLD*1024;

    /**
     * Type tags are written before each value. From FT_STRING up, the high nibble is the type and
     * the low nibble the length-prefix mode (1 one byte, 2 two bytes, otherwise four), so 0x41 is
     * a string with a one-byte length.
     */
    public static final byte FT_PACK		    	= 0x00;

    public static final byte FT_INT8		    	= 0x01;
    public static final byte FT_UINT8		    	= 0x02;
    public static final byte FT_INT16		    	= 0x03;
    public static final byte FT_UINT16	    		= 0x04;
    public static final byte FT_INT32		    	= 0x05;
    public static final byte FT_UINT32			    = 0x06;
    public static final byte FT_INT64		    	= 0x07;
    public static final byte FT_UINT64		    	= 0x08;

    public static final byte FT_STRUCT		    	= 0x09;
    public static final byte FT_MAP					= 0x0a;
    public static final byte FT_BOOL		    	= 0x0b;
    public static final byte FT_FLOAT		    	= 0x0c;
    public static final byte FT_DOUBLE		    	= 0x0d;

    public static final byte FT_STRING    		    = 0x40;
    public static final byte FT_VECTOR    		    = 0x50;

    /**
     * Charset for all string conversions here, including stringLen, so computed sizes match the
     * packed bytes.
     */
    public static final String ENCODE= "utf-8";

    /**
     * Input and output state are independent, so one object can parse one array and build another;
     * resetInBuff keeps the array itself, not a copy.
     */
    private byte[] inBuffer_;
    private int inCursor_ = 0;

    /**
     * Pack methods write here without checking room, so the array must be sized in advance; an
     * overrun throws ArrayIndexOutOfBoundsException.
     */
    private byte[] outBuffer_;
    private int outCursor_ = 0;

    public void resetInBuff( byte[] buffer ) {
        inBuffer_ = buffer;
        inCursor_ = 0;
    }

    public void setInCursor(int cursor) {
        inCursor_ = cursor;
    }

    public void resetOutCursor() {
        outCursor_ = 0;
    }
    /**
     * Lets a subclass leave room for a header and write the body after it.
     */
    public void setOutCursor(int cursor) {
        outCursor_ = cursor;
    }

    public void resetOutBuff( byte[] buffer ) {
        outBuffer_ = buffer;
        outCursor_ = 0;
    }

    /**
     * Counts UTF-8 bytes, not characters, e.g. "ab中" is 5; null or an encoding failure gives 0.
     * The 4-byte prefix that packString adds is not included.
     */
    public static int stringLen(String s) {
        if ( s == null )
            return 0;
        try {
            return s.getBytes(ENCODE).length;
        }
        catch(Exception e) {
            return 0;
        }

    }

    /**
     * XOR of the first len bytes, e.g. 0x01 and 0x03 give 0x02; a len past the end of buf yields 0
     * without reading.
     */
    public static byte calcLrc( byte[] buf, int len ) {
        int total	= buf.length;
        if ( total < len )
            return 0;

        byte checkCode = 0;

        for ( int i=0; i<len; i++ )
            checkCode^= buf[i];
        return checkCode;
    }

    //从extLen字节开始往后压缩
    public static byte[] compressData( byte[] buf, int extLen ) throws IOException {
        // Output layout: the first extLen bytes copied unchanged, a 4-byte big-endian length of
        // the deflate stream, the stream, then zero bytes so that the part after extLen is a
        // multiple of 8 for DES blocks. E.g. a 27-byte stream gives 31, padded to 32, plus extLen.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeflaterOutputStream  out = new DeflaterOutputStream(baos );
		
		
        out.write( buf, extLen, (buf.length - extLen) );
        // finish must come before baos.size() is read so that the whole deflate stream is counted.
        out.finish();
        out.flush();
        out.close();

        // 4 bytes of length prefix precede the compressed data
        int len = baos.size() + 4;
        int rest = len%8;
        if ( rest != 0)
            len+=(8-rest);

        len+=extLen;
        byte[] dst = new byte[len];

        System.arraycopy(buf, 0, dst, 0, extLen );
        dst[extLen]   = (byte)(baos.size()>>24);
        dst[extLen+1] = (byte)(baos.size()>>16);
        dst[extLen+2] = (byte)(baos.size()>>8);
        dst[extLen+3] = (byte)(baos.size()&0xff);

        System.arraycopy( baos.toByteArray(), 0, dst, extLen+4, baos.size() );
        baos.close();

        return dst;
    }

    //解压缩从extLen字节开始的数据包，解压缩数据附在包尾返回
    public static byte[] decompressData( byte[] buf, int extLen ) throws IOException {

        // Reads the 4-byte length that compressData wrote; it only sizes the read buffer, because
        // inflation runs until the deflate stream ends and the trailing zero padding is ignored.
        int pos = extLen;
        int total = 0;
        total = 0;
        total+= (buf[pos++]<<24);
        total+= (toUnsigned(buf[pos++])<<16);
        total+= (toUnsigned(buf[pos++])<<8);
        total+= (toUnsigned(buf[pos++])&0xff);

        ByteArrayInputStream   inBAis = new ByteArrayInputStream(buf, pos, buf.length-pos);
        InflaterInputStream    inIStream = new InflaterInputStream(inBAis);
        ByteArrayOutputStream  inBAos = new ByteArrayOutputStream();
        byte[] tmpInBuf = new byte[total+100];
        int zippedLen   = 0;
        // read returns -1 once the stream has ended, which ends the loop.
        while ( (zippedLen=inIStream.read(tmpInBuf)) > 0 )
        {	inBAos.write(tmpInBuf, 0, zippedLen); }
        inIStream.close();
        byte [] zippedBuff =inBAos.toByteArray();

        // The result is the header prefix followed by the inflated body, with no padding.
        byte [] pkgForCompress = new byte[extLen+zippedBuff.length];
        System.arraycopy(buf, 0, pkgForCompress, 0, extLen);
        System.arraycopy(zippedBuff, 0, pkgForCompress, extLen, zippedBuff.length);
        inBAos.close();
        return pkgForCompress;
    }

    /**
     * Sums the bytes from index len to the end as unsigned values into a short that wraps modulo
     * 65536, e.g. 0xFF then 0x02 give 257; the first len bytes are excluded.
     */
    public static short calcCheckCode( byte[] buf, int len ) {
        short checkCode = 0;
        for ( int i=len; i<buf.length; i++ )
            checkCode+= toUnsigned(buf[i]);
        return checkCode;
    }


    /**
     * The primitive readers below check the remaining length before reading and throw
     * PACK_LENGTH_ERROR without moving inCursor_.
     */
    public boolean unpackBool() throws PackException {
        if ( inBuffer_.length < inCursor_+1 ) {
            throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        return inBuffer_[inCursor_++] != 0;
    }

    public byte unpackByte() throws PackException {
        if ( inBuffer_.length < inCursor_+1 ) {
            throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        return inBuffer_[inCursor_++];
    }

    public short unpackShort() throws PackException {
        if ( inBuffer_.length < inCursor_+2 ) {
            throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        return (short)((inBuffer_[inCursor_++]<<8)  +
                toUnsigned(inBuffer_[inCursor_++]));
    }

    /**
     * Big-endian: the top byte keeps its sign and the lower bytes go through toUnsigned so they
     * don't sign-extend, e.g. FF FF FF FE gives -2.
     */
    public int unpackInt() throws PackException {
        if ( inBuffer_.length < inCursor_+4 ) {
            throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        return (inBuffer_[inCursor_++]<<24) +
                (toUnsigned(inBuffer_[inCursor_++])<<16) +
                (toUnsigned(inBuffer_[inCursor_++])<<8) +
                toUnsigned(inBuffer_[inCursor_++]);
    }

    public float unpackFloat() throws PackException {
        int i = unpackInt();
        return Float.intBitsToFloat(i);
    }

    public long unpackLong() throws PackException {
        if ( inBuffer_.length < inCursor_+8 ) {
            throw new PackException(PackData.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        // Same scheme over eight bytes; the long casts keep shifts of 32 and more from wrapping as
        // int shifts would.
        return (((long)(inBuffer_[inCursor_++]))<<56) +
                (((long)toUnsigned(inBuffer_[inCursor_++]))<<48) +
                (((long)toUnsigned(inBuffer_[inCursor_++]))<<40) +
                (((long)toUnsigned(inBuffer_[inCursor_++]))<<32) +
                (((long)toUnsigned(inBuffer_[inCursor_++]))<<24) +
                (((long)toUnsigned(inBuffer_[inCursor_++]))<<16) +
                (((long)toUnsigned(inBuffer_[inCursor_++]))<<8) +
                toUnsigned(inBuffer_[inCursor_++]);
    }

    public double unpackDouble() throws PackException {
        long i = unpackLong();
        return Double.longBitsToDouble(i);
    }

    /**
     * Reads a 4-byte length and then that many bytes; length 0 returns null, so empty and null
     * arrays read back the same.
     */
    public byte[] unpackBytes() throws PackException {
        byte[] v = null;

        int len = unpackInt();
        if ( len == 0 ) {
            return null;
        }
        if ( inBuffer_.length < inCursor_+len ) {
            throw new PackException(PackData.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }
        v = new byte[len];
        System.arraycopy( inBuffer_, inCursor_, v, 0, len);
        inCursor_+= len;
        return v;
    }

    public byte[] unpackBytes(int len, int type) throws PackException {
        // type selects the length source: 0 uses len as a fixed width (0 meaning the rest of the
        // buffer), 1 a one-byte prefix, 2 a two-byte prefix, anything else a four-byte prefix.
        switch( type ) {
            case 0:
                if ( len == 0 )
                    len = inBuffer_.length-inCursor_;
                break;
            case 1:
                len = toUnsigned(unpackByte());
                break;
            case 2:
                len = toUnsigned(unpackShort());
                break;
            default:
                len = unpackInt();
        }
        byte[] v = null;

        if ( len == 0 ) {
            return null;
        }
        if ( inBuffer_.length < inCursor_+len ) {
            throw new PackException(PackData.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        v = new byte[len];
        System.arraycopy( inBuffer_, inCursor_, v, 0, len);
        inCursor_+=len;
        return v;
    }

    public String unpackString() throws PackException {
        String v = null;

        int len = unpackInt();
        if ( len == 0 ) {
            return null;
        }
        if ( inBuffer_.length < inCursor_+len ) {
            throw new PackException(PackData.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }
        // If decoding fails, null is returned but the cursor still moves past the bytes, keeping
        // later fields aligned.
        try {
            v = new String( inBuffer_, inCursor_, len, ENCODE );
        }
        catch ( Exception e ) { }

        inCursor_+= len;
        return v;
    }

    /**
     * Same length rules as unpackBytes(int, int), decoded as UTF-8.
     */
    public String unpackString(int len, int type) throws PackException {
        switch( type ) {
            case 0:
                if ( len == 0 )
                    len = inBuffer_.length-inCursor_;
                break;
            case 1:
                len = toUnsigned(unpackByte());
                break;
            case 2:
                len = toUnsigned(unpackShort());
                break;
            default:
                len = unpackInt();
        }

        String v = null;

        if ( len == 0 ) {
            return null;
        }
        if ( inBuffer_.length < inCursor_+len ) {
            throw new PackException(PackData.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }


        try {
            v = new String( inBuffer_, inCursor_, len, ENCODE );
        }
        catch ( Exception e ) { }
        inCursor_+=len;
        return v;
    }

    /**
     * Skips one value of type ft without building it and returns the bytes consumed, including any
     * length or count prefix; e.g. a string with pack mode 1 and length byte 5 returns 6.
     */
    public int peekField(FieldType ft) throws PackException {

        int oldCursor = inCursor_;
        int len		  = 0;
        int i = 0;
        switch( ft.baseType_ ) {
            case FT_INT8:
            case FT_UINT8:
            case FT_BOOL:
                len = 1;
                break;

            case FT_INT16:
            case FT_UINT16:
                len = 2;
                break;

            case FT_INT32:
            case FT_UINT32:
            case FT_FLOAT:
                len = 4;
                break;

            case FT_INT64:
            case FT_UINT64:
            case FT_DOUBLE:
                len = 8;
                break;

            case FT_STRING:
                if (ft.packMode_ == 1)
                    len = toUnsigned( unpackByte() );

                else if (ft.packMode_== 2)
                    len = toUnsigned( unpackShort() );

                else
                    len = unpackInt();
                break;

            // Struct: a one-byte member count, each member carrying its own tag and skipped
            // through peekField().
            case FT_STRUCT:
                len = toUnsigned(unpackByte());
                for ( i=0; i<len; i++ )
                    peekField();
                // the nested fields already advanced the cursor
                len = 0;
                break;

            // Vector elements share the single subtype, so they carry no per-element tag.
            case FT_VECTOR:
                if (ft.packMode_ == 1)
                    len = toUnsigned( unpackByte() );

                else  if ( ft.packMode_ == 2 ) {
                    len = toUnsigned( unpackShort() );
                }
                else
                    len = unpackInt();

                ft = ft.subType_.get(0);
                for ( i=0; i<len; i++ )
                    peekField( ft );
                len = 0;
                break;

            // Map counts always use four bytes, whatever the pack mode, followed by key and value
            // pairs.
            case FT_MAP:
                len = unpackInt();
                FieldType kft = ft.subType_.get(0);
                FieldType vft = ft.subType_.get(1);
                for ( i=0; i<len; i++ ) {
                    peekField( kft );
                    peekField( vft );
                }
                len = 0;
                break;

            // Unknown tags stop with PACK_INVALID.
            default:
                throw new PackException(PackData.PACK_INVALID, "PACK_INVALID");
        }

        inCursor_+= len;

        // Checked only after moving, so a skip past the end is reported here rather than before
        // it.
        if ( inBuffer_.length < inCursor_ ) {
            throw new PackException(PackData.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
        }

        return inCursor_-oldCursor;
    }

    /**
     * Decodes a tag byte, e.g. 0x42 into FT_STRING with pack mode 2; a vector tag is followed by
     * its element tag and a map tag by key and value tags, read recursively, while a struct tag
     * carries no nested tags.
     */
    public FieldType unpackFieldType() throws PackException {
        FieldType ft = new FieldType();

        byte base = unpackByte();

        if ( base >= FT_STRING ) {
            ft.baseType_ = (byte)(base&0xf0);
            ft.packMode_ = (base&0x0f);
        }
        else {
            ft.baseType_ = base;
            ft.packMode_ = 0;
        }

        switch(ft.baseType_) {
            case FT_STRUCT:
                break;

            case FT_VECTOR:
                ft.subType_ = new ArrayList<FieldType>(1);
                ft.subType_.add( unpackFieldType() );
                break;

            case FT_MAP:
                ft.subType_ = new ArrayList<FieldType>(2);
                ft.subType_.add( unpackFieldType() );
                ft.subType_.add( unpackFieldType() );
                break;
        }

        return ft;
    }

    public void peekField() throws PackException {
        FieldType ft = unpackFieldType();
        peekField( ft );
    }



    /**
     * Pack methods write big-endian and advance outCursor_ by the bytes written.
     */
    public void packBool(boolean v) {
        outBuffer_[outCursor_++] = (byte)(v?1:0);
    }

    public void packByte(byte b) {
        outBuffer_[outCursor_++] = b;
    }

    public void packShort(short v) {

        outBuffer_[outCursor_++] = (byte)(v>>8);
        outBuffer_[outCursor_++] = (byte)(v&0xff);
    }

    public void packInt(int v) {

        outBuffer_[outCursor_++] = (byte)(v>>24);
        outBuffer_[outCursor_++] = (byte)(v>>16);
        outBuffer_[outCursor_++] = (byte)(v>>8);
        outBuffer_[outCursor_++] = (byte)(v&0xff);
    }

    public void packLong(long v) {

        outBuffer_[outCursor_++] = (byte)(v>>56);
        outBuffer_[outCursor_++] = (byte)(v>>48);
        outBuffer_[outCursor_++] = (byte)(v>>40);
        outBuffer_[outCursor_++] = (byte)(v>>32);
        outBuffer_[outCursor_++] = (byte)(v>>24);
        outBuffer_[outCursor_++] = (byte)(v>>16);
        outBuffer_[outCursor_++] = (byte)(v>>8);
        outBuffer_[outCursor_++] = (byte)(v&0xff);
    }

    public void packFloat(float v) {

        int i = Float.floatToIntBits(v);
        packInt(i);
    }

    public void packDouble(double v) {

        long i = Double.doubleToLongBits(v);
        packLong(i);

    }


    /**
     * Writes a 4-byte length and then the bytes; null is written as length 0, which unpackBytes
     * reads back as null.
     */
    public void packBytes(byte[] v) {
        if ( v == null ) {
            packInt(0);
            return;
        }

        int len = v.length;
        packInt(len);
        System.arraycopy(v, 0, outBuffer_, outCursor_, len);
        outCursor_ += len;
    }

    /**
     * type 0 writes a fixed field of len bytes, zero-filled when v is null or shorter and cut to
     * len when longer. Types 1 and 2 write a one- or two-byte length, so the data must fit 255 or
     * 65535 bytes for the reader to match; other types use four bytes.
     */
    public void packBytes(byte[] v, int len, int type) {
        if ( v == null ) {
            switch ( type ) {
                case 1:
                    packByte((byte)0);
                    break;
                case 2:
                    packShort((short)0);
                    break;
                case 0:
                    Arrays.fill(outBuffer_, outCursor_, (outCursor_+len), (byte)0 );
                    outCursor_+=len;
                    break;
                default:
                    packInt(0);
                    break;
            }
            return;
        }

        int vlen = v.length;

        if ( type == 0 ) {
            if ( vlen < len ) {
                System.arraycopy(v, 0, outBuffer_, outCursor_, vlen);
                for ( int i=vlen; i<len; i++ )
                    outBuffer_[outCursor_+i] = 0;
            }
            else {
                System.arraycopy(v, 0, outBuffer_, outCursor_, len);
            }

            outCursor_+= len;
            return;
        }

        switch ( type ) {
            case 1:
                packByte((byte)vlen);
                break;
            case 2:
                packShort((short)vlen);
                break;
            default:
                packInt(vlen);
                break;
        }

        System.arraycopy(v, 0, outBuffer_, outCursor_, vlen);
        outCursor_+= vlen;
    }

    /**
     * UTF-8 bytes with a 4-byte length; null becomes length 0, and exceptions are swallowed.
     */
    public void packString(String v) {
        try {
            if ( v == null )
                packInt(0);
            else {
                packBytes(v.getBytes(ENCODE));
            }
        }
        catch(Exception e) { }
    }

    public void packString(String v, int len, int type ) {
        try {
            if ( v == null ) {
                packBytes(null, len, type );
            }
            else {
                packBytes(v.getBytes(ENCODE), len, type );
            }
        }
        catch(Exception e) { }
    }

    /**
     * Inverse of unpackFieldType: for strings and vectors, pack modes 1 and 2 go into the low
     * nibble, and any other mode writes the bare tag, meaning four-byte lengths; vector and map
     * subtypes follow recursively.
     */
    public void packFieldType( FieldType ft ) {
        byte b = ft.baseType_;
        if ( b >= FT_STRING ) {
            if ( (ft.packMode_ == 1) || (ft.packMode_ == 2) )
                b = (byte)(ft.baseType_+ft.packMode_);
            else
                b = ft.baseType_;
        }

        packByte( b );

        switch( ft.baseType_ ) {
            case FT_STRUCT:
                break;

            case FT_VECTOR:
                packFieldType( ft.subType_.get(0) );
                break;

            case FT_MAP:
                packFieldType( ft.subType_.get(0) );
                packFieldType( ft.subType_.get(1) );
                break;
        }
    }

    /**
     * e.g. -1 becomes 65535.
     */
    public static int toUnsigned(short b) {

        if (b < 0) {
            return b + 65536;
        }
        return b;

    }

    /**
     * Returns a short so that values 128 to 255 fit, e.g. -1 becomes 255.
     */
    public static short toUnsigned(byte b) {

        if (b < 0) {
            return (short)(b + 256);

        }
        return b;
    }

    /**
     * Defaults for subclasses to override; ItfProtocolUtil treats null and -1 as failures.
     */
    public byte[] packItfProtocol(byte[] sessionkey) {
        return null;
    }

    public int unpackItfProtocol(byte[] b, byte[] sessionkey) {
        return -1;
    }
}
