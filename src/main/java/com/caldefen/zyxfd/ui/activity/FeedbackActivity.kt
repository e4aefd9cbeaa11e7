package com.caldefen.zyxfd.ui.activity

import android.app.Activity

/** 意见反馈: not part of this code yet. */
class FeedbackActivity : Activity()
