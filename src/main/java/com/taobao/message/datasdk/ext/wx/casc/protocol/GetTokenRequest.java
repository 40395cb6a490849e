/*
 * Packs and parses a token request holding a one-byte token type and a client data string. Its
 * size, pack and unpack methods are private, so callers reach them only through packItfProtocol
 * and unpackItfProtocol. Both share scHead_, which carries the compress, encrypt and check-code
 * values from the body steps to the header written last.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GetTokenRequest extends PackData {
    public static final int CMD_ID = 0x01000006;

    private ScHead scHead_ = new ScHead();
    //根据这个type 返回相应的token
    @CascConstants.TokenType
    private byte type;

    //客户端自定义数据
    private String clientUserData;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getUserData() {
        return clientUserData;
    }

    public void setUserData(String clientUserData) {
        this.clientUserData = clientUserData;
    }

    /**
     * Adds 8 to the string's length and rounds up to a multiple of 8 for the block-sized DES step;
     * e.g. 13 has remainder 5 and grows to 16.
     */
    private int size() {
        int s = 8 + stringLen(clientUserData);
        int alignLen;
        alignLen = (s % 8);
        if (alignLen != 0) {
            s += (8 - alignLen);
        }
        return s;
    }

    private void packHead(byte[] buff) {
        // 重新计算head
        scHead_.setLen(buff.length - scHead_.size());
        scHead_.setCmd(CMD_ID);
        scHead_.packData(buff);
    }

    /**
     * Writes a field count of 2, then type tag 2 with the token type byte and tag 0x40 with the
     * client data string, all after the header space.
     */
    private void packBody() {
        setOutCursor(scHead_.sizeExt());
        packByte((byte) 2); //字段数
        packByte((byte) 2);
        packByte(type);
        packByte((byte) 0x40);
        packString(clientUserData);
    }

    private byte[] packData(byte[] key) {
        int head_len = scHead_.sizeExt();
        byte[] buff = new byte[size() + head_len];
        resetOutBuff(buff);
        packBody();
        byte[] compBuff = null;
        // Only bodies above 10240 bytes are compressed; a compression failure leaves the plain
        // buffer and a zero flag.
        if (size() > 10 * 1024) {
            try {
                compBuff = compressData(buff, head_len);
                scHead_.setCompress((byte) 1);
                buff = compBuff;
            } catch (Exception e) {
                scHead_.setCompress((byte) 0);
            }
        }
        // 计算checkcode
        scHead_.cc_ = calcCheckCode(buff, scHead_.size());

        // The check code is computed before this step so unpackData can verify it after
        // decrypting. Encryption runs in place from the header offset only with a key of 8 or more
        // bytes, and a cipher error yields null.
        if (key != null && key.length >= 8) {
            try {
                Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
                SecretKeySpec desKey = new SecretKeySpec(key, "DES");
                cipher.init(Cipher.ENCRYPT_MODE, desKey);
                cipher.doFinal(buff, head_len, buff.length - head_len, buff, head_len);
                scHead_.setEncrypt((byte) 1);
            } catch (Exception e) {
                return null;
            }

        }
        // The header goes last so it records the final length, flags and check code.
        packHead(buff);
        return buff;
    }

    /**
     * Needs at least 2 fields; returns 3 if there are fewer, 5 for a wrong type tag, a
     * PackException's code, 7 for other exceptions, and otherwise 0.
     */
    private int unpackBody(byte[] data) {
        int ret = 0;
        byte fields = 0;
        try {
            resetInBuff(data);
            setInCursor(scHead_.sizeExt());
            fields = unpackByte();
            if (fields < 2) {
                return 3;
            }
            if (unpackFieldType().baseType_ != 2) {
                return 5;
            }
            this.type = unpackByte();

            if (unpackFieldType().baseType_ != 0x40) {
                return 5;
            }
            clientUserData = unpackString();

        } catch (PackException e) {
            e.printStackTrace();
            return e.getErrcode();
        } catch (Exception e) {
            e.printStackTrace();
            return 7;
        }

        return ret;
    }

    /**
     * The order reverses packing: header (6 on failure), in-place decryption when flagged and a
     * key is given (7 on error), check code (4 on mismatch), decompression (7 on error), then
     * unpackBody.
     */
    private int unpackData(byte[] data, byte[] key) {
        //解包头部信息
        int ret = 0;
        ret = scHead_.unpackData(data);
        if (ret != 0) {
            return 6;
        }
        int head_len = scHead_.sizeExt();
        //解密body部分数据。
        if (scHead_.getEncrypt() == 1 && key != null) {
            try {
                Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
                SecretKeySpec desKey = new SecretKeySpec(key, "DES");
                cipher.init(Cipher.DECRYPT_MODE, desKey);
                cipher.doFinal(data, head_len, data.length - head_len, data, head_len);
            } catch (Exception e) {
                return 7;
            }

        }
        // 校验checkcode
        if (calcCheckCode(data, scHead_.size()) != scHead_.cc_) {
            return 4;
        }
        byte[] decompBuff = null;
        if (scHead_.getCompress() == 1) { //数据解压
            try {
                decompBuff = decompressData(data, head_len);
            } catch (Exception e) {
                return 7;
            }
        } else {
            decompBuff = data;
        }
        return unpackBody(decompBuff);
    }

    @Override
    public byte[] packItfProtocol(byte[] key) {
        return packData(key);
    }

    @Override
    public int unpackItfProtocol(byte[] data, byte[] key) {
        return unpackData(data, key);
    }
}
