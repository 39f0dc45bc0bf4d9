// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper): PinyinDict, a word dictionary added to the
// Pinyin configuration.
package com.github.promeg.pinyinhelper;

public interface PinyinDict {
}
