/*
 * Shows Home4Fragment by adding it to the content view on first creation.
 */
package com.caldefen.zyxfd.ui.activity.home

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * The launcher; it hosts the "mine" tab.
 */
class HomeActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment, so adding again would stack a
        // second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, Home4Fragment.newInstance()).commit()
        }
    }
}
