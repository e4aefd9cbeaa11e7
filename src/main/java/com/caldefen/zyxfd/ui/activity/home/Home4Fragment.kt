/*
 * Drives the account page: it shows the user's avatar, nickname and membership status, a short
 * menu, and links to login, profile, agreements, VIP and feedback screens. On every resume,
 * start() fetches the user detail with the saved token and fills the header, while getChannel()
 * saves an audit flag from a separate request. start() stores the user id and avatar in fields
 * that requestLogout() and editName() send later. Until a detail response has arrived, those
 * requests send 0 and an empty avatar. Logging out and account deletion both clear the token, log
 * out the chat client and call start() again, which resets the header to its logged-out state.
 */
package com.caldefen.zyxfd.ui.activity.home

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.mumu.dialog.MMAlertDialog
import com.umeng.analytics.MobclickAgent
import com.caldefen.zyxfd.R
import com.caldefen.zyxfd.base.BaseApplication
import com.caldefen.zyxfd.base.BaseFragment
import com.caldefen.zyxfd.bean.ChannelBean
import com.caldefen.zyxfd.bean.PublicBean
import com.caldefen.zyxfd.bean.UserDetailBean
import com.caldefen.zyxfd.bean.UserEdit
import com.caldefen.zyxfd.constant.ApiConfig
import com.caldefen.zyxfd.ui.activity.FeedbackActivity
import com.caldefen.zyxfd.ui.activity.VipActivity
import com.caldefen.zyxfd.ui.activity.agreement.ClauseActivity
import com.caldefen.zyxfd.ui.activity.agreement.PrivateActivity
import com.caldefen.zyxfd.ui.activity.login.LoginActivity
import com.caldefen.zyxfd.ui.adapter.MineAdapter
import com.caldefen.zyxfd.utils.APKVersionCodeUtils
import com.caldefen.zyxfd.utils.DateUtil
import com.caldefen.zyxfd.utils.Logger
import com.caldefen.zyxfd.utils.OkHttpUtils
import com.caldefen.zyxfd.utils.SaveUtil
import com.caldefen.zyxfd.utils.click
import com.caldefen.zyxfd.utils.isNotNull
import org.json.JSONObject

/**
 * Account tab fragment; the layout comes from layoutId(), and the base class calls initData(),
 * initView() and start().
 */
class Home4Fragment :BaseFragment() {
    companion object {
        /**
         * Takes no arguments, so every instance starts with userId 0 and an empty avatar until
         * start() gets a response.
         */
        fun newInstance(): Home4Fragment {
            return Home4Fragment()
        }
    }

    /**
     * 用户id
     */
    private var userId = 0

    /**
     * Backs the adapter; the item-click handler looks up entries by adapter position, so this list
     * must always match what the adapter shows.
     */
    private val mList: MutableList<PublicBean> = mutableListOf()
    private var mAdapter: MineAdapter = MineAdapter()

    /**
     * Sent as the avatar by editName(), so a rename made before any detail response sends an empty
     * value.
     */
    private var imgStr:String = ""   //头像地址

    /**
     * Both requests run again on each resume, so the page reflects a login or a profile edit made
     * on another screen; the two responses can arrive in either order.
     */
    override fun onResume() {
        super.onResume()
        start()
        getChannel()
        MobclickAgent.onResume(activity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(activity)
    }

    /**
     * Builds the menu once before any network reply, so the list is never empty on first display.
     */
    override fun initData() {
        initList()
    }

    /**
     * Clears before adding, so calling it again after each detail response does not duplicate
     * rows; a logged-out user gets 1 item, a logged-in user gets 2.
     */
    fun initList() {
        mList.clear()
        mList.add(PublicBean(R.drawable.img_mine_vip, "专属权益"))
        if (SaveUtil.token.isNotNull()) {
            mList.add(PublicBean(R.drawable.img_mine_selete, "注销账户"))
        }
        mAdapter.setList(mList)
    }

    /**
     * 日志中隐去token
     */
    private fun JSONObject.withoutToken(): JSONObject =
        JSONObject(toString()).apply { remove("token") }

    /**
     * 判断会员，保存审核状态
     */
    private fun getChannel() {
        // Runs only while a token is saved; the request body carries the token, a fixed app id and
        // the build flavor.
        if (isNotNull(SaveUtil.token)) {
            val json = JSONObject()
            json.put("token", SaveUtil.token)
            json.put("app_id", 260)
            json.put("code", APKVersionCodeUtils.getFlavor())
            // Logs a copy with the token removed, while the request itself still sends the token.
            Logger.d("test", "判断会员+++++ json:${json.withoutToken()}")
            OkHttpUtils.getInstance().postJson(
                ApiConfig.requestChannel,
                json.toString(),
                object : OkHttpUtils.HttpCallBack() {

                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "判断会员+++++ data:$data")
                        val dataBean =
                            Gson().fromJson(
                                data.toString(),
                                ChannelBean::class.java
                            )
                        if (!dataBean.data.isNullOrEmpty()) {
                            // Only the first channel entry's audit flag is saved. A null or empty
                            // list saves none.
                            SaveUtil.examine = dataBean.data[0].isAudit
                        }
                    }

                    // On a failed request the saved examine flag keeps its earlier value.
                    override fun onError(msg: String?) {
                    }

                })
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {

        // Logged-in users trigger an analytics event named "设置" and open the profile screen;
        // others go to login. The set_up and img_mine_login handlers below route the same way.
        view?.findViewById<LinearLayout>(R.id.lvInformation)?.click {
            //跳转到个人信息
            if (SaveUtil.token.isNotNull()) {
                val params: MutableMap<String, String> = HashMap()
                params["name"] = "设置"
                MobclickAgent.onEvent(activity, "user_click", params)
                startActivity(Intent(activity, InformationActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        view?.findViewById<ImageView>(R.id.set_up)?.click {
            //跳转到个人信息
            if (SaveUtil.token.isNotNull()) {
                val params: MutableMap<String, String> = HashMap()
                params["name"] = "设置"
                MobclickAgent.onEvent(activity, "user_click", params)
                startActivity(Intent(activity, InformationActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        view?.findViewById<LinearLayout>(R.id.img_mine_login)?.click {
            //跳转到个人信息
            if (SaveUtil.token.isNotNull()) {
                val params: MutableMap<String, String> = HashMap()
                params["name"] = "设置"
                MobclickAgent.onEvent(activity, "user_click", params)
                startActivity(Intent(activity, InformationActivity::class.java))
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        // The entered text is passed as is, empty or not, to editName(), which sends it only if a
        // token is still saved when it runs.
        view?.findViewById<TextView>(R.id.tvName)?.click {
            //修改昵称
            if (SaveUtil.token.isNotNull()) {
                val edit = EditText(activity)
                AlertDialog.Builder(activity).setTitle("修改昵称").setView(edit)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ -> editName(edit.text.toString()) }.show()
            } else {
                startActivity(Intent(activity, LoginActivity::class.java))
            }
        }

        view?.findViewById<LinearLayout>(R.id.img_mine_private)?.click {
            startActivity(Intent(activity, PrivateActivity::class.java))//隐私协议
        }

        view?.findViewById<LinearLayout>(R.id.img_mine_register)?.click {
            startActivity(Intent(activity, ClauseActivity::class.java))//用户协议
        }
        // Opens the engineer page and logs its event without checking the token.
        view?.findViewById<ImageView>(R.id.home_vip_top)?.click {
            val params: MutableMap<String, String> = HashMap()
            params["name"] = "工程师"
            MobclickAgent.onEvent(activity, "user_click", params)
            startActivity(Intent(activity, EngineerH5Activity::class.java))
        }

        // initClick() also sets the version label, using !! on the view lookup, so initView must
        // run only after the fragment's view exists.
        initClick()
        // The !! throws if the view is missing or the layout has no rvMine.
        view?.findViewById<RecyclerView>(R.id.rvMine)!!.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rvMine)!!.adapter = mAdapter
        // Each tap logs an analytics event with the row's label, then picks its action by that
        // label text, so a label changed in initList must also be changed in this when block.
        mAdapter.setOnItemClickListener { _, _, position ->
            val params: MutableMap<String, String> = HashMap()
            params["name"] = mList[position].content
            MobclickAgent.onEvent(activity, "user_click", params)

            when (mList[position].content) {
                "专属权益" -> {      //专属权益
                    if (SaveUtil.token.isNotNull()) {
                        startActivity(Intent(activity, VipActivity::class.java))
                    } else {
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }
                }
                "隐私协议" -> {      //隐私协议
                    startActivity(Intent(activity, PrivateActivity::class.java))
                }
                "用户协议" -> {      //用户协议
                    startActivity(Intent(activity, ClauseActivity::class.java))
                }
                "退出登录" -> {      //退出登录
                        // Confirming clears the token and logs out the chat client; start() then
                        // sees no token, resets the header and rebuilds the list without the
                        // delete-account row, and the login screen opens.
                        MMAlertDialog.showDialog(
                            activity,
                            "提示",
                            "是否要退出当前账号？",
                            "取消",
                            "退出",
                            false,
                            { dialog, _ -> dialog.dismiss() },
                            { dialog, _ ->
                                SaveUtil.token = null
                                ChatClient.getInstance().logout(false, null)
                                start()
                                startActivity(Intent(activity, LoginActivity::class.java))
                                dialog.dismiss()
                            }
                        )
                }
                "注销账户" -> {    //注销账户
                    // The dialog closes as soon as the request is sent, before the server replies.
                    MMAlertDialog.showDialog(
                        activity,
                        "提示",
                        "是否要注销当前账号？",
                        "取消",
                        "确定",
                        false,
                        { dialog, _ -> dialog.dismiss() },
                        { dialog, _ ->
                            requestLogout()
                            dialog.dismiss()
                        }
                    )
                }
                "意见反馈", "申诉退款" -> {    //意见反馈
                    // Both labels open the same feedback screen, and only for a logged-in user.
                    if (SaveUtil.token.isNotNull()) {
                        startActivity(Intent(activity, FeedbackActivity::class.java))
                    } else {
                        startActivity(Intent(activity, LoginActivity::class.java))
                    }
                }
                "联系客服" -> {    //联系客服
                }
            }
        }
    }

    private fun initClick() {

        // The tap does nothing when the token is null; otherwise it asks for confirmation and then
        // runs the same logout steps as the list's logout row.
        view?.findViewById<ImageView>(R.id.logout)?.click {
            if (SaveUtil.token != null) {
                val cancelListener =
                    { dialog: DialogInterface, which: Int -> dialog.dismiss() }

                val okListener =
                    { dialog: DialogInterface, which: Int ->
                        SaveUtil.token = null
                        ChatClient.getInstance().logout(false, null)
                        start()
                        startActivity(Intent(activity, LoginActivity::class.java))
                        dialog.dismiss()
                    }
                MMAlertDialog.showDialog(
                    activity,"提示",
                    "是否要退出当前账号？","取消","退出",
                    false, cancelListener, okListener
                )
            }
        }
        // Fills in the version label with the version name behind a fixed prefix.
        view?.findViewById<TextView>(R.id.edition)!!.text =
            "版本号:V" + APKVersionCodeUtils.getVerName(activity)

    }

    /**
     * 注销账户
     *
     */
    private fun requestLogout() {
        // Sends the user id saved by the last successful start() call, or 0 if none has arrived
        // yet.
        if (isNotNull(SaveUtil.token)) {
            val json = JSONObject()
            json.put("token", SaveUtil.token)
            json.put("id", userId)
            Logger.d("test", "注销账户 json:${json.withoutToken()}")
            OkHttpUtils.getInstance().postJson(
                ApiConfig.requestLogout,
                json.toString(),
                object : OkHttpUtils.HttpCallBack() {

                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "注销账户 data:$data")
                        val dataBean =
                            Gson().fromJson(
                                data.toString(),
                                UserEdit::class.java
                            )
                        // Any status other than 1 leaves the token and the screen unchanged.
                        if (dataBean.status != 1) {
                            return
                        } else {
                            // Clears the session in the same order as the logout dialog; because
                            // it calls activity?.startActivity, nothing opens if the fragment is
                            // already detached.
                            SaveUtil.token = null
                            ChatClient.getInstance().logout(false, null)
                            start()
                            activity?.startActivity(Intent(activity, LoginActivity::class.java))
                        }
                    }

                    // Failures are only logged, so the user stays logged in.
                    override fun onError(msg: String?) {
                        Logger.d("test", "注销账户 msg:$msg")
                    }

                })
        }
    }

    /**
     * 修改名字
     */
    private fun editName(content:String){
        // Does nothing without a token; the avatar field resends the stored value so the server
        // keeps it.
        if (isNotNull(SaveUtil.token)) {
            val json = JSONObject()
            json.put("token", SaveUtil.token)
            json.put("name", content)
            // The avatar kept by start() is sent along, so a rename keeps it.
            json.put("avatar", imgStr)
            Logger.d("test", "用户详情 json:${json.withoutToken()}")
            OkHttpUtils.getInstance().postJson(
                ApiConfig.requestUserEdit,
                json.toString(),
                object : OkHttpUtils.HttpCallBack() {

                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:$data")
                        val dataBean =
                            Gson().fromJson(
                                data.toString(),
                                UserEdit::class.java
                            )
                        // On status 1 the label shows the locally entered text, not a value read
                        // back from the server.
                        if (dataBean.status != 1) {
                            return
                        }
                        // If the token was cleared while the request was in flight, the label is
                        // left as start() set it.
                        if (SaveUtil.token.isNotNull()) {
                            view?.findViewById<TextView>(R.id.tvName)?.text = "昵称：$content"
                        }
                    }

                    override fun onError(msg: String?) {
                        Logger.d("test", "用户详情 msg:$msg")
                    }

                })
        }
    }

    /**
     * Logged in, it requests the user detail and fills the header asynchronously; logged out, it
     * resets the header at once and rebuilds the menu.
     */
    override fun start() {
        if (isNotNull(SaveUtil.token)) {
            val json = JSONObject()
            json.put("token", SaveUtil.token)
            Logger.d("test", "用户详情 json:${json.withoutToken()}")
            OkHttpUtils.getInstance().postJson(
                ApiConfig.requestUserDetail,
                json.toString(),
                object : OkHttpUtils.HttpCallBack() {

                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "用户详情 data:$data")
                        val dataBean =
                            Gson().fromJson(
                                data.toString(),
                                UserDetailBean::class.java
                            )
                        // A response without data leaves the header and the menu as they were.
                        if (dataBean.data == null) {
                            return
                        }
                        // Loads with the application context, so the load is not tied to this
                        // fragment's lifecycle.
                        view?.findViewById<ImageView>(R.id.head_view)?.let { Glide.with(BaseApplication.mContext).load(dataBean.data.avatar).into(it) }

                        view?.findViewById<TextView>(R.id.tvName)?.text = "昵称：${dataBean.data.name}"

                        // These two fields feed the later delete-account and rename requests.
                        userId = dataBean.data.id
                        imgStr = dataBean.data.avatar
                        /*
                            等于7则为按次购买显示剩余次数，其他显示过期时间
                         */
                        if (dataBean.data.member_type == 7){
                            view?.findViewById<TextView>(R.id.tvTime)?.text = "还剩${dataBean.data.remain_num}次使用次数"
                        }else{
                            if (dataBean.data.member_time != null) {
                                // The value is treated as seconds and multiplied by 1000L, which
                                // makes the product a Long, so 2000000000 becomes 2000000000000
                                // without Int overflow before it is formatted as a string.
                                view?.findViewById<TextView>(R.id.tvTime)?.text =
                                    DateUtil.TimeYMDHM("${dataBean.data.member_time.toInt()*1000L}")
                            }else{
                                // Shown when the user is not a per-use member and has no expiry
                                // time.
                                view?.findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"
                            }

                        }

                        // Rebuilds the menu so the delete-account row appears once the user is
                        // known to be logged in.
                        initList()
                    }

                    override fun onError(msg: String?) {
                        Logger.d("test", "用户详情 msg:$msg")
                    }

                })
        } else {
            // Logged out: default avatar, login prompt and upsell text, and a menu with only the
            // VIP row.
            view?.findViewById<ImageView>(R.id.head_view)?.let { Glide.with(BaseApplication.mContext).load(R.drawable.img_headview_default).into(it) }
            view?.findViewById<TextView>(R.id.tvName)?.text = "请先登录"
            view?.findViewById<TextView>(R.id.tvTime)?.text = "升级VIP，享受更多专属特权"
            initList()
        }

    }

    /**
     * Supplies the layout that holds every view id this fragment looks up.
     */
    override fun layoutId(): Int {
        return R.layout.layout_home_4
    }
}
