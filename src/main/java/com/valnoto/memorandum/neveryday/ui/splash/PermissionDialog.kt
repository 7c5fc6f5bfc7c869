/*
 * Shows a full-screen dimmed dialog that explains one permission, chosen by code: "0" describes
 * the device permission and "1" the storage permission. show fills in the texts only after
 * super.show, because the views exist once onCreate has run during the first show. Each dismiss
 * marks its code as done, after which show does nothing for that instance. Any other code never
 * shows at all.
 */
package com.valnoto.memorandum.neveryday.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.valnoto.memorandum.neveryday.R

class PermissionDialog(context: Context,private var code:String?) : Dialog(context) {

    /**
     * Set by dismiss for code "0" and "1" respectively; neither flag is ever cleared.
     */
    private var isDismiss = false
    private var isDismiss1 = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jx_splash_dialog_permission)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun initView(){
        // Any code other than "0" or "1" leaves the layout texts as they are.
        when(code){
            "0"->{
                findViewById<TextView>(R.id.tv_permission_name).text = "设备权限"
                findViewById<TextView>(R.id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"
            }
            "1"->{
                findViewById<TextView>(R.id.tv_permission_name).text = "存储权限"
                findViewById<TextView>(R.id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"
            }
        }
    }

    /**
     * Consumes every key; back finishes the owner activity instead of closing the dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    override fun show() {
        Log.e("Permissdialog","show:${System.currentTimeMillis()} code = $code")
        when(code){
            "0"->{
                if (!isDismiss){
                    super.show()
                    initView()
                }
            }
            "1"->{
                if (!isDismiss1){
                    super.show()
                    initView()
                }
            }
        }
    }

    override fun dismiss() {
        Log.e("Permissdialog","dismiss:${System.currentTimeMillis()} code = $code")
        when(code){
            "0"->{
                isDismiss = true
            }
            "1"->{
                isDismiss1 = true
            }
        }
        super.dismiss()
    }
}
