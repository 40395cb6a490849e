/*
 * Packs and parses one binary message carrying a site, an app id, a request payload, a
 * need-response flag and a retry count. Packing writes the body after reserved header space, tries
 * to compress large bodies, stores a check code, DES-encrypts the body when given a key and writes
 * the header last; unpacking reverses those steps. The shared scHead_ carries the compress,
 * encrypt and check-code values between these steps.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import android.util.Base64;

import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CascRequest extends PackData {
    public static final int CMD_ID = 0x12000601;

    private ScHead scHead_ = new ScHead();

    @CascConstants.Site
    private String site;

    @CascConstants.AppId
    private String appId;

    private String receiver;

    private String reqData;

    /**
     * Defaults used for packing, kept when an unpacked message omits the fourth or fifth field.
     */
    private byte needRsp_ = 1;

    private byte tryTimes_ = 2;

    private CascProtocolReq.ChannelType channelType;//发送数据通道

    public void setSite(String site) {
        this.site = site;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setReqData(String reqData) {
        this.reqData = reqData;
    }

    public String getSite() {
        return site;
    }

    public String getAppId() {
        return appId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReqData() {
        return reqData;
    }

    public CascProtocolReq.ChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(CascProtocolReq.ChannelType channelType) {
        this.channelType = channelType;
    }

    /**
     * The length is rounded up to a multiple of 8 because DES/ECB/NoPadding accepts only whole
     * 8-byte blocks; e.g. a raw 21 gives 21 % 8 = 5, so 3 is added for 24.
     */
    public int size() {
        int s = 20 + stringLen(site) + stringLen(appId) + stringLen(reqData);
        int alignLen;
        alignLen = (s % 8);
        if (alignLen != 0) {
            s += (8 - alignLen);
        }
        return s;
    }

    /**
     * Runs last so the compress, encrypt and check-code values already set on scHead_ are written;
     * the length excludes scHead_.size().
     */
    private void packHead(byte[] buff) {
        // 重新计算head
        scHead_.setLen(buff.length - scHead_.size());
        scHead_.setCmd(CMD_ID);
        scHead_.packData(buff);
    }

    private void packBody() {
        // The body starts after the sizeExt() bytes of header; each field is a type tag, 0x40
        // before a string and 2 before a byte, then its value.
        setOutCursor(scHead_.sizeExt());
        packByte((byte) 5); //字段数
        packByte((byte) 0x40);
        packString(site);
        packByte((byte) 0x40);
        packString(appId);
        packByte((byte) 0x40);
        packString(reqData);
        packByte((byte) 2);
        packByte(needRsp_);
        packByte((byte) 2);
        packByte(tryTimes_);
    }

    public byte[] packData(byte[] key) {
        int head_len = scHead_.sizeExt();
        byte[] buff = new byte[size() + head_len];
        resetOutBuff(buff);
        packBody();
        byte[] compBuff = null;
        // Compression is tried only above 10240 bytes; on failure the flag goes back to 0 and the
        // uncompressed buffer is kept.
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

        // The check code above is taken before this step, so unpackData can verify it only after
        // decrypting. Encryption needs a key of at least 8 bytes and works in place on everything
        // after the header; any cipher failure makes packData return null.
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
        packHead(buff);
        return buff;
    }

    /**
     * Returns 0 on success, 3 for fewer than 3 fields, 5 for an unexpected type tag, a
     * PackException's error code, or 7 for any other exception.
     */
    private int unpackBody(byte[] data) {
        int ret = 0;
        byte fields = 0;
        try {
            resetInBuff(data);
            setInCursor(scHead_.sizeExt());
            fields = unpackByte();
            if (fields < 3) {
                return 3;
            }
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
            // Fields 4 and 5 are optional: a smaller count stops with success, and a PackException
            // here is ignored, leaving unread fields at their prior values.
            try {
                // fields >= 4
                if (fields < 4) {
                    return ret;
                }
                if (unpackFieldType().baseType_ != 2) {
                    return 5;
                }
                needRsp_ = unpackByte();

                // fields >=5
                if (fields < 5) {
                    return ret;
                }
                if (unpackFieldType().baseType_ != 2) {
                    return 5;
                }
                tryTimes_ = unpackByte();
            } catch (PackException e) {
                // 可选字段解包失败时忽略
            }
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
     * Returns 6 if the header fails, 7 if decryption or decompression throws, 4 on a check-code
     * mismatch, and otherwise unpackBody's result; decryption overwrites the caller's array.
     */
    public int unpackData(byte[] data, byte[] key) {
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

    @Override
    public String toString() {
        // Packs with no key, so nothing is encrypted, then Base64-encodes the bytes.
        byte[] data = packItfProtocol(null);
        return new String(Base64.encode(data, Base64.DEFAULT));
    }
}
