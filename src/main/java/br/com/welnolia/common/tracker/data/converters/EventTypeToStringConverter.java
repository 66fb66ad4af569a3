/*
 * Room converter pair that stores an EventType as its constant name and restores it with valueOf,
 * which throws on an unknown name; null passes through unchanged.
 */
package br.com.welnolia.common.tracker.data.converters;

import android.arch.persistence.room.TypeConverter;

import br.com.brirerix.android.welnolia.common.model.enumerations.EventType;

public class EventTypeToStringConverter {

    @TypeConverter
    public static String toName(EventType value) {
        return value == null ? null : value.name();
    }

    @TypeConverter
    public static EventType toEventType(String value) {
        return value == null ? null : EventType.valueOf(value);
    }
}
