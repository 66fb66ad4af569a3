/*
 * Helpers that read the default time zone's offset at the current instant, either as whole hours
 * or to shift a local Date to UTC.
 */
package br.com.brirerix.android.welnolia.common.utils;

import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    public static int getTimeZoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        long offset =	timeZone.getOffset( (new Date()).getTime() );
        // Integer division truncates toward zero, so -10800000 ms gives -3 and 19800000 ms (5.5 h)
        // gives 5.
        offset = offset / (1000*60*60);
        return (int)offset;
    }

    public static Date toUtc(Date horaZonaLocal) {
        TimeZone timeZone = TimeZone.getDefault();
        long offset = timeZone.getOffset( (new Date()).getTime() );
        return new Date( horaZonaLocal.getTime() - offset );
    }
}
