/*
 * Stacks two TextViews vertically: the intro as given, and the main roles behind a label.
 */
package com.lanlatra.novel.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A book's intro and its main roles.
 */
class NewBookIntroView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val introView = TextView(context)
    private val mainRoleView = TextView(context)

    init {
        orientation = VERTICAL
        addView(introView)
        addView(mainRoleView)
    }

    fun setIntro(intro: String?) {
        introView.text = intro
    }

    fun setMainRole(mainRole: String?) {
        // Null, empty or whitespace-only roles clear the text rather than show the label alone;
        // "A" shows "主角:A".
        mainRoleView.text = if (mainRole.isNullOrBlank()) "" else "主角:$mainRole"
    }
}
