/*
 * Serializable holder for one course's pricing, lesson counts and purchase status, so an instance
 * can travel in Intent extras or Bundles. The fixed serialVersionUID keeps serialized instances
 * readable as long as the fields stay compatible.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course

import java.io.Serializable

class NewCourseBean : Serializable {
    companion object {
        private val serialVersionUID: Long = 1
    }

    var year = 0
    var assessment = 0
    var courseType = 0
    //总共有几节课
    var seqTotalCount = 0
    /**
     * Reading courseId before it has been assigned throws UninitializedPropertyAccessException.
     */
    lateinit var courseId: String
    //总价
    var sumPrice: String? = null
    //折后的价格
    var afterDiscountAmount: String? = null
    var discountAmount2: String? = ""

    var buyAllSeq = 0
    //剩余价格
    var remainAmount2: String? = null
    var remainAmount: String? = null
    //剩余课时
    var seqRemainCount = 0
    var orderNo: String? = ""
    var isTemplateCourse = 0
    var buyStatus: Int = 0
    var buyStatusDesc: String? = ""
    var seasonId: String? = ""
    var subjectId: String? = ""
    var gradeId: String? = ""
    var level: String? = ""
    //课程顾问手机号
    var customServicePhone: String? = null
}
