package com.caldefen.zyxfd.ui.activity

import android.app.Activity

/** 专属权益: not part of this code yet. */
class VipActivity : Activity()
