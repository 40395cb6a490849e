/*
 * Renders a countdown of days, hours, minutes and seconds into a TextView it creates itself.
 * Callers set the format, colors, sizes and target time, then call start, which derives the
 * remaining seconds from the current time and runs an Android CountDownTimer that ticks once per
 * second. Each tick, and the finish, recomputes the four fields in computeTime and rebuilds a
 * styled SpannableString in setCountTimeText. Numbers get the time color, bold and time size, and
 * the labels between them get the text color and text size.
 */
package com.taobao.taolive.room.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.gardelix.adapter.UserAccountAdapter;

public class CountDownText {
    /**
     * Seconds left; start overwrites whatever setTime stored, and each tick replaces it with the
     * whole seconds remaining.
     */
    private long remainingTime;
    private String dataFormat;
    private TextView mCountDownView;
    private CountDownTimer mCountDownTimer;
    /**
     * Target instant; start subtracts the adapter's current time and divides by 1000, so both must
     * use milliseconds.
     */
    private long mStartTime;
    /**
     * All four stay -1 until setDateFormat runs, or when a placeholder is absent.
     */
    private int dayIndex = -1;// 天所在的开始位置
    private int hourIndex = -1;// 时所在的开始位置
    private int minIndex = -1;// 分所在的开始位置
    private int secIndex = -1;// 秒所在的开始位置

    private static final int oneDay = 24 * 60 * 60;
    private static final int oneHour = 60 * 60;
    private static final int oneMin = 60;

    /**
     * Filled by computeTime from remainingTime and read only by setCountTimeText.
     */
    private long day, hour, min, sec;
    private String textColor, timeColor;
    private int textSize = 22;
    private int timeSize = 22;

    public CountDownText(Context context) {
        init(context);
    }

    public TextView getView() {
        return mCountDownView;
    }

    private void init(Context context) {
        mCountDownView = new TextView(context);
        mCountDownView.setGravity(Gravity.CENTER);
        mCountDownView.setIncludeFontPadding(false);
    }

    /**
     * 设置倒计时时间  单位为秒
     *
     * @param time
     */
    public void setTime(long time) {
        remainingTime = time;
    }

    /**
     * 设置时间格式 天 时 分 秒
     *
     * @param format
     */
    public void setDateFormat(String format) {
        // Only the first occurrence of each placeholder is recorded, while replace in
        // setCountTimeText substitutes every occurrence.
        this.dataFormat = format;
        dayIndex = dataFormat.indexOf("dd");
        hourIndex = dataFormat.indexOf("hh");
        minIndex = dataFormat.indexOf("mm");
        secIndex = dataFormat.indexOf("ss");
    }

    /**
     * 设置开始时间，倒计时方式为开始时间-当前时间
     *
     * @param startTime
     */
    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    /**
     * Returns without touching the text when the current time is negative or the target is less
     * than one whole second ahead; 1999 ms ahead yields 1 second.
     */
    public void start() {
        long startTime = UserAccountAdapter.getInstance().getCurrentTime();
        if (startTime < 0) {
            return;
        }
        long time = (mStartTime - startTime) / 1000;
        if (time <= 0) {
            return;
        }
        remainingTime = time;
        // Cancels a timer left from an earlier start so two timers never write to the same view.
        stop();
        mCountDownTimer = new CountDownTimer(remainingTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so 59,500 ms left shows as 59 seconds.
                remainingTime = millisUntilFinished / 1000;
                // 根据时间格式设置文案
                computeTime();
                setCountTimeText();
            }

            @Override
            public void onFinish() {
                // Forces zero so the final text shows all zeros rather than the last floored tick.
                remainingTime = 0;
                computeTime();
                // 根据时间格式设置文案
                setCountTimeText();
            }
        };
        mCountDownTimer.start();
    }

    public void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Span offsets come from the format string, so they match the output only while each value is
     * two characters wide. The code expects hh, mm and ss to be present, in that order.
     */
    private void setCountTimeText() {
        if (TextUtils.isEmpty(dataFormat)) {
            return;
        }
        String formatStr = new String(dataFormat);
        String dayStr;
        if (day >= 0 && day < 10) {
            dayStr = "0" + day;
        } else if (day < 0) {
            dayStr = "00";
        } else {
            dayStr = String.valueOf(day);
        }
        // Example: format "dd天 hh时 mm分 ss秒" with 90061 seconds left gives "01天 01时 01分 01秒", with
        // dayIndex 0, hourIndex 4, minIndex 8 and secIndex 12.
        formatStr = formatStr.replace("dd", dayStr);

        String hourStr;
        if (hour >= 0 && hour < 10) {
            hourStr = "0" + hour;
        } else if (hour < 0) {
            hourStr = "00";
        } else {
            hourStr = String.valueOf(hour);
        }
        formatStr = formatStr.replace("hh", hourStr);

        String minStr;
        if (min >= 0 && min < 10) {
            minStr = "0" + min;
        } else if (min < 0) {
            minStr = "00";
        } else {
            minStr = String.valueOf(min);
        }
        formatStr = formatStr.replace("mm", minStr);

        String secStr;
        if (sec >= 0 && sec < 10) {
            secStr = "0" + sec;
        } else if (sec < 0) {
            secStr = "00";
        } else {
            secStr = String.valueOf(sec);
        }
        formatStr = formatStr.replace("ss", secStr);
        SpannableString dateTime = new SpannableString(formatStr);
        // When dd is present, the label before it, the day digits and the gap up to hh are styled
        // here; otherwise everything before hh counts as label.
        if (dayIndex >= 0) {
            dateTime.setSpan(new ForegroundColorSpan(getTextColor()), 0, dayIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            dateTime.setSpan(new AbsoluteSizeSpan(textSize, false), dayIndex, dayIndex + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateTime.setSpan(new ForegroundColorSpan(getTimeColor()), dayIndex, dayIndex + 2,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            dateTime.setSpan(new StyleSpan(Typeface.BOLD), dayIndex, dayIndex + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateTime.setSpan(new AbsoluteSizeSpan(timeSize, false), dayIndex, dayIndex + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateTime.setSpan(new ForegroundColorSpan(getTextColor()), dayIndex + 2, hourIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            dateTime.setSpan(new AbsoluteSizeSpan(textSize, false), dayIndex + 2, hourIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            dateTime.setSpan(new ForegroundColorSpan(getTextColor()), 0, hourIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            dateTime.setSpan(new AbsoluteSizeSpan(textSize, false), hourIndex, hourIndex + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Each field gets time color, bold and time size, and the gap after it gets text color and
        // text size. SPAN_EXCLUSIVE_INCLUSIVE lets a color span also cover text inserted at its
        // end.
        dateTime.setSpan(new ForegroundColorSpan(getTimeColor()), hourIndex, hourIndex + 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        dateTime.setSpan(new StyleSpan(Typeface.BOLD), hourIndex, hourIndex + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateTime.setSpan(new AbsoluteSizeSpan(timeSize), hourIndex, hourIndex + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dateTime.setSpan(new ForegroundColorSpan(getTextColor()), hourIndex + 2, minIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        dateTime.setSpan(new AbsoluteSizeSpan(textSize, false), hourIndex + 2, minIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dateTime.setSpan(new ForegroundColorSpan(getTimeColor()), minIndex, minIndex + 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        dateTime.setSpan(new StyleSpan(Typeface.BOLD), minIndex, minIndex + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateTime.setSpan(new AbsoluteSizeSpan(timeSize), minIndex, minIndex + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dateTime.setSpan(new ForegroundColorSpan(getTextColor()), minIndex + 2, secIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        dateTime.setSpan(new AbsoluteSizeSpan(textSize, false), minIndex + 2, secIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dateTime.setSpan(new ForegroundColorSpan(getTimeColor()), secIndex, secIndex + 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        dateTime.setSpan(new StyleSpan(Typeface.BOLD), secIndex, secIndex + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateTime.setSpan(new AbsoluteSizeSpan(timeSize, false), secIndex, secIndex + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The trailing label runs from after the seconds to the end; dataFormat and formatStr have
        // equal length while each value is two characters.
        dateTime.setSpan(new ForegroundColorSpan(getTextColor()), secIndex + 2, dataFormat.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        dateTime.setSpan(new AbsoluteSizeSpan(textSize, false), secIndex + 2, formatStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mCountDownView.setText(dateTime);
    }

    /**
     * 90061 s gives 1 day (86400), then 1 hour (3600), then 1 minute (60), then 1 second.
     */
    private void computeTime() {
        day = remainingTime / oneDay;
        hour = (remainingTime - day * oneDay) / oneHour;
        min = (remainingTime - day * oneDay - hour * oneHour) / oneMin;
        sec = (remainingTime - day * oneDay - hour * oneHour - min * oneMin) % 60;
    }

    public void setTimeColor(String timeColor) {
        this.timeColor = timeColor;
    }

    public void setCountDownTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * Returns 0, a fully transparent ARGB color, when the string is empty, lacks a leading '#', or
     * fails to parse.
     */
    public int getTimeColor() {
        if (!TextUtils.isEmpty(timeColor) && timeColor.startsWith("#")) {
            int temp = getColor(timeColor);
            if (temp != Integer.MIN_VALUE) {
                return temp;
            }
        }
        return 0;
    }

    public int getTextColor() {
        if (!TextUtils.isEmpty(textColor) && textColor.startsWith("#")) {
            int temp = getColor(textColor);
            if (temp != Integer.MIN_VALUE) {
                return temp;
            }
        }
        return 0;
    }

    /**
     * Sizes take effect on the next rebuild of the text.
     */
    public void setFontSize(int sizeInPx) {
        textSize = sizeInPx;
    }

    public void setTimeFontSize(int sizeInPx) {
        timeSize = sizeInPx;
    }

    /**
     * Does the same as stop; the TextView stays and can still be added to a layout.
     */
    public void destroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Color.parseColor throws on strings it cannot parse, so any exception maps to defaultColor,
     * as does null or empty input.
     */
    public int getColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * Integer.MIN_VALUE is the failure marker that getTimeColor and getTextColor test for.
     */
    public int getColor(String color) {
        return getColor(color, Integer.MIN_VALUE);
    }
}
