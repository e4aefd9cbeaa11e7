/*
 * Drives HomeActivity under Robolectric against an ApiServer on the port BASE_URL names, checking
 * what the mine screen shows and opens for logged-out and logged-in tokens. The server reads the
 * test's users and channels live, so clearing them changes later answers. Replies reach the screen
 * through the main looper, so tests wait by idling it in waitFor and count handled answers through
 * ShadowLog; analytics calls are read from the MobclickAgent log tag and started screens from the
 * shadow activity.
 */
package com.caldefen.zyxfd.ui.activity.home

import android.app.AlertDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.zyxfd.R
import com.caldefen.zyxfd.constant.ApiConfig
import com.caldefen.zyxfd.server.ApiServer
import com.caldefen.zyxfd.ui.activity.VipActivity
import com.caldefen.zyxfd.ui.activity.agreement.ClauseActivity
import com.caldefen.zyxfd.ui.activity.agreement.PrivateActivity
import com.caldefen.zyxfd.ui.activity.login.LoginActivity
import com.caldefen.zyxfd.ui.adapter.MineAdapter
import com.caldefen.zyxfd.utils.SaveUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class Home4FragmentTest {
    private val avatar = ApiConfig.BASE_URL + "avatar.png"
    /**
     * Keys are the tokens the server accepts: t7 has remaining uses, tTime a member time, tNone
     * neither. The server stores into this same map, so edits and deregistration can be checked
     * here.
     */
    private val users = mutableMapOf(
        "t7" to ApiServer.User(7, "小明", avatar, member_type = 7, remain_num = 3),
        "tTime" to ApiServer.User(8, "小红", avatar, member_time = 1767225600),
        "tNone" to ApiServer.User(9, "小刚", avatar)
    )
    /**
     * The first two each differ from the third in one field, code or app_id, so examine becoming 1
     * shows the request matched on both.
     */
    private val channels = mutableListOf(
        ApiServer.Channel(260, "other", 2), ApiServer.Channel(261, "official", 3), ApiServer.Channel(260, "official", 1)
    )
    /**
     * JUnit makes a new instance per test, so each test starts its own server.
     */
    private val server = ApiServer(users, channels)

    /**
     * Frees the port so the next test's server can bind it.
     */
    @After
    fun stop() = server.stop()

    private fun launch(token: String? = null): HomeActivity {
        // Set before the activity is built so the screen finds it when its view is created; null
        // means logged out.
        SaveUtil.token = token
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    private fun loggedIn() = launch("t7").also { home -> waitFor { home.text(R.id.tvName) == "昵称：小明" } }

    private fun waitFor(done: () -> Boolean) {
        // 1000 rounds with 10 ms sleeps, about ten seconds, before failing.
        repeat(1000) {
            // Replies posted to the main looper, as OkHttpUtils.onMain does, run when it is idled
            // here.
            shadowOf(getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** The server answers the screen has logged so far. */
    private fun answers() = ShadowLog.getLogsForTag("test").count { it.msg.contains(" data:") }

    /**
     * onEvent is logged as, for example, "onEvent user_click {name=设置}", the map printed by its
     * toString.
     */
    private fun analytics() = ShadowLog.getLogsForTag("MobclickAgent").map { it.msg }

    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun HomeActivity.click(id: Int) = findViewById<View>(id)!!.performClick()

    /**
     * nextStartedActivity takes the next started intent off the queue, so each call sees a new one
     * and null means none was started.
     */
    private fun HomeActivity.opened() = shadowOf(this).nextStartedActivity?.component?.className

    private fun HomeActivity.labels() =
        (findViewById<RecyclerView>(R.id.rvMine)!!.adapter as MineAdapter).data.map { it.content }

    private fun HomeActivity.clickItem(position: Int) =
        findViewById<RecyclerView>(R.id.rvMine)!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /**
     * Null while the ImageView holds no BitmapDrawable, so waitFor keeps polling until an image is
     * set.
     */
    private fun HomeActivity.avatar() =
        (findViewById<ImageView>(R.id.head_view)!!.drawable as? BitmapDrawable)?.bitmap?.getPixel(1, 1)

    /**
     * ShadowAlertDialog tracks android.app.AlertDialog, which MMAlertDialog.showDialog builds.
     */
    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    private fun press(button: Int) {
        dialog()!!.getButton(button).performClick()
        // Idling runs work the button's listener posted before the test checks.
        shadowOf(getMainLooper()).idle()
    }

    private fun HomeActivity.assertLoggedOut() {
        assertNull(SaveUtil.token)
        waitFor { avatar() == 0xFF9E9E9E.toInt() }
        assertEquals("请先登录", text(R.id.tvName))
        assertEquals("升级VIP，享受更多专属特权", text(R.id.tvTime))
        assertEquals(listOf("专属权益"), labels())
    }

    @Test
    fun startsLoggedOut() {
        val home = launch()
        home.assertLoggedOut()
        assertEquals("版本号:V1.0.0", home.text(R.id.edition))
    }

    @Test
    fun profileShowsTheUserAndTheirTimeLine() {
        val times = mapOf(
            "t7" to "还剩3次使用次数",
            "tTime" to "2026-01-01 00:00",
            "tNone" to "升级VIP，享受更多专属特权"
        )
        // SimpleDateFormat, as in DateUtil, uses the default zone, so UTC pins tTime's expected
        // string.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        for ((token, time) in times) {
            val home = launch(token)
            waitFor { home.text(R.id.tvName) == "昵称：" + users[token]!!.name }
            waitFor { home.avatar() == 0xFF009688.toInt() }
            assertEquals(time, home.text(R.id.tvTime))
            // Logged-in users get 注销账户 after 专属权益; assertLoggedOut expects only the first.
            assertEquals(listOf("专属权益", "注销账户"), home.labels())
        }
    }

    @Test
    fun profileArrivingAfterTheScreenIsLeftIsDropped() {
        SaveUtil.token = "t7"
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // start issues one more request; its reply is handled only after destroy, since the looper
        // is not idled in between, and the test passes if that throws nothing.
        waitFor { answers() == 2 }
        (controller.get().supportFragmentManager.fragments[0] as Home4Fragment).start()
        controller.pause().stop().destroy()
        waitFor { answers() == 3 }
    }

    @Test
    fun profileWithoutDataKeepsTheScreen() {
        val home = loggedIn()
        // With no users the server answers status 0 and null data for every token.
        users.clear()
        val before = answers()
        (home.supportFragmentManager.fragments[0] as Home4Fragment).start()
        waitFor { answers() > before }
        assertEquals("昵称：小明", home.text(R.id.tvName))
        assertEquals("还剩3次使用次数", home.text(R.id.tvTime))
    }

    @Test
    fun auditFlagOfThisAppAndFlavorIsSaved() {
        launch("t7")
        // examine defaults to 0, so reaching 1 shows the matching channel's isAudit was saved.
        waitFor { SaveUtil.examine == 1 }
    }

    @Test
    fun profileEntryOpensInformationOrLogin() {
        // Each of these views opens login when logged out and information when logged in.
        val ids = listOf(R.id.lvInformation, R.id.set_up, R.id.img_mine_login)
        val loggedOut = launch()
        for (id in ids) {
            loggedOut.click(id)
            assertEquals(LoginActivity::class.java.name, loggedOut.opened())
        }
        // Logged-out clicks log no event, so all three counted below come from the logged-in
        // clicks.
        assertEquals(0, analytics().count { it.startsWith("onEvent") })
        val home = loggedIn()
        for (id in ids) {
            home.click(id)
            assertEquals(InformationActivity::class.java.name, home.opened())
        }
        assertEquals(3, analytics().count { it == "onEvent user_click {name=设置}" })
    }

    @Test
    fun agreementRowsOpenTheirScreens() {
        val home = launch()
        home.click(R.id.img_mine_private)
        assertEquals(PrivateActivity::class.java.name, home.opened())
        home.click(R.id.img_mine_register)
        assertEquals(ClauseActivity::class.java.name, home.opened())
    }

    @Test
    fun engineerBannerOpensEngineerScreen() {
        val home = launch()
        home.click(R.id.home_vip_top)
        assertEquals(EngineerH5Activity::class.java.name, home.opened())
        assertEquals(listOf("onEvent user_click {name=工程师}"), analytics().filter { it.startsWith("onEvent") })
    }

    @Test
    fun vipItemOpensVipOrLogin() {
        val loggedOut = launch()
        loggedOut.clickItem(0)
        assertEquals(LoginActivity::class.java.name, loggedOut.opened())
        // The event is logged even when the click leads to login.
        assertEquals(listOf("onEvent user_click {name=专属权益}"), analytics().filter { it.startsWith("onEvent") })
        val home = loggedIn()
        home.clickItem(0)
        assertEquals(VipActivity::class.java.name, home.opened())
    }

    @Test
    fun logoutIconAsksOnlyWhileLoggedIn() {
        // Logged out, the icon shows no dialog at all.
        launch().click(R.id.logout)
        assertNull(dialog())
        val home = loggedIn()
        home.click(R.id.logout)
        // Cancelling keeps the token.
        press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("t7", SaveUtil.token)
        home.click(R.id.logout)
        press(AlertDialog.BUTTON_POSITIVE)
        home.assertLoggedOut()
        assertEquals(LoginActivity::class.java.name, home.opened())
    }

    @Test
    fun deregistrationRemovesTheUser() {
        val home = loggedIn()
        home.clickItem(1)
        // The server removes the user only when the request's id equals the stored one, here t7's
        // id 7.
        press(AlertDialog.BUTTON_POSITIVE)
        // The token is cleared only after the server agrees, as refusedDeregistrationKeepsTheUser
        // shows.
        waitFor { SaveUtil.token == null }
        assertEquals(setOf("tTime", "tNone"), users.keys)
        home.assertLoggedOut()
        assertEquals(LoginActivity::class.java.name, home.opened())
    }

    @Test
    fun refusedDeregistrationKeepsTheUser() {
        val home = loggedIn()
        // Status 0 must leave the token, the name and the current screen unchanged.
        users.clear()
        val before = answers()
        home.clickItem(1)
        press(AlertDialog.BUTTON_POSITIVE)
        waitFor { answers() > before }
        assertEquals("t7", SaveUtil.token)
        assertEquals("昵称：小明", home.text(R.id.tvName))
        assertNull(home.opened())
    }

    @Test
    fun nicknameEditKeepsTheAvatarAndRefusesBlank() {
        val home = loggedIn()
        // A single space is blank, so the server refuses it and 小明 stays; 小李 is accepted.
        for (name in listOf(" ", "小李")) {
            home.click(R.id.tvName)
            (shadowOf(dialog()).view as EditText).setText(name)
            val before = answers()
            press(AlertDialog.BUTTON_POSITIVE)
            waitFor { answers() > before }
            assertEquals("昵称：" + users["t7"]!!.name, home.text(R.id.tvName))
        }
        assertEquals("小李", users["t7"]!!.name)
        // The server sets avatar from the request, null when the field is absent, so this holds
        // only if the edit sends the current avatar.
        assertEquals(avatar, users["t7"]!!.avatar)
    }

    @Test
    fun emptyChannelListSavesNoFlag() {
        // The channel answer then has status 1 but an empty array.
        channels.clear()
        val home = launch("t7")
        waitFor { answers() == 2 }
        assertEquals("昵称：小明", home.text(R.id.tvName))
        assertEquals(0, SaveUtil.examine)
    }

    @Test
    fun analyticsFollowsResumeAndPause() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        controller.pause()
        // substringBefore drops the logged context, leaving only the call names in order.
        assertEquals(listOf("onResume", "onPause"), analytics().map { it.substringBefore(' ') })
    }
}
