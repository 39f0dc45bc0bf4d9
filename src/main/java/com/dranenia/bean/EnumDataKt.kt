/*
 * Exposes a top-level array of seven Chinese label strings, reachable from Java as a static field
 * of EnumDataKt.
 */
@file:JvmName("EnumDataKt")

package com.dranenia.bean

val TYPES = arrayOf(
    "全屏（竖屏）",
    "全屏（横屏）",
    "弹窗（竖屏）",
    "弹窗（横屏）",
    "底部弹窗",
    "自定义View",
    "自定义View（Xml）"
)
