/*
 * Frames text into BLE packages and rebuilds received packages into text. split encodes a string
 * and cuts it into chunks of at most 17 bytes, each behind a 3-byte header of message id, a flag
 * byte whose top bit marks the last package, and a zero byte. assemble strips headers, gathers
 * chunks per id in a static map until a last-flagged one arrives, then joins them and passes the
 * string to a PackageCallback.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig;

import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PackageCodec {
    private static final String TAG = "c";
    /**
     * Partly received messages keyed by the unsigned id byte, 0 to 255, each holding chunk bodies
     * in arrival order. It is static and has no locking of its own.
     */
    private static HashMap<Integer, ArrayList<byte[]>> packageMap = new HashMap<>();

    /**
     * @param data data to split
     * @return List of packages split from original data
     */
    public static List<byte[]> split(int msgId, String data) {
        if (TextUtils.isEmpty(data)) {
            Log.e(TAG, "data to split package is invalid");
            return null;
        }

        ArrayList<byte[]> byteArrayList = new ArrayList<>();
        // getBytes uses the platform default charset, and the 17-byte limit counts bytes, not
        // characters.
        byte[] byteData = data.getBytes();
        Log.d(TAG, "size of data: " + byteData.length);
        // Short data becomes one last-flagged package of length + 3 bytes; for example 5 bytes
        // give a single 8-byte package.
        if (byteData.length <= 17) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(byteData.length + 3);
            // Only the low byte of msgId is kept, so the pool's -127..127 all fit.
            byteBuffer.put(buildHeader(msgId));
            byteBuffer.put(byteData);
            byteArrayList.add(byteBuffer.array());
            return byteArrayList;
        }
        // count becomes the number of packages, rounding up: 40 bytes give 2 full chunks with 6
        // left, so 3 packages of 20, 20 and 9 bytes; 34 bytes give exactly 2 of 20.
        int count = byteData.length / 17;
        int remainSize = byteData.length % 17;
        Log.d(TAG, "package count: " + count + ", remainSize: " + remainSize);
        if (remainSize > 0) {
            // 加1，是因为用于存储剩余的数据
            count += 1;
        }

        for (int current = 0; current < count; current++) {
            ByteBuffer byteBuffer;
            int copySize;
            // Only the final package gets the last-flag header; earlier ones get the continuation
            // header, and a final chunk of exactly 17 bytes keeps full size.
            if (current == count - 1) {
                if (remainSize != 0) {
                    byteBuffer = ByteBuffer.allocate(3 + remainSize);
                    byteBuffer.put(buildHeader(msgId));
                    copySize = remainSize;
                } else {
                    byteBuffer = ByteBuffer.allocate(3 + 17);
                    byteBuffer.put(buildHeader(msgId));
                    copySize = 17;
                }
            } else {
                byteBuffer = ByteBuffer.allocate(3 + 17);
                byteBuffer.put(buildContinuationHeader(msgId));
                copySize = 17;
            }

            byte[] copyBytes = new byte[copySize];
            // j % 17 equals j - current * 17 here because j stays inside chunk current, so each
            // chunk is copied to offset 0.
            for (int j = current * 17; j < copySize + current * 17; j++) {
                copyBytes[j % 17] = byteData[j];
            }

            byteBuffer.put(copyBytes);
            byteArrayList.add(byteBuffer.array());
        }
        Log.e(TAG, "byteArrayList size: " + byteArrayList.size());
        for (byte[] bytes : byteArrayList) {
            Log.e(TAG, "package: " + byteArrayList.indexOf(bytes) + ", size: " + bytes.length);
            for (byte b : bytes) {
                Log.e(TAG, "bits: " + toBitString(b));
            }
        }
        return byteArrayList;
    }

    public static void clearAll() {
        if (packageMap != null) {
            packageMap.clear();
        }
    }

    /**
     * Assemble packages into one
     * (This method uses packageMap, which is the cached data.)
     *
     * @param receivedPackageData Data received from BLE devices
     * @param packageCallback     Callback instance
     */
    public static void assemble(byte[] receivedPackageData, PackageCallback packageCallback) {
        assembleInto(packageMap, receivedPackageData, packageCallback);
    }


    private static void assembleInto(HashMap<Integer, ArrayList<byte[]>> map, byte[] receivedPackageData, PackageCallback packageCallback) {
        // Packages shorter than the 3-byte header are ignored; exactly 3 bytes add an empty chunk
        // and can still complete a message.
        if (receivedPackageData == null || receivedPackageData.length < 3) {
            return;
        }
        int msgId = Byte.toUnsignedInt(receivedPackageData[0]);
        byte header = receivedPackageData[1];

        // Remove header (first three bytes), which should not be part of data
        byte[] realData = new byte[receivedPackageData.length - 3];
        for (int i = 0; i < realData.length; i++) {
            // Just copy (without the header bytes) data into real data package
            realData[i] = receivedPackageData[i + 3];
        }

        ArrayList<byte[]> transmissionParts = map.get(msgId);
        if (transmissionParts == null || transmissionParts.isEmpty()) {
            transmissionParts = new ArrayList<>();
        }
        transmissionParts.add(realData);

        Log.d(TAG, "assemble package data - msgId " + msgId + ", data: " + new String(realData));
        // Update the transmission data
        map.put(msgId, transmissionParts);

        // Only the top bit of the second header byte is tested; the third byte is never read.
        if (!isLastPackage(header)) {
            // Not the last package, then wait for the next
            return;
        }
        // Remove from map
        map.remove(msgId);

        int size = 0;
        for (byte[] bytes : transmissionParts) {
            size += bytes.length;
        }

        // Create a byte with total size of all transmission data
        ByteBuffer byteBuffer = ByteBuffer.allocate(size);
        for (byte[] bytes : transmissionParts) {
            byteBuffer.put(bytes);
        }

        // Chunks are joined before decoding with the default charset, so a multi-byte character
        // cut at a package boundary still decodes whole.
        String fullData = new String(byteBuffer.array());
        Log.d(TAG, "assembled package - msgId: " + msgId + ", response data: " + fullData);

        if (packageCallback != null) {
            // Notify to process the completed transmission data
            packageCallback.onPackageComplete(fullData);
        }
    }


    private static byte[] buildHeader(int msgId) {
        return new byte[]{Integer.valueOf(msgId).byteValue(), Integer.valueOf(128).byteValue(), Integer.valueOf(0).byteValue()};
    }

    private static byte[] buildContinuationHeader(int msgId) {
        byte[] header = new byte[3];
        header[0] = Integer.valueOf(msgId).byteValue();
        header[1] = Integer.valueOf(0).byteValue();
        header[2] = Integer.valueOf(0).byteValue();
        return header;
    }

    /**
     * headerBits[0] holds bit 7, so 0x80 from buildHeader reads as last and 0 from
     * buildContinuationHeader does not.
     */
    private static boolean isLastPackage(byte header) {
        byte[] headerBits = toBits(header);
        int huodi = Integer.parseInt(String.valueOf(headerBits[0]));
        return huodi == 1;
    }

    /**
     * Fills from index 7 down with the lowest bit first; the arithmetic shift keeps the sign, so
     * -128 (0x80) yields 1 followed by seven 0s.
     */
    private static byte[] toBits(byte number) {
        byte[] result = new byte[8];
        for (int i = 7; i >= 0; i--) {
            result[i] = Byte.parseByte(String.valueOf(Integer.parseInt(String.valueOf(number)) & 1));
            number = Byte.parseByte(String.valueOf(number >> 1));
        }
        return result;
    }

    private static String toBitString(byte number) {

        int temp = Integer.parseInt(String.valueOf(number));
        return String.valueOf(Byte.parseByte(String.valueOf((temp >> 7) & 1)) +
                Byte.parseByte(String.valueOf((temp >> 6) & 1)) +
                Byte.parseByte(String.valueOf((temp >> 5) & 1)) +
                Byte.parseByte(String.valueOf((temp >> 4) & 1)) +
                Byte.parseByte(String.valueOf((temp >> 3) & 1)) +
                Byte.parseByte(String.valueOf((temp >> 2) & 1)) +
                Byte.parseByte(String.valueOf((temp >> 1) & 1)));
    }
}
