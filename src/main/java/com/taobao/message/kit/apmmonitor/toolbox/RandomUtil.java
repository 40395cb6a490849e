/*
 * Number helpers for sampling: a random integer in 1..max, a per-device bucket in 1..mod taken
 * from the utdid hash, and two distinct random entries from a list.
 */
package com.taobao.message.kit.apmmonitor.toolbox;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class RandomUtil {

    public static int getRandomNumberInRange(int max) {
        int randomNumber = -1;
        try {
            double random = Math.random();
            // Math.random is in [0,1), so truncating random*max gives 0..max-1 and the +1 shifts
            // that to 1..max; for max 100 and random 0.537 the result is 54.
            randomNumber = (int) (random * max) + 1;
            return randomNumber;
        } catch (Throwable e) {
            MessageLog.e("mmonitors", "SamplingManager get random number err", e);
        }
        return randomNumber;
    }

    public static int getUtdidModInRange(long mod) {
        int randomNumber = -1;
        try {
            long hash = hash(Env.getUtdid());
            // hash is never negative, so a nonzero mod gives 1..mod, and the same utdid always
            // gets the same bucket. A zero mod throws ArithmeticException, which is caught and
            // yields -1.
            randomNumber = (int) (hash % mod) + 1;
            return randomNumber;
        } catch (Throwable e) {
            MessageLog.e("mmonitors", "SamplingManager get random number err", e);
        }
        return randomNumber;
    }

    public static Pair<String, String> getTwoRandomString(List<String> list) {
        if (list != null && list.size() > 1) {
            Random random = new Random();
            // 使用 set 防止重复
            Set randomSet = new HashSet();
            // Keeps drawing indices until two distinct ones are held; the size check above
            // guarantees that two distinct indices exist.
            while (randomSet.size() < 2) {
                // 添加的值对应列表中的下标
                randomSet.add(random.nextInt(list.size()));
            }
            int[] randomIntArray = new int[randomSet.size()];
            int i = 0;
            for (Iterator iterator = randomSet.iterator(); iterator.hasNext(); ) {
                int ir = (Integer)iterator.next();
                randomIntArray[i] = ir;
                i++;
            }
            // HashSet iteration order is not the draw order, so which element comes first does not
            // follow which index was drawn first.
            return new Pair<>(list.get(randomIntArray[0]), list.get(randomIntArray[1]));
        }
        return null;
    }

    public static long hash(String string) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        long h = 0;
        int len = string.length();
        char[] chars = string.toCharArray();

        for (int i = 0; i < len; i++) {
            // Same polynomial as String.hashCode, but in a long with wrapping overflow; for
            // example, "ab" gives 31*97+98 = 3105.
            h = 31 * h + chars[i];
        }
        // Clearing the sign bit keeps the result non-negative for the modulo in
        // getUtdidModInRange.
        return h & Long.MAX_VALUE;
    }
}
