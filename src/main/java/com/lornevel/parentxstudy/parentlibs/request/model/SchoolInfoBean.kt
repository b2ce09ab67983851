/*
 * School name and telephone as Strings; Serializable allows Java object serialization.
 */
package com.lornevel.parentxstudy.parentlibs.request.model

import java.io.Serializable

data class SchoolInfoBean(
    var schoolName: String,
    var schoolTel: String
):Serializable
