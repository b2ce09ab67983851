/*
 * Title and time, both kept as plain String; equality compares both fields.
 */
package com.lornevel.parentxstudy.parentlibs.request.model

data class RecordDetailBean(
    var title: String,
    var time: String
)
