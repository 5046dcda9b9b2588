package com.dh.m3g.tjl.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Day arithmetic on epoch millis, shifted into the default time zone.
 */
public class TimeUtil {

	private static final int SECONDS_IN_DAY = 60 * 60 * 24;
	private static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;
	private static final SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
    /**
     * The delta check rejects pairs 24 hours or more apart early. Both instants must also share a
     * local day index, so 23:00 and 01:00 the next day give false.
     */
    public static boolean isSameDayOfMillis(final long oneMills, final long theOtherMills) {
        long delta = oneMills - theOtherMills;
        if(delta < MILLIS_IN_DAY && (delta > -MILLIS_IN_DAY) && toDay(oneMills) == toDay(theOtherMills)) {
            return true;
        }
        return false;
    }
    
    // Day index in the default time zone
    private static long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }
    
    /**
     * Counts calendar-day boundaries rather than elapsed time: 23:00 and 01:00 the next day give
     * 1, even though they are only two hours apart.
     */
    public static long differDays(long one, long other) {
        return toDay(one) - toDay(other);
    }
    
    /**
     * Creates a new format on each call, using the default locale and time zone.
     */
    public static String getNormalTime(long milles) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(milles));
    }

}
