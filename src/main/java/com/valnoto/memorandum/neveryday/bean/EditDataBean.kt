/*
 * Holds one block of a note, either text or an attachment with its local path and audio duration,
 * along with its text colour, size and creation time.
 */
package com.valnoto.memorandum.neveryday.bean

import android.graphics.Color
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EditDataBean(
    var attachMentType: String? = null,//附件类型
    var editTextStr: String? = null,//编写字符串
    var localPath: String? = null,//文件本地路径
    var textColor: Int = Color.parseColor("#787878"),
    var textSize: Float = 14f,
    var duration: Int=0,//音频时长
    var createTime:Long = 0L //创建时间
) : Parcelable
