/*
 * Maps journey and visit events to integer codes and back, with the mapping written out in
 * switches rather than taken from ordinal(), so reordering the constants does not change their
 * codes.
 */
package br.com.brirerix.android.welnolia.common.model.enumerations;

/**
 * journey and visit events, with their integer codes.
 */
public enum EventType {

    BEGIN_JOURNEY,

    END_JOURNEY,

    BEGIN_VISIT,

    END_VISIT;

    /**
     * Returns the event for codes 0 to 3, for example 2 gives BEGIN_VISIT; any other code returns
     * null, so callers must check.
     */
    public static EventType getEventType(final int eventType) {

        EventType event = null;

        switch (eventType) {

            case 0: {
                event = BEGIN_JOURNEY;
                break;
            }
            case 1: {
                event = END_JOURNEY;
                break;
            }
            case 2: {
                event = BEGIN_VISIT;
                break;
            }
            case 3: {
                event = END_VISIT;
                break;
            }

        }

        return event;
    }

    /**
     * Inverse of getEventType, so getEventType(e.intValue()) returns e; -1 comes back only for a
     * constant that has no case here.
     */
    public int intValue() {

        int eventType = -1;

        switch (this) {
            case BEGIN_JOURNEY: {
                eventType = 0;
                break;
            }
            case END_JOURNEY: {
                eventType = 1;
                break;
            }
            case BEGIN_VISIT: {
                eventType = 2;
                break;
            }
            case END_VISIT: {
                eventType = 3;
                break;
            }
        }

        return eventType;
    }

}
