// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper): Pinyin, whether a character is Chinese
// and its pinyin (upper case, no tone, ü as V), handed on to pinyin4j.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

public final class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    private static Config config = new Config();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    public static void init(Config config) {
        Pinyin.config = config == null ? new Config() : config;
    }

    public static Config newConfig() {
        return new Config();
    }

    private static String[] readings(char c) {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isChinese(char c) {
        String[] readings = readings(c);
        return readings != null && readings.length > 0;
    }

    /** The first reading of a Chinese character; any other character as it is. */
    public static String toPinyin(char c) {
        String[] readings = readings(c);
        return readings != null && readings.length > 0 ? readings[0] : String.valueOf(c);
    }

    public static final class Config {
        /**
         * The dictionaries are stored, but no method here reads them, so they change no result.
         */
        private final List<PinyinDict> dicts = new ArrayList<>();

        public Config with(PinyinDict dict) {
            if (dict != null) dicts.add(dict);
            return this;
        }
    }
}
