/*
 * Holds a result code, a one-byte type and two strings, and converts them to and from a framed
 * byte packet using the PackData codec. packData sizes a buffer with size() and writes the body
 * after the header area. It then optionally deflates the body, computes the check code, optionally
 * DES-encrypts with the session key, and writes the ScHead header last. unpackData reverses that
 * order: header, decryption, check code, decompression, then unpackBody. Both directions share the
 * scHead_ instance, so it keeps the flags and check code of the last packet handled.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GetTokenResponse extends PackData {
    public static final int    CMD_ID          = android.R.attr.permission;

    private ScHead scHead_         = new ScHead();
    //响应结果
    private int retCode;

    //签名类型
    private byte type_;

    //签名值
    private String token_;

    private String clientUserData;


    public int getRetCode() {
        return retCode;
    }

    public byte getType() {
        return type_;
    }

    public void setType(byte type_) {
        this.type_ = type_;
    }

    public String getToken() {
        return token_;
    }

    public int size() {
        // Fixed bytes: field count 1, type tag plus 4-byte int 5, type tag plus value byte 2, and
        // two string tags with 4-byte length prefixes 10, giving 18. Padding to a multiple of 8
        // keeps the body a whole number of DES blocks, e.g. 18 plus a 10-byte token plus null
        // client data is 28, padded to 32.
        int bodyLen        = 18;
        bodyLen += stringLen(token_);
        bodyLen += stringLen(clientUserData);
        int pad = bodyLen%8;
        if ( pad != 0 )
            bodyLen += (8-pad);
        return bodyLen;
    }

    private void packHead(byte[] b) {

        // The length excludes the header's own size and is taken from the final buffer, so it
        // includes any compression padding.
        scHead_.setLen(b.length - scHead_.size());
        scHead_.setCmd(CMD_ID);
        scHead_.packData(b);
    }

    private void packBody() {

        // The body starts after the header area, which packHead fills in only at the end.
        setOutCursor(scHead_.sizeExt());

        // Field count 4 is the minimum unpackBody accepts; each value follows its type tag
        // (FT_UINT32, then 2 for FT_UINT8, then 64 for FT_STRING twice).
        packByte((byte)4);
        packByte(FT_UINT32);
        packInt( retCode );

        //签名类型
        packByte((byte)2);
        packByte(type_);

        //签名值
        packByte((byte)64);
        packString(token_);

        packByte((byte)64);
        packString(clientUserData);


    }

    public byte[] packData(byte[] sessionkey) {

        int extLen = scHead_.sizeExt();
        byte[] buffer = new byte[size() + extLen];

        resetOutBuff( buffer );

        packBody();


        // Compression failure is not fatal: the uncompressed buffer is kept and the flag is
        // cleared.
        if ( size() > COMPRESS_THRESHOLD ) {
            try {
                buffer = compressData( buffer, extLen );
                scHead_.setCompress( (byte)1 );
            }
            catch ( Exception e ) {
                scHead_.setCompress( (byte)0 );
            }
        }

        // The check code covers the plain, possibly compressed bytes before encryption, which is
        // why unpackData decrypts before verifying it.
        scHead_.cc_      = calcCheckCode( buffer,  scHead_.size() );

        // Encryption needs a key of at least 8 bytes; the encrypted range is either size() bytes
        // or the padded compressed length, both multiples of 8 as NoPadding requires.
        if ( (sessionkey != null) && (sessionkey.length >= 8) ) {
            try {
                Cipher   decryptCipher = Cipher.getInstance("DES/ECB/NoPadding");

                SecretKeySpec key = new SecretKeySpec(sessionkey, "DES");

                decryptCipher.init(Cipher.ENCRYPT_MODE, key);

                decryptCipher.doFinal( buffer, extLen, (buffer.length - extLen), buffer, extLen );

                scHead_.setEncrypt( (byte)1 );
            }
            catch ( Exception e ) {
                // A cipher failure makes the method return null, its only failure signal, and the
                // header is then never packed.
                return null;
            }
        }

        // Packed last so that the header records the final length and the compress and encrypt
        // flags set above.
        packHead( buffer );

        return buffer;

    }

    private int unpackBody(byte[] b) {


        int fieldCount = 0;

        try {

            resetInBuff( b );

            setInCursor( scHead_.sizeExt() );
            // Only the first four fields are read; any further fields the count announces are left
            // unread.
            fieldCount = unpackByte();

            if ( fieldCount < 4 ) {
                return PACK_LENGTH_ERROR;
            }


            // Values must follow their tags in the fixed order packBody writes; a mismatch stops
            // with PACK_TYPEMATCH_ERROR and leaves the fields already read assigned.
            if ( (unpackFieldType()).baseType_ != FT_UINT32 ) {
                return PACK_TYPEMATCH_ERROR;
            }

            this.retCode = unpackInt();

            if ( (unpackFieldType()).baseType_ != FT_UINT8 ) {
                return PACK_TYPEMATCH_ERROR;
            }

            this.type_ = unpackByte();

            if ( (unpackFieldType()).baseType_ != FT_STRING ) {
                return PACK_TYPEMATCH_ERROR;
            }

            this.token_ = unpackString();


            if ( (unpackFieldType()).baseType_ != FT_STRING ) {
                return PACK_TYPEMATCH_ERROR;
            }
            this.clientUserData = unpackString();


            return 0;
        } // try
        catch ( PackException e ) {
            e.printStackTrace();
            return e.getErrcode();
        }
        catch ( Exception e ) {
            e.printStackTrace();
            return PACK_SYSTEM_ERROR;
        }
    }


    public int unpackData(byte[] b, byte[] sessionkey) {

        if ( scHead_.unpackData(b ) != 0 )
            return PACK_INVALID;

        int extLen = scHead_.sizeExt();

        //对报文进行解密
        if ( (scHead_.getEncrypt() == 1 ) && (sessionkey != null) ) {
            try {
                Cipher   decryptCipher = Cipher.getInstance("DES/ECB/NoPadding");

                SecretKeySpec key = new SecretKeySpec(sessionkey, "DES");

                decryptCipher.init(Cipher.DECRYPT_MODE, key);

                decryptCipher.doFinal(b, extLen, (b.length-extLen), b, extLen);

            }
            catch ( Exception e ) {
                return PACK_SYSTEM_ERROR;
            }
        }


        // Verified on decrypted but still compressed bytes, matching the order used in packData.
        if ( calcCheckCode(b, scHead_.size()) != scHead_.cc_ ) {
            return PACK_CHECKCODE_ERROR;
        }

        //解压缩
        if ( scHead_.getCompress() == 1 ) {
            try {
                // Decompression returns a new array whose body, after the header area, unpackBody
                // then reads.
                b = decompressData( b, extLen );
            }
            catch ( Exception e ) {
                return PACK_SYSTEM_ERROR;
            }
        }

        return unpackBody( b );
    }

    @Override
    public byte[] packItfProtocol(byte[] sessionkey) {
        return packData(sessionkey);
    }

    @Override
    public int unpackItfProtocol(byte[] b, byte[] sessionkey) {
        return unpackData(b, sessionkey);
    }
}
