/*
 * Packs and parses the reply message: a one-byte return code followed by site, app id, a request
 * payload string and a response payload string. It follows the same pipeline as CascRequest under
 * its own command id: body after header space, compression tried above 10240 bytes, check code,
 * optional in-place DES encryption, and header last. Unpacking runs the reverse order through the
 * shared scHead.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CascResponse extends PackData {
    public static final int CMD_ID = 0x12010601;

    private ScHead scHead = new ScHead();

    /**
     * Filled by unpackBody from the five body fields, in this order.
     */
    private byte retCode;
    private String site;
    private String appId;
    private String reqData;
    private String rspData;

    public byte getRetCode() {
        return retCode;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRspData() {
        return rspData;
    }

    /**
     * The body length is padded to the next multiple of 8 so the DES/ECB/NoPadding step gets whole
     * blocks; e.g. a raw 43 has remainder 3 and becomes 48.
     */
    public int size() {
        int s = 23 + stringLen(site) + stringLen(appId) + stringLen(reqData) + stringLen(rspData);
        int alignLen;
        alignLen = (s % 8);
        if (alignLen != 0) {
            s += (8 - alignLen);
        }
        return s;
    }

    /**
     * Called after the check code and flags are set, so the header written at the front of buff
     * reflects them.
     */
    private void packHead(byte[] buff) {
        // 重新计算head
        scHead.setLen(buff.length - scHead.size());
        scHead.setCmd(CMD_ID);
        scHead.packData(buff);
    }

    private void packBody() {
        // Writes a count of 5, then each field as a type tag and value: 2 precedes the byte return
        // code and 0x40 precedes each string.
        setOutCursor(scHead.sizeExt());
        packByte((byte) 5); //字段数
        packByte((byte) 2);
        packByte(retCode);
        packByte((byte) 0x40);
        packString(site);
        packByte((byte) 0x40);
        packString(appId);
        packByte((byte) 0x40);
        packString(reqData);
        packByte((byte) 0x40);
        packString(rspData);
    }

    public byte[] packData(byte[] key) {
        int head_len = scHead.sizeExt();
        byte[] buff = new byte[size() + head_len];
        resetOutBuff(buff);
        packBody();
        byte[] compBuff = null;
        // Bodies over 10240 bytes are compressed; if compression throws, the flag is cleared and
        // the original buffer is used.
        if (size() > 10 * 1024) {
            try {
                compBuff = compressData(buff, head_len);
                scHead.setCompress((byte) 1);
                buff = compBuff;
            } catch (Exception e) {
                scHead.setCompress((byte) 0);
            }
        }
        // 计算checkcode
        scHead.cc_ = calcCheckCode(buff, scHead.size());

        // The check code was taken on the possibly compressed plaintext. Null keys or keys shorter
        // than 8 bytes skip encryption, and a cipher exception returns null instead of a buffer.
        if (key != null && key.length >= 8) {
            try {
                Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
                SecretKeySpec desKey = new SecretKeySpec(key, "DES");
                cipher.init(Cipher.ENCRYPT_MODE, desKey);
                cipher.doFinal(buff, head_len, buff.length - head_len, buff, head_len);
                scHead.setEncrypt((byte) 1);
            } catch (Exception e) {
                return null;
            }

        }
        packHead(buff);
        return buff;
    }

    /**
     * Unlike CascRequest, all five fields are required: fewer gives 3, a wrong type tag 5, a
     * PackException its own code, any other exception 7, and success 0.
     */
    private int unpackBody(byte[] data) {
        int ret = 0;
        byte fields = 0;
        try {
            resetInBuff(data);
            setInCursor(scHead.sizeExt());
            fields = unpackByte();
            if (fields < 5) {
                return 3;
            }
            if (unpackFieldType().baseType_ != 2) {
                return 5;
            }
            retCode = unpackByte();

            if (unpackFieldType().baseType_ != 0x40) {
                return 5;
            }
            site = unpackString();

            if (unpackFieldType().baseType_ != 0x40) {
                return 5;
            }
            appId = unpackString();

            if (unpackFieldType().baseType_ != 0x40) {
                return 5;
            }
            reqData = unpackString();

            if (unpackFieldType().baseType_ != 0x40) {
                return 5;
            }
            rspData = unpackString();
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
     * Maps a header failure to 6, decryption or decompression errors to 7 and a check-code
     * mismatch to 4; the body is decrypted in place within the given array before being checked.
     */
    public int unpackData(byte[] data, byte[] key) {
        //解包头部信息
        int ret = 0;
        ret = scHead.unpackData(data);
        if (ret != 0) {
            return 6;
        }
        int head_len = scHead.sizeExt();
        //解密body部分数据。
        if (scHead.getEncrypt() == 1 && key != null) {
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
        if (calcCheckCode(data, scHead.size()) != scHead.cc_) {
            return 4;
        }
        byte[] decompBuff = null;
        if (scHead.getCompress() == 1) { //数据解压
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
