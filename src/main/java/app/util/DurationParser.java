/*
 * Converts between seconds and duration text using two parallel tables: NAMES[i] is the unit name
 * for SECONDS[i] seconds, from index 0 (second) to 3 (day). parse scans the text with PART and
 * maps each match's unit to an index, and format divides down from the largest unit in use. The
 * units count is fixed at construction and caps both directions. today is a separate static day
 * counter.
 */
package app.util;

import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes durations such as "1小时30分钟". The constructor's number is how many units
 * it uses, counted up from the second: 1 seconds only, 2 adds minutes, 3 hours, 4 days. Every
 * caller passes 4.
 */
public final class DurationParser {
    private static final String[] NAMES = {"秒", "分钟", "小时", "天"};
    private static final long[] SECONDS = {1, 60, 3600, 86400};
    /**
     * The unit group is optional and whitespace may sit between number and unit; find skips any
     * text between matches, so "设置禁言时间5分钟" reads as 300.
     */
    private static final Pattern PART = Pattern.compile("(\\d+)\\s*(天|小时|时|分钟|分|秒)?");

    public final int units;

    public DurationParser(int units) {
        // Clamps to 1..4: 0 becomes 1 and 9 becomes 4, which keeps SECONDS[units - 1] in format
        // within the table.
        this.units = Math.max(1, Math.min(units, NAMES.length));
    }

    /**
     * Adds up every number in the text with the unit that follows it; a number with no unit, or
     * with a unit this parser does not use, counts as seconds. "10分钟" gives 600, text without a
     * number 0.
     */
    public long parse(String text) {
        long total = 0;
        Matcher m = PART.matcher(text == null ? "" : text);
        while (m.find()) {
            long n = Long.parseLong(m.group(1));
            String unit = m.group(2) == null ? "秒" : m.group(2);
            // "小时" and a bare "时" both map to hours, and "分钟" and "分" both map to minutes.
            int index = unit.startsWith("天") ? 3 : unit.startsWith("小") || unit.equals("时") ? 2 : unit.startsWith("分") ? 1 : 0;
            // A unit beyond this parser's range counts 1 per number: with units 2, "2小时" adds 2,
            // not 7200.
            total += n * (index < units ? SECONDS[index] : 1);
        }
        return total;
    }

    /**
     * 5400 gives "1小时30分钟"; parts that are zero are left out, and 0 gives "0秒".
     */
    public String format(long seconds) {
        StringBuilder text = new StringBuilder();
        long rest = seconds;
        // Works by greedy division from the largest unit in use: 5400 gives 1 hour (rest 1800),
        // then 30 minutes (rest 0), and the zero seconds are dropped.
        for (int i = units - 1; i >= 0; i--) {
            long n = rest / SECONDS[i];
            rest %= SECONDS[i];
            if (n > 0) {
                text.append(n).append(NAMES[i]);
            }
        }
        return text.length() == 0 ? "0秒" : text.toString();
    }

    /**
     * The number of the current day in local time, counted from 1970-01-01.
     */
    public static int today() {
        long now = System.currentTimeMillis();
        // Shifting the UTC millis by the zone offset before dividing by 86400000, the milliseconds
        // in a day, makes the count roll over at local midnight.
        return (int) ((now + TimeZone.getDefault().getOffset(now)) / 86400000L);
    }
}
