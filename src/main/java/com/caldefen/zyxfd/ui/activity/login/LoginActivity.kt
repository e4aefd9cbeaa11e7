package com.caldefen.zyxfd.ui.activity.login

import android.app.Activity

/** 登录: not part of this code yet. */
class LoginActivity : Activity()
