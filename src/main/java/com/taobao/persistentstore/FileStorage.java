/*
 * Reads and replaces whole files under OS file locks. Readers take a shared lock over the file's
 * current length and writers take an exclusive lock on the whole file, so readers in different
 * processes can overlap each other but not a writer. Each method holds its lock only for one read
 * or write, then releases any lock it got and closes the file in finally. Failures come back as
 * null or false, except a full device on write, which is rethrown as NotEnoughSpace.
 */
package com.taobao.persistentstore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileStorage {
    /**
     * Also returns true for a directory, because only File.exists is checked.
     */
    protected static boolean fileExists(String name) {
        File file = new File(name);
        if (file == null || !file.exists()) {
            return false;
        }

        return true;
    }

    protected static byte[] readFile(String name) {
        long time = System.currentTimeMillis();
        // A missing file yields null here; opening it in "rw" mode below would instead create an
        // empty file.
        if (fileExists(name) == false) {
            return null;
        }

        RandomAccessFile r = null;
        FileChannel channel = null;
        FileLock lock = null;

        try {

            r = new RandomAccessFile(name, "rw");
            channel = r.getChannel();
            try {
                // Blocks while another process holds an exclusive lock. Inside one JVM an
                // overlapping lock throws OverlappingFileLockException, which is not an
                // IOException, so it reaches the outer catch and returns null.
                lock = channel.lock(0, channel.size(), true);
            } catch (IOException e) {
                // Lock failed; the read is skipped below
                String errStr = "read tryLock Failed! " + e.getMessage();
            }

            // lock is maybe null!
            if (lock == null) {
                return null;
            }

            // read the file.
            ByteBuffer buf = ByteBuffer.allocate((int) channel.size());
            // The buffer is sized from the length seen under the lock, so an empty file gives a
            // zero-length array, not null.
            channel.read(buf);
            String errStr = "read time cost:" + (System.currentTimeMillis() - time);
            return buf.array();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lock = null;
            }

            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                r = null;
            }

            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                channel = null;
            }
        }
    }

    /**
     * Replaces the file contents with the whole of data from position 0 to its capacity;
     * creates missing parent directories first.
     */
    protected static boolean writeFile(String filePath, ByteBuffer data) throws NotEnoughSpace {
        FileLock lock = null;
        FileChannel ch = null;
        RandomAccessFile r = null;
        File file = null;
        long time = System.currentTimeMillis();

        try {
            file = new File(filePath);
            if (!file.exists()) {
                // make parent dir, and then create file.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            r = new RandomAccessFile(filePath, "rw");
            ch = r.getChannel();
            lock = null;
            try {
                // Exclusive lock on the whole file, waiting until other processes release theirs.
                lock = ch.lock();
            } catch (IOException e) {
                String errStr = "write Lock Failed! " + e.getMessage();
            }

            if (lock == null) {
                return false;
            }

            ((Buffer) data).position(0);

            // The position was reset to 0 just above, so the write covers position 0 through the
            // limit even if the caller's buffer was already read.
            ch.write(data);
            ch.force(true);
            // Truncating to capacity drops the tail of a longer earlier version: writing 40 bytes
            // over a 100-byte file leaves 40 bytes, not 100.
            ch.truncate(data.capacity());
            String errStr = "write time cost:" + (System.currentTimeMillis() - time);
            return true;

        } catch (IOException e) {
            // ENOSPC
            String errorMsg = e.getMessage();
            // Out of space is recognised only by "ENOSPC" in the message; it is rethrown without
            // deleting the file, and finally still unlocks and closes.
            if (errorMsg != null && errorMsg.contains("ENOSPC")) {
                throw new NotEnoughSpace("not enouth space in flash");
            }

            // delete the file
            if (file != null) {
                // Other I/O failures delete the file, which may already hold part of the new data,
                // and report false.
                file.delete();
            }

            e.printStackTrace();
            return false;

        } catch (Exception e) {
            // delete the file
            if (file != null) {
                file.delete();
            }
            e.printStackTrace();
            return false;
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lock = null;
            }

            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                r = null;
            }

            if (ch != null) {
                try {
                    ch.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ch = null;
            }
        }
    }
}
