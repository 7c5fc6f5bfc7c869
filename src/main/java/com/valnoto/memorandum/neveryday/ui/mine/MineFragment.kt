/*
 * Builds the profile tab. It shows the stored consecutive-day count, toggles a day or night skin,
 * and sends taps on each row to another screen or a web page. SPUtils holds an "isNight" flag:
 * onResume reads it to pick the scheme icon, and the icon's click listener flips it, applies the
 * matching skin and posts a WallMsg. The privacy-box row runs a server query in a coroutine kept
 * in launch, which onDestroy cancels. The query's result is cached in SharedPreUtils under "pass"
 * and "isHand", and that cache decides which screen opens next.
 */
package com.valnoto.memorandum.neveryday.ui.mine

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.bean.WallMsg
import com.valnoto.memorandum.neveryday.dialog.showAlertDialog
import com.valnoto.memorandum.neveryday.ext.showLongToast
import com.valnoto.memorandum.neveryday.ui.base.BaseFragment
import com.valnoto.memorandum.neveryday.ui.home.setting.NumberPassActivity
import com.valnoto.memorandum.neveryday.ui.home.setting.PasswordActivity
import com.valnoto.memorandum.neveryday.ui.home.setting.SettingAllActivity
import com.valnoto.memorandum.neveryday.ui.wb.WebHelper
import com.valnoto.memorandum.neveryday.util.RxUtils
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import com.valnoto.memorandum.neveryday.util.isInternetAvailable
import com.valnoto.memorandum.neveryday.view.skin.SkinManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MineFragment : BaseFragment() {

    /**
     * Holds the job of the most recent privacy-box query so onDestroy can cancel it; each new tap
     * overwrites the reference with its own job.
     */
    private var launch: Job? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Reads the flag on every resume, not only at setup, so the icon follows the stored value each
     * time the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        val night = SPUtils.getInstance().getBoolean("isNight", false)
        if (!night) {
            requireView().findViewById<ImageView>(R.id.iv_schema).setImageResource(R.drawable.iv_sun_white)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_schema).setImageResource(R.drawable.iv_night_black)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope is built from Dispatchers.Main and is not tied to the fragment's lifecycle, so
        // this cancel is what stops a pending query from later calling activity!! on a destroyed
        // fragment.
        launch?.cancel()
    }

    override fun initView() {
        // Falls back to 1 when nothing is stored, so a fresh install shows one day.
        val loginDay = SPUtils.getInstance().getInt("loginDay", 1)
        requireView().findViewById<TextView>(R.id.tv_login_time).text = "已连续记录" + loginDay + "天"
    }

    override fun initData() {
        requireView().findViewById<ImageView>(R.id.iv_schema).setOnClickListener {
            // The stored flag decides the direction, not the icon on screen. True switches to the
            // white skin and posts 123, false switches to black and posts 124, and the flag, icon,
            // skin and event always change together.
            val isNight = SPUtils.getInstance().getBoolean("isNight", false)
            if (isNight) {
                requireView().findViewById<ImageView>(R.id.iv_schema).setImageResource(R.drawable.iv_sun_white)
                SPUtils.getInstance().put("isNight", false)
                SkinManager.getInstance().changeSkin("white")
                EventBus.getDefault().post(WallMsg(123))
            } else {
                requireView().findViewById<ImageView>(R.id.iv_schema).setImageResource(R.drawable.iv_night_black)
                SPUtils.getInstance().put("isNight", true)
                SkinManager.getInstance().changeSkin("black")
                EventBus.getDefault().post(WallMsg(124))
            }
        }
        // Each row registers an OnEvent through RxUtils.doubleClick. activity!! throws
        // NullPointerException if the fragment is detached when the callback runs, while
        // requireContext at the recycle row throws IllegalStateException instead.
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_collect), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(activity!!, CollectActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_recycle), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), NoteRecycleActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_remind), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(activity!!, ProtectActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_feedback), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(activity!!, FeedbackActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_setting), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(activity!!, SettingAllActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_ysx), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Connectivity is checked first, so an offline tap only shows a toast and starts
                // no coroutine.
                if (isInternetAvailable()) {
                    // Privacy box: ask for the password if one is stored on the server, otherwise prompt to set one
                    launch = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val retrofitClient = RetrofitClient(NEW_URL)
                            val querySecurity = retrofitClient.service.getQuerySecurity()
                            // Only code 200 counts as success. Any other code shows the server's
                            // message, and any exception thrown during the request or handling is
                            // shown as its toString text.
                            if (querySecurity.code == 200) {
                                if (querySecurity.data != null) {
                                    val querySecurityBean = querySecurity.data
                                    // The server password is cached first and then read back, so
                                    // the branch depends on the cached value. A blank password
                                    // leads to the same set-password dialog as missing data.
                                    SharedPreUtils.getInstance().setParam("pass", querySecurityBean.privacyPassword)
                                    if (!TextUtils.isEmpty(
                                            SharedPreUtils.getInstance().getParam("pass", "").toString()
                                        )
                                    ) {
                                        val intent = Intent(activity!!, NumberPassActivity::class.java)
                                        // NEW_TASK is set although the intent is started from the
                                        // fragment's activity context. The extras carry isCode
                                        // true, the cached isHand flag and formMain 1.
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        intent.putExtra("isCode", true)
                                        // The cast assumes "isHand" was stored as a Boolean; the
                                        // default false is used when the key is absent.
                                        val isHand = SharedPreUtils.getInstance().getParam("isHand", false) as Boolean
                                        intent.putExtra("isHand", isHand)
                                        intent.putExtra("formMain", 1)
                                        startActivity(intent)
                                    } else {
                                        showAlertDialog(activity!!) {
                                            setContent("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问")
                                            setConfirm("前往设置")
                                            setCancel("确认退出")
                                            setConfirmListener {
                                                startActivity(Intent(activity!!, PasswordActivity::class.java))
                                            }
                                        }
                                    }
                                } else {
                                    // Same dialog as the blank-password case, but here the cached
                                    // "pass" and "isHand" are also reset afterward.
                                    showAlertDialog(activity!!) {
                                        setContent("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问")
                                        setConfirm("前往设置")
                                        setCancel("确认退出")
                                        setConfirmListener {
                                            startActivity(Intent(activity!!, PasswordActivity::class.java))
                                        }
                                    }
                                    // Clearing both keys when the server returns no data keeps the
                                    // local cache from holding an old password or hand setting.
                                    SharedPreUtils.getInstance().setParam("pass", "")
                                    SharedPreUtils.getInstance().setParam("isHand", false)
                                }
                            } else {
                                showLongToast(querySecurity.message)
                            }
                        } catch (e: Exception) {
                            showLongToast(e.toString())
                        }
                    }
                } else {
                    showLongToast("网络连接失败")
                }
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_sdk), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Both remaining rows open agreement pages through WebHelper with a key and a
                // title, passing activity as is, which is null if the fragment is detached.
                WebHelper.showAgreementPage(activity, "sdk_list_agreement", "第三方SDK列表")
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.rl_detailed), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showAgreementPage(activity, "detailed_list_agreement", "收集个人信息明示清单")
            }
        })
    }

}
