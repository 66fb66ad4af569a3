package br.com.brirerix.android.welnolia.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats the digits typed into a phone field with the Brazilian mask "(__) ____-____": area code
 * in parentheses, then 4 + 4 digits for a 10 digit number or 5 + 4 digits for an 11 digit (mobile)
 * number. Partial input is formatted as it grows and digits past the eleventh are dropped.
 */
public class PhoneNumberTextWatcher implements TextWatcher {

    private static final int MAX_DIGITS = 11;

    /**
     * Set while this watcher rewrites the text, because the rewrite calls it again.
     */
    private boolean isUpdating;

    /**
     * Returns only the digits of the text, without the mask.
     */
    public static String unmaskText(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isUpdating) {
            return;
        }

        String digits = unmaskText(s.toString());
        // Text without digits, such as the placeholder mask the page sets, stays as it is.
        if (digits.length() == 0) {
            return;
        }

        String formatted = format(digits);
        if (formatted.contentEquals(s)) {
            return;
        }

        isUpdating = true;
        s.replace(0, s.length(), formatted);
        isUpdating = false;
    }

    /**
     * Applies the mask to the digits, without trailing separators so that erasing removes a digit.
     */
    private static String format(String digits) {
        if (digits.length() > MAX_DIGITS) {
            digits = digits.substring(0, MAX_DIGITS);
        }

        int length = digits.length();
        StringBuilder formatted = new StringBuilder("(");

        if (length <= 2) {
            return formatted.append(digits).toString();
        }
        formatted.append(digits, 0, 2).append(") ");

        // The hyphen moves one place to the right once the eleventh digit arrives.
        int hyphenPosition = length == MAX_DIGITS ? 7 : 6;
        if (length <= hyphenPosition) {
            return formatted.append(digits, 2, length).toString();
        }
        return formatted.append(digits, 2, hyphenPosition)
                .append('-')
                .append(digits, hyphenPosition, length)
                .toString();
    }
}
