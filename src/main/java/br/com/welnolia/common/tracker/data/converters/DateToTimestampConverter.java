/*
 * Room type converter pair mapping a Date to its epoch-millisecond Long and back, with null
 * passing through unchanged in both directions.
 */
package br.com.welnolia.common.tracker.data.converters;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

public class DateToTimestampConverter {

    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
