/*
 * Settings screen that restores the night-mode icon and the push switch from saved preferences,
 * then wires each row to an action through RxUtils.doubleClick. The version row sends an update
 * request on the main dispatcher and shows either NewVersionDialog or a toast. The moon/sun icon
 * flips the "isNight" flag, changes the skin and broadcasts a WallMsg on EventBus. Account removal
 * is a chain of two dialogs: agreeing to the first (mode 0) opens the second (mode 1), and
 * agreeing to that schedules mExitAppTask. The only state that must be cleaned up is updateJob,
 * which is cancelled in onDestroy.
 */
package com.valnoto.memorandum.neveryday.ui.home.setting

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import com.google.gson.Gson
import com.dorvonix.ok.utils.AppUtils
import com.dorvonix.ok.utils.SPUtils
import com.umeng.analytics.MobclickAgent
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.bean.UpdateInfoBean
import com.valnoto.memorandum.neveryday.bean.UpdateRequest
import com.valnoto.memorandum.neveryday.bean.WallMsg
import com.valnoto.memorandum.neveryday.dialog.NewVersionDialog
import com.valnoto.memorandum.neveryday.dialog.UnRegistAccountDialog
import com.valnoto.memorandum.neveryday.ext.showLongToast
import com.valnoto.memorandum.neveryday.ui.base.BaseActivity
import com.valnoto.memorandum.neveryday.ui.mine.AboutUsActivity
import com.valnoto.memorandum.neveryday.ui.wb.WebHelper
import com.valnoto.memorandum.neveryday.util.ActivityUtil
import com.valnoto.memorandum.neveryday.util.AppSizeUtils
import com.valnoto.memorandum.neveryday.util.ChannelUtil
import com.valnoto.memorandum.neveryday.util.RxUtils
import com.valnoto.memorandum.neveryday.util.SharedPreUtils
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import com.valnoto.memorandum.neveryday.util.isInternetAvailable
import com.valnoto.memorandum.neveryday.view.skin.SkinManager

import kotlinx.android.synthetic.main.activity_setting_all.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class SettingAllActivity : BaseActivity() {

    /**
     * Second-stage confirmation dialog, built in mode 1 on first use and then reused.
     */
    private var unRegistAccountDialogTwo: UnRegistAccountDialog? = null
    /**
     * First-stage confirmation dialog, built in mode 0 on the first tap of the unregister row and
     * then reused.
     */
    var unRegistAccountDialog: UnRegistAccountDialog ?=null
    var versionDialog:NewVersionDialog ?=null
    /**
     * Each version tap replaces this reference, so onDestroy cancels only the most recent check.
     */
    var  updateJob: Job? = null

    override fun setLayoutId(): Int = R.layout.activity_setting_all

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        // "isNight" defaults to false, so a first run shows the sun icon; the click handler below
        // flips this same key.
        var isNight = SPUtils.getInstance().getBoolean("isNight", false)
        if (!isNight) {
            iv_night_model.setImageResource(R.drawable.iv_sun_black)
        } else {
            iv_night_model.setImageResource(R.drawable.iv_night_black)
        }
    }

    override fun initData() {
        // The push flag lives in SharedPreUtils under "isPush" and defaults to true, unlike
        // "isNight", which is kept in SPUtils.
        iv_switch.isChecked = SharedPreUtils.getInstance().getParam("isPush", true) as Boolean
        iv_switch.onCheckedChange { buttonView, isChecked ->
            SharedPreUtils.getInstance().setParam("isPush", isChecked)
        }
        packageManager.getPackageInfo(packageName, 0)
        RxUtils.doubleClick(cl_version, object : RxUtils.OnEvent{
            override fun onEventClick() {
                MobclickAgent.onEvent(this@SettingAllActivity, "jcgx")

                // The request names the app source, the channel and the config key. The server
                // answers with a configValue string that holds JSON.
                var bean = UpdateRequest()
                bean.appSource = "mrbwl"
                bean.channelName = ChannelUtil.getChannel(this@SettingAllActivity)
                bean.configKey = "version_message_info"
                // When offline, no coroutine is started and only the network-failure toast
                // appears.
                if (isInternetAvailable()) {
                    // Runs on the main dispatcher so the dialog and toasts can touch the UI
                    // directly. The Job is kept in updateJob.
                    updateJob =  CoroutineScope(Dispatchers.Main).launch {
                        try {
                            var api = RetrofitClient(NEW_URL).service
                            val result = api.getUpdate(bean)
                            // An update is considered only for code 200 with non-null data and a
                            // non-empty configValue; any other response shows the up-to-date
                            // toast.
                            if (result?.code == 200 && result.data != null && !result.data!!.configValue.isNullOrEmpty()) {
                                val updateBean = result.data
                                val updateInfoBean = Gson().fromJson(updateBean!!.configValue, UpdateInfoBean::class.java)
                                // Only status 1 leads to a version comparison; any other status is
                                // reported as already current.
                                if (updateBean.status == 1) {
                                    // If versionId is missing, neither a dialog nor a toast
                                    // appears.
                                    if (updateInfoBean != null && updateInfoBean.versionId != null) {
                                        // isUpdata receives the installed version name and the
                                        // server versionId; the dialog is built only when it
                                        // returns true.
                                        if (AppSizeUtils.isUpdata(AppUtils.getAppVersionName(), updateInfoBean.versionId!!)) {
                                            // versionBody, downloadUrl and mustUpdate are
                                            // force-unwrapped. If any is null, a
                                            // NullPointerException is thrown, and the catch below
                                            // turns it into the up-to-date toast.
                                            versionDialog =  NewVersionDialog(this@SettingAllActivity,updateInfoBean.versionId!!,updateInfoBean.versionBody!!,
                                                updateInfoBean.downloadUrl!!, updateInfoBean.mustUpdate!!)
                                            versionDialog!!.show()
                                        }else{
                                            showLongToast("您已是最新版本")
                                        }
                                    }

                                }else{
                                    showLongToast("您已是最新版本")
                                }
                            }else{
                                showLongToast("您已是最新版本")

                            }

                        } catch (e : Exception) {
                            // Request, parse and unwrap failures all end here and show the same
                            // message as a normal up-to-date result.
                            showLongToast("您已是最新版本")
                        }
                    }

                }else{
                    showLongToast("网络连接失败")
                }

            }
        })
        RxUtils.doubleClick(rl_about_us, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@SettingAllActivity, AboutUsActivity::class.java))
            }
        })
        RxUtils.doubleClick(cl_pass, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@SettingAllActivity, PasswordActivity::class.java))
            }
        })
        RxUtils.doubleClick(cl_user_agreement, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The first argument is the page key passed to WebHelper, and the second is the
                // title shown.
                WebHelper.showAgreementPage(this@SettingAllActivity, "user_agreement", "用户协议")
            }
        })
        RxUtils.doubleClick(cl_privacy, object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showAgreementPage(this@SettingAllActivity, "privacy_agreement", "隐私政策")
            }
        })

        RxUtils.doubleClick(iv_back, object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        // Toggle day/night skin; 123 signals day mode, 124 night mode
        iv_night_model.setOnClickListener {
            // The flag is read again on every click, so the icon and skin follow the stored value.
            // For example, false leads to the night icon, stores true, selects skin "black" and
            // posts WallMsg(124).
            val isNight = SPUtils.getInstance().getBoolean("isNight", false)
            if (isNight) {
                iv_night_model.setImageResource(R.drawable.iv_sun_black)
                SPUtils.getInstance().put("isNight", false)
                SkinManager.getInstance().changeSkin("white")
                EventBus.getDefault().post(WallMsg(123))
            } else {
                iv_night_model.setImageResource(R.drawable.iv_night_black)
                SPUtils.getInstance().put("isNight", true)
                SkinManager.getInstance().changeSkin("black")
                EventBus.getDefault().post(WallMsg(124))

            }
        }
        // The agree listener is set again on every tap, replacing the previous one on the reused
        // dialog.
        RxUtils.doubleClick(rl_account_unregist, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if(unRegistAccountDialog==null){
                    unRegistAccountDialog = UnRegistAccountDialog(this@SettingAllActivity, 0)
                }
                unRegistAccountDialog!!.setSurekListen(object : UnRegistAccountDialog.OnClickListen{
                    override fun onClickAgree() {
                        showUnRegistAccountTwo()
                    }
                })
                unRegistAccountDialog!!.show()

            }
        })
    }
    /**
     * Second confirmation. Agreeing shows a short toast and posts mExitAppTask to run 3000 ms
     * later, which matches the "3s" in the toast text.
     */
    fun showUnRegistAccountTwo(){
        if(unRegistAccountDialogTwo==null){
            unRegistAccountDialogTwo = UnRegistAccountDialog(this@SettingAllActivity, 1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object : UnRegistAccountDialog.OnClickListen{
            override fun onClickAgree() {
                Toast.makeText(this@SettingAllActivity,"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                // The no-argument Handler binds to the looper of the calling thread, here the main
                // thread that delivers the dialog click.
                Handler().postDelayed(mExitAppTask, 3000);
            }
        })
        unRegistAccountDialogTwo!!.show()

    }
    /**
     * Posted by the second dialog; it calls finishAllActivity on the ActivityUtil singleton.
     */
    private val mExitAppTask = Runnable { ActivityUtil.getInstance().finishAllActivity() }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops an update check that is still running, so it does not show a
        // dialog or toast after the activity is destroyed.
        updateJob?.cancel()
    }
}
