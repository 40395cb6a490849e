/*
 * Rescales dimension values through an optional pluggable Scaler and picks between per-mode
 * alternatives. One lazily created instance is shared, and numeric and string conversions are
 * memoised in static concurrent maps keyed by the input, so a repeated input is served from the
 * cache instead of being scaled again. Without a scaler every format call returns its input
 * unchanged, while the mode-based selectors read only the mode field.
 */
package com.taobao.android.dinamicx.monitor;

import com.taobao.android.dinamicx.DXEngineContext;
import com.taobao.android.dinamicx.log.DXLog;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DXNumberFormatter {
    private static volatile DXNumberFormatter instance;

    /**
     * Static, so entries are shared process-wide and nothing here evicts them; 512 is only the
     * initial capacity.
     */
    private static final Map<String, String> stringCache = new ConcurrentHashMap<String, String>(512);
    private static final Map<Double, Double> doubleCache = new ConcurrentHashMap<Double, Double>(512);

    /**
     * scale maps a raw value to its adapted size, and getScalePrecision supplies what getMode
     * reports whenever a scaler is set.
     */
    public static interface Scaler {
        double scale(double px);

        /**
         * 返回格式化模式
         */
        int getScalePrecision();
    }

    private Scaler formatter;

    /**
     * Read by the OrDefault and ByMode methods: 4 picks the compat or default value, 3 the a
     * value, 2 the wa value, 0 the scale value, and any other value the normal one.
     */
    private int mode = 1;

    public static DXNumberFormatter getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (DXNumberFormatter.class) {
                if (instance == null) {
                    instance = new DXNumberFormatter();
                    return instance;
                }
            }
        }
        return instance;
    }

    public int getMode() {
        if (formatter == null) {
            return mode;
        }
        return formatter.getScalePrecision();
    }

    public Double formatDouble(Double originValue) {
        if (formatter == null) {
            return originValue;
        }

        if (doubleCache.containsKey(originValue)) {
            return doubleCache.get(originValue);
        }

        Double result = formatter.scale(originValue);
        // Rounds the scaled value half-up to one decimal, so a scaled 12.25 becomes 12.3, and that
        // rounded value is what gets cached.
        Double resultDouble = new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        doubleCache.put(originValue, resultDouble);
        return resultDouble;
    }

    public Double formatDoubleOrDefault(Double originValue, Double defaultValue) {
        if (mode == 4) {
            return defaultValue;
        }
        return formatDouble(originValue);
    }

    public Double formatDoubleByMode(Double scaleValue, Double normalValue, Double waTimeValue, Double aTimeValue, Double compatValue) {
        if (mode == 4) {
            return compatValue;
        } else if (mode == 3) {
            return aTimeValue;
        } else if (mode == 2) {
            return waTimeValue;
        } else if (mode == 0) {
            return scaleValue;
        }
        return normalValue;
    }

    public String formatString(String textSize) {
        if (formatter == null) {
            return textSize;
        }
        String textSize1 = "";
        if (stringCache.containsKey(textSize)) {
            return stringCache.get(textSize);
        }
        try {
            Double result;
            // Suffix checks use contains and replace, so every occurrence of the marker is removed
            // before parsing; np keeps its suffix in the output while ap and bare numbers come
            // back without one.
            if (textSize.contains("np")) {
                double value = Double.parseDouble(textSize.replace("np", ""));
                result = formatter.scale(value);
                // Locale.CHINA fixes the decimal separator as a dot; if scale returns 13.5, "12np"
                // becomes "13.5np".
                textSize1 = String.format(Locale.CHINA, "%.1f", result) + "np";
                stringCache.put(textSize, textSize1);
            } else if (textSize.contains("ap")) {
                String applyText = textSize.replace("ap", "");
                double value = Double.parseDouble(applyText);
                result = formatter.scale(value);
                textSize1 = String.format(Locale.CHINA, "%.1f", result);
                // "12ap"与"12"共用同一缓存结果
                stringCache.put(textSize, textSize1);
                stringCache.put(applyText, textSize1);

            } else {
                double value = Double.parseDouble(textSize);
                result = formatter.scale(value);
                textSize1 = String.format(Locale.CHINA, "%.1f", result);
                stringCache.put(textSize, textSize1);
                // Mirrors the ap branch: "12" also fills the "12ap" entry with the same unsuffixed
                // result.
                stringCache.put(textSize + "ap", textSize1);
            }

        } catch (NumberFormatException exception) {
            // Unparsable text is returned unchanged and cached, so later calls with the same text
            // skip both parsing and the debug log.
            textSize1 = textSize;
            // 记录写法错误
            if (DXEngineContext.isDebug()) {
                DXLog.error("DinamicX", new String[]{textSize, "写法错误，解析出错"});
            }
            stringCache.put(textSize, textSize1);
        }
        return textSize1;
    }

    public String formatStringOrDefault(String originStr, String defaultStr) {
        if (mode == 4) {
            return defaultStr;
        }
        return formatString(originStr);
    }

    public String formatStringByMode(String scaleStr, String normalStr, String waStr, String aStr, String compatStr) {
        if (mode == 4) {
            return compatStr;
        } else if (mode == 3) {
            return aStr;
        } else if (mode == 2) {
            return waStr;
        } else if (mode == 0) {
            return scaleStr;
        }
        return normalStr;
    }
}
