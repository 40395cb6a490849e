/*
 * Writes a run of raw bytes from the text into an Aztec bit stream, each byte as 8 bits, preceded
 * by binary-shift headers carrying the length.
 */
package com.google.zxing.aztec.token;

import com.google.zxing.common.BitArray;

final class BinaryShiftToken extends g {

    private final short start;
    private final short byteCount;

    BinaryShiftToken(g previous, int start, int byteCount) {
        super(previous);
        this.start = (short) start;
        this.byteCount = (short) byteCount;
    }

    @Override
    public void appendTo(BitArray bitArray, byte[] text) {
        for (int i = 0; i < byteCount; i++) {
            // For 32 to 62 bytes there are two headers: 40 bytes writes length 31 before byte 0
            // and 9 before byte 31. Over 62, only byte 0 gets a header, with byteCount minus 31 in
            // 16 bits.
            if (i == 0 || (i == 31 && byteCount <= 62)) {
                bitArray.appendBits(31, 5); // BINARY_SHIFT
                if (byteCount > 62) {
                    bitArray.appendBits(byteCount - 31, 16);
                } else if (i == 0) {
                    bitArray.appendBits(Math.min(byteCount, 31), 5);
                } else {
                    bitArray.appendBits(byteCount - 31, 5);
                }
            }
            bitArray.appendBits(text[start + i], 8);
        }
    }

    @Override
    public String toString() {
        return "<" + start + "::" + (start + byteCount - 1) + '>';
    }
}
