/*
 * Checks a mainland ID-card number in its 18-character or 15-digit form. Both forms need a real
 * birth date from 1900 up to today, which isValidDate reads from the date digits. The 18-character
 * form also needs its last character to equal the check code for the weighted sum of its first
 * seventeen digits.
 */
package com.college.courier.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验（15位和18位）
 */
public class IdentityCardHelper {

    /**
     * 18位号码前17位的加权因子
     */
    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * 校验码，下标为加权和除以11的余数
     */
    private static final String VERIFY_CODE = "10X98765432";

    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        idcard = idcard.trim();
        if (idcard.length() == 15) {
            // The short form has no check character; its date digits, e.g. "491231" in
            // "110105491231002", get "19" in front to give 19491231, and && keeps isValidDate from
            // parsing non-digits.
            return idcard.matches("\\d{15}") && isValidDate("19" + idcard.substring(6, 12));
        }
        if (idcard.length() != 18 || !idcard.substring(0, 17).matches("\\d{17}")
                || !isValidDate(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Worked for 11010519491231002: the weighted sum is 167, 167 % 11 = 2, and
            // VERIFY_CODE.charAt(2) is 'X'.
            sum += (idcard.charAt(i) - '0') * POWER[i];
        }
        // 末位的x按X处理
        return Character.toUpperCase(idcard.charAt(17)) == VERIFY_CODE.charAt(sum % 11);
    }

    /**
     * 出生日期（yyyyMMdd）是否真实存在且不晚于今天
     */
    private boolean isValidDate(String birthday) {
        if (Integer.parseInt(birthday.substring(0, 4)) < 1900) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing throws on dates such as 30 February or month 13 instead of rolling them
        // over; a birth date of today parses to its midnight and still passes.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
