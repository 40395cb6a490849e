/*
 * Immutable lookup table of rig entries, built through Builder. The constructor flattens the
 * collected entries into one int array with four slots per entry, in the order id, first, second,
 * flags, plus a parallel array of names. The static helpers work directly on that packed array, so
 * FaceRigBuffer can find an entry by id and read its fourth slot as a byte offset. The version is
 * kept separately, and FaceRigBuffer uses it as its stride.
 */
package com.taobao.taopai.stage.content;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class FaceRigTable {

    public int[] getPackedData() {
        return packedData;
    }

    public String[] getNames() {
        return names;
    }

    public int getVersion(){
        return version;
    }

    private final int version;

    private final int[] packedData;
    private final String[] names;

    private final Entry[] entries;


    FaceRigTable(Builder builder) {
        this.version = builder.version;

        final ArrayList<Entry> entryArrayList = builder.entries;
        final int numEntries = entryArrayList.size();

        final Entry[] entries = entryArrayList.toArray(new Entry[0]);
        this.entries = entries;

        // Entry i occupies slots i*4 to i*4+3, so the third entry (i = 2) fills slots 8 to 11.
        final int[] packedData = new int[numEntries * 4];
        final String[] names = new String[numEntries];

        for (int i = 0; i < numEntries; i++) {
            final Entry entry = entryArrayList.get(i);
            names[i] = entry.name;
            packedData[i * 4 + 0] = entry.id;
            packedData[i * 4 + 2] = entry.second;
            packedData[i * 4 + 1] = entry.first;
            packedData[i * 4 + 3] = entry.flags;
        }

        this.names = names;
        this.packedData = packedData;
    }

    static final class Entry {
        public String name;
        public int id;
        public int first;
        public int second;
        public int flags;
    }

    static int getFlags(int[] table, int index) {
        return table[index * 4 + 3];
    }

    /**
     * Linear scan over the ids. With duplicate ids the first entry wins, and an empty table or an
     * unknown id gives -1.
     */
    static int indexOfId(@NonNull int[] table, int id) {
        final int length = table.length / 4;
        for (int i = 0; i < length; i++) {
            if (id == table[i*4+0]) {
                return i;
            }
        }

        return -1;
    }

    public static class Builder {
        final ArrayList<Entry> entries = new ArrayList<>();
        /**
         * Stays 0 unless setVersion is called, and a 0 stride makes every dataIndex in
         * FaceRigBuffer map to the same offset.
         */
        int version;

        public Builder setVersion(int version){
            this.version = version;
            return this;
        }

        public Builder addEntry(int id, String name, int first, int second, int flags) {
            final Entry entry = new Entry();
            entry.id = id;
            entry.name = name;
            entry.first = first;
            entry.second = second;
            entry.flags = flags;
            entries.add(entry);
            return this;
        }

        /**
         * The unit, point, joint and indexed helpers all store first 0, second 1 and the offset in
         * the flags slot, with no name. Only addWeightedEntry varies second, taking it from count.
         */
        public Builder addUnitEntry(int id, int offset) {
            return addEntry(id, null, 0, 1, offset);
        }

        public Builder addPointEntry(int id, int offset) {
            return addEntry(id, null, 0, 1, offset);
        }

        public Builder addJointEntry(int id, int offset) {
            return addEntry(id, null, 0, 1, offset);
        }

        public Builder addWeightedEntry(int id, int count, int offset) {
            return addEntry(id, null, 0, count, offset);
        }

        public Builder addIndexedEntry(int id, int offset) {
            return addEntry(id, null, 0, 1, offset);
        }

        /**
         * The table copies the entries into its own arrays at build time, so entries added to the
         * builder afterwards do not appear in it.
         */
        public FaceRigTable build() {
            return new FaceRigTable(this);
        }
    }
}
