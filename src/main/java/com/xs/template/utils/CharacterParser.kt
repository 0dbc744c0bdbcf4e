/*
 * Converts text to toneless pinyin with one lazily created ICU transliterator. Han-Latin adds tone
 * marks, Latin-ASCII strips them, and removing spaces turns "中国" into "zhongguo". Spaces already
 * in the input are dropped as well.
 */
package com.xs.template.utils

import android.icu.text.Transliterator

/**
 * 汉字转拼音
 */
class CharacterParser private constructor() {
    private val transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII")

    /**
     * 整句转拼音（字与字之间无空格），非汉字原样保留
     */
    fun getSelling(chs: String): String = transliterator.transliterate(chs).replace(" ", "")

    companion object {
        private val parser by lazy { CharacterParser() }

        @JvmStatic
        fun getInstance(): CharacterParser = parser
    }
}
