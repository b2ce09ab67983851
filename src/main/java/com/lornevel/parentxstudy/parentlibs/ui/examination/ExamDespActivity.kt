/*
 * Shows the result instructions web page. The start method packs season, grade, subject and course
 * type into Intent extras. onCreate reads them back, builds the page URL with
 * ParentUtils.buildResultInstructionUrl, and loads it in a WebView with JavaScript and DOM storage
 * on.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils

/**
 * How an assessment result is to be read: the result instructions page of the course season,
 * grade and subject, opened from the help icon of the result screen.
 */
class ExamDespActivity : ParentActivity() {

    companion object {
        /**
         * Runs on the caller's context. The extra keys written here must match the ones onCreate
         * reads, or the URL is built from nulls and 0.
         */
        fun start(context: Context, classSeasonId: String?, gradeId: String?, subjectId: String?, stuCourseId: String?, year: String?, courseType: Int) {
            val intent = Intent(context, ExamDespActivity::class.java)
            intent.putExtra("classSeasonId", classSeasonId)
            intent.putExtra("gradeId", gradeId)
            intent.putExtra("subjectId", subjectId)
            // An Int extra, read back with getIntExtra and a default of 0.
            intent.putExtra("courseType", courseType)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_desp)
        initHeader("测评说明")
        // Fails with an exception if the layout lacks this id.
        val webView = findViewById<WebView>(R.id.web_exam_desp)!!
        // The page's own scripts need JavaScript and DOM storage to run.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // With a WebViewClient set, links the page follows load in this view instead of leaving
        // the activity.
        webView.setWebViewClient(WebViewClient())
        // A missing string extra arrives as null, and a missing courseType arrives as 0.
        webView.loadUrl(ParentUtils.buildResultInstructionUrl(intent.getStringExtra("classSeasonId"), intent.getStringExtra("gradeId"),
                intent.getStringExtra("subjectId"), intent.getIntExtra("courseType", 0)))
    }
}
