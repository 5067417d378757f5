/*
 * Formats byte counts with 1024-based units from B to TB. The result can be whole units, one
 * decimal place, or a separate unit and value, and all of these come from the same OneKB..OneTB
 * thresholds.
 */
package com.obtazo.swiftlink.util;

import java.text.DecimalFormat;

public class SpaceFormatUtil {

    /**
     * Each larger threshold is computed once at class load from the one before it, so OneMB is
     * 1,048,576 and OneTB is 1024 to the fourth power.
     */
    public static long OneKB = 1024;

    public static long OneMB = OneKB * OneKB;

    public static long OneGB = OneMB * OneKB;

    public static long OneTB = OneGB * OneKB;

    public static final String B = "B";

    public static final String KB = "KB";

    public static final String MB = "MB";

    public static final String GB = "GB";

    public static final String TB = "TB";

    /**
     * Integer division truncates, so 1572864 bytes gives "1 MB".
     */
    public static String toString(long space) {
        if (space < OneKB)
            return String.format("%d %s", space, B);
        else if (space < OneMB)
            return String.format("%d %s", space / OneKB, KB);
        else if (space < OneGB)
            return String.format("%d %s", space / OneMB, MB);
        else if (space < OneTB)
            return String.format("%d %s", space / OneGB, GB);
        else
            return String.format("%d %s", space / OneTB, TB);
    }

    /**
     * Bytes and KB stay whole numbers. From MB up, one decimal is shown in the default locale's
     * format, so 1572864 gives "1.5 MB".
     */
    public static String toStringFloat(long space) {
        if (space < OneKB)
            return String.format("%d %s", space, B);
        else if (space < OneMB)
            return String.format("%d %s", space / OneKB, KB);
        else if (space < OneGB)
            return String.format("%.1f %s", space * 1.0f / OneMB, MB);
        else if (space < OneTB)
            return String.format("%.1f %s", space * 1.0f / OneGB, GB);
        else
            return String.format("%.1f %s", space * 1.0f / OneTB, TB);
    }

    /**
     * Any unit string other than B, KB, MB or GB, including null, is treated as TB; pair it with
     * getSpaceUnit to get a matching unit.
     */
    public static float convertSpace(long space, String spaceUnit) {
        if (B.equals(spaceUnit))
            return space;
        else if (KB.equals(spaceUnit))
            return space * 1.0f / OneKB;
        else if (MB.equals(spaceUnit))
            return space * 1.0f / OneMB;
        else if (GB.equals(spaceUnit))
            return space * 1.0f / OneGB;
        else
            return space * 1.0f / OneTB;
    }

    public static String getSpaceUnit(long space) {
        if (space < OneKB)
            return B;
        else if (space < OneMB)
            return KB;
        else if (space < OneGB)
            return MB;
        else if (space < OneTB)
            return GB;
        else
            return TB;
    }

    /**
     * The loop counts how many times the value can be divided by 1024 before it reaches zero, and
     * that picks the unit index. For example, 1536 gives unit 2 and "1.5 KB", while 0 still runs
     * once and gives "0.0 B".
     */
    public static String getSpace(long space) {
        int unit = 0;
        long scale = space;
        do{
            scale /= 1024;
            ++unit;
        } while (scale > 0);

        DecimalFormat df = new DecimalFormat("0.0");
        double num = space * 1f / Math.pow(1024,unit-1);
        return df.format(num) + " " + Unit.values()[unit -1 ];
    }

    /**
     * The order must follow powers of 1024, because getSpace indexes this enum by exponent.
     */
    enum Unit{B, KB, MB, GB, TB}
}
