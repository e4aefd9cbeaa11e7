package com.caldefen.zyxfd.ui.activity.agreement

import android.app.Activity

/** 隐私协议: not part of this code yet. */
class PrivateActivity : Activity()
