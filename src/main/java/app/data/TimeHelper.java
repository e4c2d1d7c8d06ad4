package app.data;

import java.util.Date;

public class TimeHelper {
    // .NET ticks (100 ns since 0001-01-01) at 1970-01-01
    private static final long TICKS_AT_EPOCH = 621355968000000000L;

    /**
     * A duration in seconds as text, e.g. 4500 gives "1 giờ 15 phút" and 45 gives "45 giây".
     */
    public String formatDuration(long seconds) {
        if (seconds < 60) {
            return seconds + " giây";
        }
        long minutes = Math.round(seconds / 60.0);
        long hours = minutes / 60;
        minutes = minutes % 60;
        if (hours == 0) {
            return minutes + " phút";
        }
        return minutes == 0 ? hours + " giờ" : hours + " giờ " + minutes + " phút";
    }

    /**
     * The server's tick count (.NET DateTime ticks) as a Date.
     */
    public Date ticksToDate(long ticks) {
        return new Date((ticks - TICKS_AT_EPOCH) / 10000);
    }
}
