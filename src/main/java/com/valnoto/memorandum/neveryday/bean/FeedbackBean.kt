package com.valnoto.memorandum.neveryday.bean

/**
 * Body of the feedback form (gj_app/v1/feedback/add.json): the text and the app it came from.
 */
class FeedbackBean {
    /**
     * Both fields are null until the caller sets them.
     */
    var content: String? = null
    var appSource: String? = null
}
