package com.caldefen.zyxfd.ui.activity.home

import android.app.Activity

/** 工程师: not part of this code yet. */
class EngineerH5Activity : Activity()
