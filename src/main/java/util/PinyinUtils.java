/*
 * Converts text to lowercase pinyin without tones, character by character, writing ü as v.
 * Characters pinyin4j cannot convert, such as digits or Latin letters, are copied unchanged, and
 * syllables are joined without separators.
 */
package util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：汉字换成不带声调的全拼，其他字符原样保留
 */
public class PinyinUtils {

    public static String getPingYin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder pinyin = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] all = null;
            try {
                all = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // If the format is rejected, all stays null and the character is copied unchanged.
                e.printStackTrace();
            }
            if (all != null && all.length > 0) {
                // For a character with several readings only the first is used; "中国" becomes
                // "zhongguo".
                pinyin.append(all[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
