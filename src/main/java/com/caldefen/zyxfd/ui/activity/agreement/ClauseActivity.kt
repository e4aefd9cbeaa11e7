package com.caldefen.zyxfd.ui.activity.agreement

import android.app.Activity

/** 用户协议: not part of this code yet. */
class ClauseActivity : Activity()
