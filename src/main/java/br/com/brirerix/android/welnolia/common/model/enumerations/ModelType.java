/*
 * Device model categories with integer codes; the code of ALL, 7, equals 1 | 2 | 4, the codes of
 * VEHICULAR, HANDHELD and PERSONAL combined.
 */
package br.com.brirerix.android.welnolia.common.model.enumerations;

public enum ModelType {

    UNKNOWN(0), VEHICULAR(1), HANDHELD(2), PERSONAL(4), ALL(7);

    public int getCode() {
        return code;
    }

    final int code;

    ModelType(int code) {
        this.code = code;
    }

    /**
     * Matches the exact code only: combinations other than 7, such as 3 or 5, and any unlisted
     * value return null.
     */
    public static ModelType getModelType(int code) {
        ModelType type = null;

        switch (code) {
            case 0:
                type = ModelType.UNKNOWN;
                break;

            case 1:
                type = ModelType.VEHICULAR;
                break;

            case 2:
                type = ModelType.HANDHELD;
                break;

            case 4:
                type = ModelType.PERSONAL;
                break;

            case 7:
                type = ModelType.ALL;
                break;
        }

        return type;
    }
}
