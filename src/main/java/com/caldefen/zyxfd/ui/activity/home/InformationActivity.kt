package com.caldefen.zyxfd.ui.activity.home

import android.app.Activity

/** 个人信息: not part of this code yet. */
class InformationActivity : Activity()
