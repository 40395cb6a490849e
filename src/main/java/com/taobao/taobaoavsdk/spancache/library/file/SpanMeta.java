package com.taobao.taobaoavsdk.spancache.library.file;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * The fragment list stays ordered by offset. Each fragment holds [mStart, mEnd) of downloaded data
 * and can grow up to mLimit, which is the start of the next fragment.
 */
public class SpanMeta {
    public static int CURR_VERSION_CODE = 1;
    public static final int FRAGMENT_EXPECTED_SIZE = 2097152;
    public static final int FRAGMENT_EXPECTED_SPLIT_SIZE = 3145728;
    public static final int FRAGMENT_HEAD_MINIMUM_SIZE = 67108864;
    public static final int FRAGMENT_STEP = 2;
    public int mFileSize;
    public String mKey;
    public long mLastStamp;
    public SpanMetaStatus mStatus;
    public int mValidSize;
    public List<SpanFragment> mFragemntArray = new LinkedList();
    public int mVersionCode = CURR_VERSION_CODE;

    public void parseFragment(String str) {
        if (str == null || str.isEmpty()) {
            return;
        }
        String[] split = str.split(",");
        try {
            // The stored text is flat pairs of start and end values. An odd count throws an
            // ArrayIndexOutOfBoundsException, which this catch does not handle.
            for (int i = 0; i < split.length; i += 2) {
                SpanFragment spanFragment = new SpanFragment();
                spanFragment.mStart = Integer.valueOf(split[i]).intValue();
                spanFragment.mEnd = Integer.valueOf(split[i + 1]).intValue();
                this.mFragemntArray.add(spanFragment);
            }
        } catch (NumberFormatException e) {
            Log.e("AVSDK", " SpanMeta parseFragment NumberFormatException " + e);
            // A malformed number drops every fragment, including those that parsed successfully.
            this.mFragemntArray.clear();
        }
        if (this.mFragemntArray.size() == 0) {
            return;
        }
        // each fragment is limited by the start of the next one, the last one by the file size
        List<SpanFragment> list = this.mFragemntArray;
        SpanFragment spanFragment2 = list.get(list.size() - 1);
        // This relies on mFileSize being set before parsing. Rows read from the database have it
        // assigned first.
        spanFragment2.mLimit = this.mFileSize;
        int i3 = spanFragment2.mStart;
        for (int size = this.mFragemntArray.size() - 2; size >= 0; size--) {
            SpanFragment spanFragment3 = this.mFragemntArray.get(size);
            spanFragment3.mLimit = i3;
            i3 = spanFragment3.mStart;
        }
    }

    public void initEmptyFragment() {
        this.mFragemntArray = new LinkedList();
        SpanFragment spanFragment = new SpanFragment();
        this.mFragemntArray.add(spanFragment);
    }

    public boolean isComplete() {
        return this.mStatus.isComplete();
    }

    /**
     * Cuts the fragment at i. The data before i stays with the first part, and a new empty
     * fragment starts at i. For example, limit 10 MB with i at 4 MB gives parts of 4 MB, 2 MB and
     * 4 MB, so the new fragment is capped at 2 MB.
     */
    private SpanFragment splitFragmentNormal(SpanFragment spanFragment, int i) {
        int indexOf = this.mFragemntArray.indexOf(spanFragment);
        SpanFragment spanFragment2 = new SpanFragment();
        spanFragment2.mStart = spanFragment.mStart;
        spanFragment2.mEnd = Math.min(spanFragment.mEnd, i);
        spanFragment2.mLimit = i;
        SpanFragment spanFragment3 = new SpanFragment();
        spanFragment3.mStart = i;
        spanFragment3.mEnd = i;
        if (spanFragment.mLimit - i > 2097152) {
            int i2 = i + 2097152;
            spanFragment3.mLimit = i2;
            SpanFragment spanFragment4 = new SpanFragment();
            spanFragment4.mStart = i2;
            spanFragment4.mEnd = i2;
            spanFragment4.mLimit = spanFragment.mLimit;
            this.mFragemntArray.add(indexOf, spanFragment4);
        } else {
            spanFragment3.mLimit = spanFragment.mLimit;
        }
        // Inserting each part at the same index in reverse order leaves them in the order head,
        // new, tail. The original is then removed.
        this.mFragemntArray.add(indexOf, spanFragment3);
        this.mFragemntArray.add(indexOf, spanFragment2);
        this.mFragemntArray.remove(spanFragment);
        return spanFragment3;
    }

    private SpanFragment splitFragmentReverseHead(SpanFragment spanFragment) {
        int indexOf = this.mFragemntArray.indexOf(spanFragment);
        try {
            // The split happens only if more than 3 MB is free. The head keeps 2 MB of room past
            // its end, and the rest becomes a new fragment. The same head is returned, so download
            // continues at its end.
            if (spanFragment.getFreeSpaceSize() > FRAGMENT_EXPECTED_SPLIT_SIZE) {
                SpanFragment spanFragment2 = new SpanFragment();
                spanFragment2.mStart = spanFragment.mStart;
                spanFragment2.mEnd = spanFragment.mEnd;
                spanFragment2.mLimit = spanFragment.mEnd + 2097152;
                SpanFragment spanFragment3 = new SpanFragment();
                spanFragment3.mStart = spanFragment.mEnd + 2097152;
                spanFragment3.mEnd = spanFragment.mEnd + 2097152;
                spanFragment3.mLimit = spanFragment.mLimit;
                this.mFragemntArray.add(indexOf, spanFragment3);
                this.mFragemntArray.add(indexOf, spanFragment2);
                this.mFragemntArray.remove(spanFragment);
                return spanFragment2;
            }
            return spanFragment;
        } catch (Exception e) {
            Log.e("AVSDK", "SpanMeta splitFragmentReverseHead " + e);
            return null;
        }
    }

    private SpanFragment splitFragment(SpanFragment spanFragment, int i) {
        if (i < spanFragment.mStart || i >= spanFragment.mLimit) {
            return null;
        }
        // An offset within 64 MB of the downloaded end counts as sequential reading, so the gap is
        // not split at i.
        if (i < spanFragment.mEnd + 67108864) {
            return splitFragmentReverseHead(spanFragment);
        }
        return splitFragmentNormal(spanFragment, i);
    }

    public SpanFragment getFragment(int i) {
        SpanFragment spanFragment = null;
        try {
            if (this.mFragemntArray.size() == 0) {
                initEmptyFragment();
                return splitFragment(this.mFragemntArray.get(0), i);
            }
            for (int i2 = 0; i2 < this.mFragemntArray.size(); i2++) {
                SpanFragment spanFragment2 = this.mFragemntArray.get(i2);
                // Only the fragment whose [start, limit) contains i is considered. An offset at or
                // beyond the last limit returns null.
                if (i >= spanFragment2.mStart && i < spanFragment2.mLimit) {
                    spanFragment = splitFragment(spanFragment2, i);
                    return spanFragment;
                }
            }
            return spanFragment;
        } catch (Exception e) {
            Log.e("AVSDK", "SpanMeta getFragment " + e);
            return spanFragment;
        }
    }

    public boolean getFragmentGapRange(int i, int[] iArr) {
        // If getFragment returns null, indexOf is -1 and get(-1) throws, so a valid offset is a
        // precondition.
        for (int indexOf = this.mFragemntArray.indexOf(getFragment(i)); indexOf < this.mFragemntArray.size(); indexOf++) {
            SpanFragment spanFragment = this.mFragemntArray.get(indexOf);
            if (spanFragment != null && spanFragment.getFreeSpaceSize() > 0) {
                iArr[0] = spanFragment.mEnd;
                iArr[1] = spanFragment.mLimit;
                return true;
            }
        }
        return false;
    }

    public boolean hasData(int i, int i2) {
        long lastEnd = -1;
        long remaining = i2;
        boolean found = false;
        int index = 0;
        try {
            while (index < this.mFragemntArray.size()) {
                long start = this.mFragemntArray.get(index).mStart;
                long end = this.mFragemntArray.get(index).mEnd;
                // For example, with fragments [0, 100) and [100, 300), hasData(50, 200) takes 50
                // bytes, then 200 bytes, and returns true.
                if (!found && i >= start && i < end) {
                    long available = end - i;
                    // A strict comparison means that when the first fragment ends exactly at i +
                    // i2, the check falls through to the next fragment, which must then be
                    // contiguous.
                    if (available > remaining) {
                        return true;
                    }
                    remaining -= available;
                    lastEnd = end;
                    found = true;
                } else if (found) {
                    // the following fragments have to continue right where the previous one ended
                    if (start - lastEnd != 0) {
                        return false;
                    }
                    remaining -= end - start;
                    if (remaining <= 0) {
                        return true;
                    }
                    lastEnd = end;
                }
                index++;
            }
        } catch (NumberFormatException e) {
            Log.e("AVSDK", "SpanMeta hasData error: " + e);
        }
        return false;
    }

    public void close() {
        // Completion is decided only by the valid size equaling the file size. An entry with both
        // at 0 also becomes COMPLETE.
        if (this.mValidSize == this.mFileSize) {
            this.mStatus = SpanMetaStatus.COMPLETE;
        }
    }

    public String fragmentToString() {
        if (this.mFragemntArray.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.mFragemntArray.get(0).toSaveString());
        for (int i = 1; i < this.mFragemntArray.size(); i++) {
            sb.append(",");
            sb.append(this.mFragemntArray.get(i).toSaveString());
        }
        String sb2 = sb.toString();
        this.mFragemntArray.size();
        return sb2;
    }

    /**
     * Follows fragments that cover i forward in list order. For example, with [0, 10) and [10,
     * 20), offset 5 returns 20. If no fragment covers i, i is returned unchanged.
     */
    public int getMaxCacheOffset(int i) {
        for (int i2 = 0; i2 < this.mFragemntArray.size(); i2++) {
            SpanFragment spanFragment = this.mFragemntArray.get(i2);
            if (spanFragment.mStart <= i && spanFragment.mEnd > i) {
                i = spanFragment.mEnd;
            }
        }
        return i;
    }
}
