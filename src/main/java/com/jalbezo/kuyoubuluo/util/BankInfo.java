package com.jalbezo.kuyoubuluo.util;

/** Names the issuing bank from a card number's leading digits (a few well-known debit BINs). */
public final class BankInfo {
    private static final String[][] BINS = {
            {"622202", "工商银行"}, {"622848", "农业银行"}, {"621700", "建设银行"},
            {"436742", "建设银行"}, {"621661", "中国银行"}, {"622588", "招商银行"},
            {"622262", "交通银行"}, {"622150", "邮储银行"}, {"621799", "邮储银行"},
    };

    /** charBin holds the card number from offset on; "" when no prefix matches. */
    public static String getNameOfBank(char[] charBin, int offset) {
        String no = new String(charBin, offset, charBin.length - offset);
        for (String[] bin : BINS) {
            if (no.startsWith(bin[0])) return bin[1];
        }
        return "";
    }
}
