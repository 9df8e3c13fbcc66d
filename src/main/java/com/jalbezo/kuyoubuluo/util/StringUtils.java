package com.jalbezo.kuyoubuluo.util;

import java.util.Collection;

public final class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True for null or an empty list. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** Keeps the last four digits of a card number: "**** **** **** 1234". */
    public static String hideCardNo(String cardNo) {
        if (isEmpty(cardNo) || cardNo.length() <= 4) return cardNo;
        return "**** **** **** " + cardNo.substring(cardNo.length() - 4);
    }
}
