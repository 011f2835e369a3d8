package com.welrerex.edui.ui.publish.site.pinyincity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于城市按首字母排序
 * 
 */
public class CharacterParser {
	private HanyuPinyinOutputFormat format;

	/**
	 * One format is built here and reused by every call: lowercase, with no tone marks.
	 */
	public CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so 绿 gives "lv" and each reading uses only the letters a–z.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Returns the pinyin of each Chinese character without tones (a polyphone gets its first
	 * reading), e.g. "北京" gives "beijing"; other characters are kept as they are.
	 */
	public String getSelling(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// This is null for characters with no reading, such as Latin letters and digits, and
			// after a format error. Those characters are copied unchanged.
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
