/*
 * Tracks what has been downloaded for one cache key as an ordered list of fragments, each holding
 * downloaded bytes from start to end and free room up to its limit. parseFragment and
 * fragmentToString convert that list to and from the comma-separated text that the database column
 * stores. getFragment finds the fragment whose room holds a read offset and may split it through
 * splitFragment. A far jump opens a new gap at the offset, while a nearby offset only trims the
 * current gap to 2 MB. hasData, getFragmentGapRange and getMaxCacheOffset answer coverage
 * questions from the same list.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class SpanMeta {
    public static int CURR_VERSION_CODE = 1;
    /**
     * 2 MB, the room given to a new piece after a split.
     */
    public static final int FRAGMENT_EXPECTED_SIZE = 2097152;
    /**
     * 3 MB; a gap is cut near its downloaded end only when its free space exceeds this.
     */
    public static final int FRAGMENT_EXPECTED_SPLIT_SIZE = 3145728;
    /**
     * 64 MB; offsets closer than this past a fragment's end are treated as sequential reading.
     */
    public static final int FRAGMENT_HEAD_MINIMUM_SIZE = 67108864;
    public static final int FRAGMENT_STEP = 2;
    /**
     * Used as the limit of the last fragment when parsing, so it must be set before parseFragment
     * runs.
     */
    public int mFileSize;
    public String mKey;
    public long mLastStamp;
    public SpanMetaStatus mStatus;
    public int mValidSize;
    /**
     * The split methods insert their pieces in place, in offset order; parseFragment keeps the
     * stored order.
     */
    public List<SpanFragment> mFragemntArray = new LinkedList();
    public int mVersionCode = CURR_VERSION_CODE;

    public void parseFragment(String fragmentText) {
        if (fragmentText == null || fragmentText.isEmpty()) {
            return;
        }
        // The text holds start and end values alternately, so each pair of entries becomes one
        // fragment.
        String[] split = fragmentText.split(",");
        try {
            for (int i = 0; i < split.length; i += 2) {
                SpanFragment spanFragment = new SpanFragment();
                spanFragment.mStart = Integer.valueOf(split[i]).intValue();
                spanFragment.mEnd = Integer.valueOf(split[i + 1]).intValue();
                this.mFragemntArray.add(spanFragment);
            }
        } catch (NumberFormatException e) {
            Log.e("AVSDK", " SpanMeta parseFragment NumberFormatException " + e);
            // A bad number drops every fragment, including those parsed before it, leaving the
            // list empty.
            this.mFragemntArray.clear();
        }
        if (this.mFragemntArray.size() == 0) {
            return;
        }
        // each fragment is limited by the start of the next one, the last one by the file size
        List<SpanFragment> list = this.mFragemntArray;
        SpanFragment lastFragment = list.get(list.size() - 1);
        lastFragment.mLimit = this.mFileSize;
        int nextStart = lastFragment.mStart;
        // For example, '0,100,500,600' with mFileSize 1000 gives a fragment from 0 to 100 limited
        // at 500 and one from 500 to 600 limited at 1000.
        for (int size = this.mFragemntArray.size() - 2; size >= 0; size--) {
            SpanFragment fragment = this.mFragemntArray.get(size);
            fragment.mLimit = nextStart;
            nextStart = fragment.mStart;
        }
    }

    public void initEmptyFragment() {
        // Replaces the whole list with a single default fragment.
        this.mFragemntArray = new LinkedList();
        SpanFragment spanFragment = new SpanFragment();
        this.mFragemntArray.add(spanFragment);
    }

    public boolean isComplete() {
        return this.mStatus.isComplete();
    }

    /**
     * Cuts the fragment at offset. The data before offset stays with the first part, and a new empty
     * fragment starts at offset. For example, limit 10 MB with offset at 4 MB gives parts of 4 MB, 2 MB and
     * 4 MB, so the new fragment is capped at 2 MB.
     */
    private SpanFragment splitFragmentNormal(SpanFragment spanFragment, int offset) {
        int indexOf = this.mFragemntArray.indexOf(spanFragment);
        SpanFragment head = new SpanFragment();
        head.mStart = spanFragment.mStart;
        // splitFragment calls this only when offset is at least 64 MB past the end, so the head
        // keeps its downloaded end.
        head.mEnd = Math.min(spanFragment.mEnd, offset);
        head.mLimit = offset;
        SpanFragment newFragment = new SpanFragment();
        newFragment.mStart = offset;
        newFragment.mEnd = offset;
        if (spanFragment.mLimit - offset > FRAGMENT_EXPECTED_SIZE) {
            int tailStart = offset + FRAGMENT_EXPECTED_SIZE;
            newFragment.mLimit = tailStart;
            SpanFragment tail = new SpanFragment();
            tail.mStart = tailStart;
            tail.mEnd = tailStart;
            tail.mLimit = spanFragment.mLimit;
            // Inserting tail, then the new fragment, then head at the same index leaves the order
            // head, new, tail, then the original, which is removed below.
            this.mFragemntArray.add(indexOf, tail);
        } else {
            newFragment.mLimit = spanFragment.mLimit;
        }
        this.mFragemntArray.add(indexOf, newFragment);
        this.mFragemntArray.add(indexOf, head);
        this.mFragemntArray.remove(spanFragment);
        return newFragment;
    }

    private SpanFragment splitFragmentReverseHead(SpanFragment spanFragment) {
        int indexOf = this.mFragemntArray.indexOf(spanFragment);
        try {
            // Only a gap with more than 3 MB free is cut: the downloaded part keeps 2 MB of room
            // and the rest becomes a separate empty fragment. For example, a fragment ending at 1
            // MB with limit 10 MB, when cut, gives a head limited at 3 MB and a new fragment
            // starting at 3 MB with limit 10 MB.
            if (spanFragment.getFreeSpaceSize() > FRAGMENT_EXPECTED_SPLIT_SIZE) {
                SpanFragment head = new SpanFragment();
                head.mStart = spanFragment.mStart;
                head.mEnd = spanFragment.mEnd;
                head.mLimit = spanFragment.mEnd + FRAGMENT_EXPECTED_SIZE;
                SpanFragment rest = new SpanFragment();
                rest.mStart = spanFragment.mEnd + FRAGMENT_EXPECTED_SIZE;
                rest.mEnd = spanFragment.mEnd + FRAGMENT_EXPECTED_SIZE;
                rest.mLimit = spanFragment.mLimit;
                this.mFragemntArray.add(indexOf, rest);
                this.mFragemntArray.add(indexOf, head);
                this.mFragemntArray.remove(spanFragment);
                return head;
            }
            // A smaller gap is returned unchanged.
            return spanFragment;
        } catch (Exception e) {
            Log.e("AVSDK", "SpanMeta splitFragmentReverseHead " + e);
            return null;
        }
    }

    private SpanFragment splitFragment(SpanFragment spanFragment, int offset) {
        if (offset < spanFragment.mStart || offset >= spanFragment.mLimit) {
            return null;
        }
        // An offset within 64 MB of the downloaded end counts as sequential reading, so the gap is
        // not split at offset.
        if (offset < spanFragment.mEnd + FRAGMENT_HEAD_MINIMUM_SIZE) {
            return splitFragmentReverseHead(spanFragment);
        }
        return splitFragmentNormal(spanFragment, offset);
    }

    public SpanFragment getFragment(int offset) {
        SpanFragment spanFragment = null;
        try {
            if (this.mFragemntArray.size() == 0) {
                // An empty list, as after a failed parse, is rebuilt with one default fragment
                // before the split.
                initEmptyFragment();
                return splitFragment(this.mFragemntArray.get(0), offset);
            }
            for (int index = 0; index < this.mFragemntArray.size(); index++) {
                SpanFragment candidate = this.mFragemntArray.get(index);
                // Only the fragment whose [start, limit) contains offset is considered. An offset at or
                // beyond the last limit returns null.
                if (offset >= candidate.mStart && offset < candidate.mLimit) {
                    spanFragment = splitFragment(candidate, offset);
                    return spanFragment;
                }
            }
            return spanFragment;
        } catch (Exception e) {
            Log.e("AVSDK", "SpanMeta getFragment " + e);
            return spanFragment;
        }
    }

    public boolean getFragmentGapRange(int offset, int[] range) {
        // getFragment may split the list, so the scan starts from the fragment it returned and
        // moves forward to the first fragment with free room; range then receives that gap's end
        // and limit.
        for (int indexOf = this.mFragemntArray.indexOf(getFragment(offset)); indexOf < this.mFragemntArray.size(); indexOf++) {
            SpanFragment spanFragment = this.mFragemntArray.get(indexOf);
            if (spanFragment != null && spanFragment.getFreeSpaceSize() > 0) {
                range[0] = spanFragment.mEnd;
                range[1] = spanFragment.mLimit;
                return true;
            }
        }
        return false;
    }

    public boolean hasData(int offset, int length) {
        long lastEnd = -1;
        long remaining = length;
        boolean found = false;
        int index = 0;
        try {
            while (index < this.mFragemntArray.size()) {
                long start = this.mFragemntArray.get(index).mStart;
                long end = this.mFragemntArray.get(index).mEnd;
                // For example, with fragments from 0 to 10 and from 10 to 20, hasData(5, 10) finds
                // 5 bytes in the first, leaves 5, then the contiguous second fragment brings
                // remaining to -5 and returns true.
                if (!found && offset >= start && offset < end) {
                    long available = end - offset;
                    // A strict comparison means that when the first fragment ends exactly at offset +
                    // length, the check falls through to the next fragment, which must then be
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
        // Equal sizes mark the item complete, including when both are 0; the status is stored only
        // when a caller commits it, as SpanCacheIndex.close does through the helper.
        if (this.mValidSize == this.mFileSize) {
            this.mStatus = SpanMetaStatus.COMPLETE;
        }
    }

    public String fragmentToString() {
        // An empty list writes an empty string, which parseFragment reads back as no fragments.
        if (this.mFragemntArray.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.mFragemntArray.get(0).toSaveString());
        for (int i = 1; i < this.mFragemntArray.size(); i++) {
            sb.append(",");
            sb.append(this.mFragemntArray.get(i).toSaveString());
        }
        String text = sb.toString();
        this.mFragemntArray.size();
        return text;
    }

    /**
     * Follows fragments that cover offset forward in list order. For example, with [0, 10) and [10,
     * 20), offset 5 returns 20. If no fragment covers offset, offset is returned unchanged.
     */
    public int getMaxCacheOffset(int offset) {
        for (int index = 0; index < this.mFragemntArray.size(); index++) {
            SpanFragment spanFragment = this.mFragemntArray.get(index);
            // The scan only moves forward, so a chain of adjacent fragments is followed only when
            // they appear in offset order.
            if (spanFragment.mStart <= offset && spanFragment.mEnd > offset) {
                offset = spanFragment.mEnd;
            }
        }
        return offset;
    }
}
