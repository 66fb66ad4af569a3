/*
 * Result and error codes, each constant carrying a fixed integer code, with getExceptionEnum
 * turning a raw integer back into a constant. Negative codes from -3 to -1 and non-negative ones
 * share one number space, and the numbering has gaps at 6 to 11, 15, 17 to 19, 21 to 23, 26 and
 * 27.
 */
package br.com.brirerix.android.welnolia.common.model.enumerations;

public enum ExceptionEnum {

    COMMUNICATION_ERROR(-3),
    NO_SERVER_RESPONSE(-2),
    NO_INTERNET_CONNECTION(-1),
    SUCCESS(0),
    LOGIN_ERROR(1),
    INVALID_TOKEN(2),
    GENERATE_TOKEN_ERROR(3),
    TRACKER_NOT_FOUND(4),
    GENERIC_ERROR(5),
    NO_DEFINED_CLASS_FOR_TRACKER(12),

    IMEI_INVALID(13),
    PHONE_INVALID(14),

    UNAUTHORIZED_CHECKING(16),

    DEVICES_LIMIT_FOR_PLAN_REACHED(20),

    LOGIN_ERROR_NOT_ALLOWED_APP(24),

    USER_IS_BLOCKED(25),

    USER_IS_INACTIVE(28)
    ;

    /**
     * Numeric value matched by getExceptionEnum; each constant's code equals the case label that
     * returns it there.
     */
    private final int code;

    private ExceptionEnum(final int t) {
        this.code = t;

    }

    public int getCode() {
        return code;
    }

    /**
     * Looks up the constant whose code equals value through an explicit switch; res starts as
     * GENERIC_ERROR, so any code with no case, such as 7 or 30, yields GENERIC_ERROR rather than
     * null, just as 5 does.
     */
    public static ExceptionEnum getExceptionEnum(final int value) {
        ExceptionEnum res = ExceptionEnum.GENERIC_ERROR;

        // A constant added to the enum also needs a case here, otherwise its code is read back as
        // GENERIC_ERROR.
        switch (value) {

            case -3: {
                res = ExceptionEnum.COMMUNICATION_ERROR;
                break;
            }
            case -2: {
                res = ExceptionEnum.NO_SERVER_RESPONSE;
                break;
            }
            case -1: {
                res = ExceptionEnum.NO_INTERNET_CONNECTION;
                break;
            }
            case 0: {
                res = ExceptionEnum.SUCCESS;
                break;
            }
            case 1: {
                res = ExceptionEnum.LOGIN_ERROR;
                break;
            }
            case 2: {
                res = ExceptionEnum.INVALID_TOKEN;
                break;
            }
            case 3: {
                res = ExceptionEnum.GENERATE_TOKEN_ERROR;
                break;
            }
            case 4: {
                res = ExceptionEnum.TRACKER_NOT_FOUND;
                break;
            }
            case 5: {
                res = ExceptionEnum.GENERIC_ERROR;
                break;
            }
            case 12: {
                res = ExceptionEnum.NO_DEFINED_CLASS_FOR_TRACKER;
                break;
            }

            case 13: {
                res = ExceptionEnum.IMEI_INVALID;
                break;
            }
            case 14: {
                res = ExceptionEnum.PHONE_INVALID;
                break;
            }
            case 16: {
                res = ExceptionEnum.UNAUTHORIZED_CHECKING;
                break;
            }
            case 20: {
                res = ExceptionEnum.DEVICES_LIMIT_FOR_PLAN_REACHED;
                break;
            }
            case 24: {
                res = ExceptionEnum.LOGIN_ERROR_NOT_ALLOWED_APP;
                break;
            }
            case 25: {
                res = ExceptionEnum.USER_IS_BLOCKED;
                break;
            }
            case 28: {
                res = ExceptionEnum.USER_IS_INACTIVE;
                break;
            }

        }
        return res;
    }

}
