package com.fensanix.framework.util.feedback.preference

import android.content.Context

/**
 * Whether to ask the user for feedback: until they dismiss the prompt.
 */
class FeedbackPromptPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("feedback_prompt", Context.MODE_PRIVATE)

    fun showPrompt(): Boolean = preferences.getBoolean(SHOW, true)

    fun dismissPrompt() {
        preferences.edit().putBoolean(SHOW, false).apply()
    }

    private companion object {
        const val SHOW = "show"
    }
}
