/*
 * Defines four integer category constants and an IntDef annotation, so lint flags other values
 * passed where this annotation marks an Int.
 */
package com.valnoto.memorandum.neveryday.bean

import androidx.annotation.IntDef

@IntDef(
    CategoryType.ESSAY,
    CategoryType.WORK,
    CategoryType.TODO,
    CategoryType.CUSTOM
)
@Retention(AnnotationRetention.RUNTIME)
annotation class CategoryType {
    companion object {
        const val ESSAY = 1
        const val WORK = 2
        const val TODO = 3
        const val CUSTOM = 4
    }
}
