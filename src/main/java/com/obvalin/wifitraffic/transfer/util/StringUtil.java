package com.obvalin.wifitraffic.transfer.util;

/**
 * 
 * 类说明：工具类
 */
public class StringUtil {
    /**
     * 去掉起始站点和终点站
     * 
     * @param str
     * @return
     */
    public static String wipeStartEndStation(String str) {
        // Removes each lazy "(x-y)" group, whose x holds no unmatched ")". Example: "Line 1(A-B)"
        // becomes "Line 1". A bracket left unbalanced afterward is handled by removeLastChar.
        String regex = "\\(([^()]|\\([^()]*\\))*?-.*?\\)";
        String tmp = str.replaceAll(regex, "");
        return removeLastChar(tmp);
    }

    public static String removeBracket(String str) {
        // Removes every "(...)" group, matching lazily up to the first ")".
        String regex = "\\(.*?\\)";
        return str.replaceAll(regex, "");
    }

    // 左右括号数量不一致时去掉最后一个字符
    private static String removeLastChar(String str) {
        int leftCount = 0;
        int rightCount = 0;
        for (int i = 0; i < str.length(); i++) {
            if ("(".equals(str.substring(i, i + 1))) {
                leftCount++;
            }
            if (")".equals(str.substring(i, i + 1))) {
                rightCount++;
            }
        }
        if (leftCount != rightCount) {
            return str.substring(0, str.length() - 1);
        } else {
            return str;
        }
    }
}
