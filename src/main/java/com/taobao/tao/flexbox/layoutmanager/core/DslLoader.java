/*
 * Turns layout template bytes into a Map, accepting either UTF-8 JSON or a compact binary form
 * that begins with the byte 't'. Loads go through parseAndCache, which keeps up to five parsed
 * maps in an LRU cache keyed by URL or asset name, with https folded into http. It also records
 * the source type of each URL for getDslType. The binary form is an eight-byte header followed by
 * an optionally gzipped body holding a string pool and then a stream of opcodes. A small stack
 * machine runs those opcodes, leaving the root value at the bottom of its stack.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.support.v4.os.TraceCompat;
import android.util.LruCache;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.log.ErrorLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DslLoader {
    /**
     * Holds at most five parsed templates, and a cache hit returns the same Map object each time.
     */
    private static LruCache<String, Map> parsedCache = new LruCache<String, Map>(5);
    /**
     * Has no eviction: a type stays recorded for every URL parsed successfully, including ones
     * that were not cached.
     */
    private static HashMap<String, String> dslTypeByUrl = new HashMap<String, String>();

    public static final String DSL_TYPE_LOCAL = "local";
    public static final String DSL_TYPE_NETWORK = "network";
    public static final String DSL_TYPE_AWP = "awp";
    public static final String DSL_TYPE_UNKNOWN = "unknown";

    /**
     * Passing no bytes makes parseAndCache only look up the cache, so the asset is read and parsed
     * only on a miss.
     */
    public static Map loadLocal(AppContext2.RenderRequest request) {
        Map localTemplate = parseAndCache(null, request.name, request.cacheable, DSL_TYPE_LOCAL);
        if (localTemplate == null) {
            byte[] localBytes = AssetLoader.loadAsset(request.name, request.context);
            localTemplate = parseAndCache(localBytes, request.name, request.cacheable, DSL_TYPE_LOCAL);
        }
        return localTemplate;
    }

    /**
     * Keyed by request.url; on a cache hit, the given bytes are ignored.
     */
    public static Map load(byte[] data, AppContext2.RenderRequest request, String dslType) {
        return parseAndCache(data, request.url, request.cacheable, dslType);
    }

    public static String getDslType(String dslUrl) {
        if (dslUrl.startsWith("https")) {
            dslUrl = "http" + dslUrl.substring(5);
        }
        String dslType = dslTypeByUrl.get(dslUrl);
        return dslType == null ? DSL_TYPE_UNKNOWN : dslType;
    }

    /**
     * Synchronized, so lookup, parse and insert happen as one step per call. Returns null for a
     * null URL, for a miss with no bytes, for an empty result, or for a parse error, which is
     * logged; a non-map result also fails at the cast.
     */
    private static synchronized Map parseAndCache(byte[] dslBytes, String dslUrl, boolean cacheable, String dslType) {
        Map parsedMap = null;
        if (dslUrl == null) return null;

        // http and https urls share the same cache key
        if (dslUrl.startsWith("https")) {
            dslUrl = "http" + dslUrl.substring(5);
        }
        parsedMap = parsedCache.get(dslUrl);
        if (parsedMap == null && dslBytes != null && dslBytes.length > 0) {
            try {
                parsedMap = (Map) parse(dslBytes);
                if (parsedMap != null && !parsedMap.isEmpty()) {
                    // URLs ending in /tnode or /tnodeb, and requests not marked cacheable, are not
                    // cached, but their type is still recorded.
                    if (!dslUrl.endsWith("/tnode") && !dslUrl.endsWith("/tnodeb") && cacheable) {
                        parsedCache.put(dslUrl, parsedMap);
                    }
                    dslTypeByUrl.put(dslUrl, dslType);
                } else {
                    parsedMap = null;
                }
            } catch (Exception e) {
                ErrorLogger.log("TNode", dslUrl + " is invalid json " + e.getMessage());
            }
        }
        return parsedMap;
    }

    /**
     * Reads little-endian, with data[pos] as the low byte; bytes 0x34 0x12 give 0x1234.
     */
    private static short readShort(byte[] data, int pos) {
        return (short) ((0x00 << 24) | (0x00 << 16) | ((data[pos + 1] & 0xff) << 8) | (data[pos] & 0xff));
    }

    /**
     * Reads four bytes little-endian, lowest first; 01 00 00 00 gives 1.
     */
    private static int readInt(byte[] data, int pos) {
        return (((data[pos++] & 0xff) << 0) | ((data[pos++] & 0xff) << 8) | ((data[pos++] & 0xff) << 16) | ((data[pos] & 0xff) << 24));
    }

    /**
     * Each byte is widened to long before shifting so that shifts of 32 and above keep their bits.
     */
    private static long readLong(byte[] data, int pos) {
        return (((long) (data[pos++] & 0xff) << 0) | ((long) (data[pos++] & 0xff) << 8) | ((long) (data[pos++] & 0xff) << 16) | ((long) (data[pos++] & 0xff) << 24) | ((long) (data[pos++] & 0xff) << 32) | ((long) (data[pos++] & 0xff) << 40) | ((long) (data[pos++] & 0xff) << 48) | ((long) (data[pos] & 0xff) << 56));
    }

    /**
     * Decompresses from start to the end of the array, because ByteArrayInputStream clamps the
     * length. A negative originSize, or output longer than originSize, throws. Any exception is
     * printed and yields null, since result is set only after the whole stream is read.
     */
    private static byte[] gunzip(byte[] data, int start, int originSize) {
        byte[] result = null;
        ByteArrayInputStream in = null;
        GZIPInputStream ginzip = null;
        ByteArrayOutputStream out = null;

        try {
            in = new ByteArrayInputStream(data, start, data.length);
            ginzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            if (originSize < 0) {
                throw new IOException("invalid origin size " + originSize);
            }
            // Initial capacity is the smaller of the declared size and the input length, and the
            // buffer grows as needed.
            out = new ByteArrayOutputStream(Math.min(originSize, data.length));
            int total = 0;
            while ((offset = ginzip.read(buffer, 0, buffer.length)) != -1) {
                total += offset;
                if (total > originSize) {
                    throw new IOException("uncompressed data exceeds origin size " + originSize);
                }
                out.write(buffer, 0, offset);
            }
            result = out.toByteArray();
            out.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (ginzip != null) {
                    ginzip.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Forward-only cursor over a byte array; reading past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static class BinaryReader {
        byte data[];
        int pos;

        BinaryReader(byte[] data) {
            this.data = data;
            this.pos = 0;
        }

        /**
         * Swaps in the decompressed body and restarts at 0, so the header is not read again.
         */
        public void setData(byte[] data) {
            this.data = data;
            this.pos = 0;
        }

        boolean isAtEnd() {
            return pos > data.length - 1;
        }

        byte readByte() {
            return data[pos++];
        }

        int readUnsignedByte() {
            return readByte() & 0xff;
        }

        int readInt() {
            int result = DslLoader.readInt(data, pos);
            pos += 4;
            return result;
        }

        long readLong() {
            long result = DslLoader.readLong(data, pos);
            pos += 8;
            return result;
        }

        boolean readBoolean() {
            return readByte() != 0;
        }

        short readShort() {
            short result = DslLoader.readShort(data, pos);
            pos += 2;
            return result;
        }

        int readUnsignedShort() {
            // Masks the sign-extended short back to 0–65535, so bytes FF FF give 65535 rather than
            // -1.
            return readShort() & 0xffff;
        }

        /**
         * Advances by the byte count, not the character count.
         */
        String readString(int length) {
            try {
                String result;
                result = new String(data, pos, length, "utf-8");

                pos += length;
                return result;
            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }

        public int getPosition() {
            return pos;
        }
    }

    /**
     * The first byte picks the format: 't' selects binary, and anything else is decoded as UTF-8
     * JSON with fastjson, where a failure is printed and yields null. Each branch opens a trace
     * section and closes it before every return.
     */
    public static Object parse(byte[] dslBytes) {
        BinaryReader input = new BinaryReader(dslBytes);
        byte b = (byte) input.readUnsignedByte();
        //binary dsl
        if (b == 't') {
            TraceCompat.beginSection("parse Binary DSL");
            // The header after the marker holds a version byte, a zip flag byte, a string-length
            // flag byte (1 means 16-bit pool lengths) and a little-endian uncompressed size int,
            // eight bytes in all.
            int version = input.readUnsignedByte();
            boolean isZip = input.readBoolean();
            int isLongString = input.readUnsignedByte();
            int size = input.readInt();
            // The body starts at position 8. A zipped body is inflated into a new buffer; an
            // unzipped one is read in place.
            if (isZip) {
                byte[] unzipped = gunzip(dslBytes, input.getPosition(), size);
                if (unzipped == null) {
                    TraceCompat.endSection();
                    return null;
                }
                input.setData(unzipped);
            }

            Object result = parseBinary(input, isLongString == 1);
            TraceCompat.endSection();
            return result;
        } else {//json dsl
            TraceCompat.beginSection("parse JSON DSL");
            Object result = null;
            try {
                String jsonStr = new String(dslBytes, 0, dslBytes.length, "utf-8");
                result = JSONObject.parseObject(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TraceCompat.endSection();
            return result;
        }
    }

    /**
     * The string pool comes first: a 16-bit count, then each entry as an 8- or 16-bit length
     * followed by UTF-8 bytes, where length 0 gives "". Opcodes then run until the input ends. The
     * root is the bottom stack value, so a stream that leaves nothing throws.
     */
    private static Object parseBinary(BinaryReader input, boolean isLongString) {
        List stack = new ArrayList(200);
        int stringCount = input.readUnsignedShort();
        List stringPool = new ArrayList(stringCount);
        while (stringCount-- > 0) {
            int keyLen;
            if (isLongString) {
                keyLen = input.readUnsignedShort();
            } else {
                keyLen = input.readUnsignedByte();
            }
            if (keyLen > 0) {
                String key = input.readString(keyLen);
                stringPool.add(key);
            } else {
                stringPool.add("");
            }
        }
        while (!input.isAtEnd()) {
            int tag = input.readUnsignedByte();
            executeOp(tag, input, stack, stringPool);
        }
        return stack.get(0);
    }

    /**
     * Most opcodes read their own operands and push one value. The dictionary and array ops pop
     * values, and 0xff repeats another opcode. An unlisted opcode does nothing and reads no
     * operands.
     */
    private static void executeOp(int opcode, BinaryReader input, List stack, List stringPool) {
        String key;
        switch (opcode) {
            // Expects 2n items on top, n keys followed by n values. With n = 2 and top [..., "a",
            // "b", 1, 2], the first pass pairs 2 with "b", found n slots below it, and the second
            // pairs 1 with "a", giving {a=1, b=2}. Pairs are put last to first, so for duplicate
            // keys the earlier pair wins.
            case 0://dictionary
                int n = input.readUnsignedShort();
                HashMap dict = new HashMap(n);
                int stackSize = stack.size();
                int i = n;
                while (i-- > 0) {
                    stackSize--;
                    Object value = stack.get(stackSize);
                    key = (String) stack.get(stackSize - n);
                    dict.put(key, value);
                }
                stackSize = stack.size();
                // Pops the 2n consumed entries before pushing the map.
                for (int k = stackSize - 1; k >= stackSize - n * 2; k--) {
                    stack.remove(k);
                }
                stack.add(dict);
                break;
            // Pops m items, top first, so the list holds them in reverse push order: pushing x, y,
            // z with m = 3 gives [z, y, x].
            case 1://array
                int m = input.readUnsignedShort();
                ArrayList array = new ArrayList(m);
                int stackSize2 = stack.size();
                int j = m;
                while (j-- > 0) {
                    stackSize2--;
                    array.add(stack.remove(stackSize2));
                }
                stack.add(array);
                break;
            // Length widths are uint8 here, uint16 for op 3 and int32 for op 4; a zero length
            // pushes "".
            case 2://short string
                int s = input.readUnsignedByte();
                if (s > 0) {
                    key = input.readString(s);
                    stack.add(key);
                } else {
                    stack.add("");
                }
                break;
            case 3://string
                int l = input.readUnsignedShort();
                if (l > 0) {
                    key = input.readString(l);
                    stack.add(key);
                } else {
                    stack.add("");
                }
                break;
            case 4://long string
                int ll = input.readInt();
                if (ll > 0) {
                    key = input.readString(ll);
                    stack.add(key);
                } else {
                    stack.add("");
                }
                break;
            // Ops 5 and 6 rebuild float and double from raw IEEE bits read little-endian.
            case 5://float
                stack.add(Float.intBitsToFloat(input.readInt()));
                break;
            case 6://double
                stack.add(Double.longBitsToDouble(input.readLong()));
                break;

            case 7://boolean
                stack.add(input.readBoolean());
                break;

            // Ops 8, 9 and 10 push Integer values, while op 11 pushes a Long.
            case 8://uint8
                stack.add(input.readUnsignedByte());
                break;
            case 9://uint16
                stack.add(input.readUnsignedShort());
                break;

            case 10://int32
                stack.add(input.readInt());
                break;

            case 11://long
                stack.add(input.readLong());
                break;
            // Op 12 takes a 16-bit pool index and op 13 an 8-bit one. Ops 14 to 23 name indexes 0
            // to 9 with no operand byte. An index past the pool size throws.
            case 12://pooled string 16
                stack.add(stringPool.get(input.readUnsignedShort()));
                break;
            case 13://pooled string 8
                stack.add(stringPool.get(input.readUnsignedByte()));
                break;

            case 14://string_id_0
                stack.add(stringPool.get(0));
                break;
            case 15://string_id_1
                stack.add(stringPool.get(1));
                break;
            case 16://string_id_2
                stack.add(stringPool.get(2));
                break;
            case 17://string_id_3
                stack.add(stringPool.get(3));
                break;
            case 18://string_id_4
                stack.add(stringPool.get(4));
                break;
            case 19://string_id_5
                stack.add(stringPool.get(5));
                break;
            case 20://string_id_6
                stack.add(stringPool.get(6));
                break;
            case 21://string_id_7
                stack.add(stringPool.get(7));
                break;
            case 22://string_id_8
                stack.add(stringPool.get(8));
                break;
            case 23://string_id_9
                stack.add(stringPool.get(9));
                break;
            // The operand bytes are an opcode and a count from 0 to 255. The opcode runs that many
            // times, each run reading its own operands, so 0xff 5 3 reads three floats.
            case 0xff://repeat operate op
                int opcode2 = input.readUnsignedByte();
                int repeatTime = input.readUnsignedByte();
                while (repeatTime-- > 0) {
                    executeOp(opcode2, input, stack, stringPool);
                }
                break;
        }
    }


}
