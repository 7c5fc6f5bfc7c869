/*
 * Offers fifteen bundled wallpapers and a way to pick any image from the device, and reports the
 * choice as a String through onSkinSelectorListener. Tapping a bundled tile reports its asset URL
 * directly. Tapping the first tile instead requests storage permission and then launches the
 * document picker with request code 0. onActivityResult then keeps a persistable read grant and
 * reports the content URI string. Both kinds of string go through the same callback, so the
 * receiver must be able to load an asset URL as well as a content URI.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvonix.ok.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.dialog.PermissionsTipDialog
import com.valnoto.memorandum.neveryday.ui.base.BaseFragment
import com.valnoto.memorandum.neveryday.util.PermissionUtil
import kotlinx.android.synthetic.main.fragment_note_func_skin.*

class NoteFuncSkinFragment : BaseFragment() {
    private val wallpaperList = mutableListOf<String>().apply {

        // The range is inclusive, so the names run from _1 to _15; index 0 holds _1, and its tile
        // opens the picker instead of applying that image.
        for (position in 1..15) {
            add("file:///android_asset/ic_note_wallpaper_$position.png")
        }
    }
    // Created on the first showPermissionDialog call and reused after that, with its button
    // listener replaced on each show.
    var permissionsDialog: PermissionsTipDialog? = null
    var onSkinSelectorListener: ((String) -> Unit)? = null
    override fun setLayoutResId(): Int = R.layout.fragment_note_func_skin

    // Spread into requestEachCombined, so more permissions could be added here without changing
    // the request code.
    val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun initView() {
        val adapter = SkinAdapter(wallpaperList).apply {
            setOnItemClickListener { _, _, position ->
                // the first item opens the system image picker
                if (position == 0) checkRequestPermission() else onSkinSelectorListener?.invoke(
                    getItem(
                        position
                    )
                )
            }
        }
        rv_skin.adapter = adapter
    }

    override fun initData() {

    }

    // requestEachCombined emits one result for all the listed permissions, and granted is true
    // only when every one of them was granted.
    private fun checkRequestPermission() {
        val rxPermission = RxPermissions(this)
        rxPermission.requestEachCombined(*storagePermissions)
            .subscribe { it ->
                if (it.granted) {
                    // ACTION_OPEN_DOCUMENT is needed so that the returned URI supports
                    // takePersistableUriPermission in onActivityResult.
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                    // Request code 0 must match the check in onActivityResult.
                    startActivityForResult(intent, 0)
                } else ToastUtils.showLong("请在权限设置中打开存储权限")
            }
    }

    // When i is 1, the sure button retries the permission request; any other value opens the app's
    // system settings.
    private fun showPermissionDialog(i: Int) {
        if (permissionsDialog == null) {
            permissionsDialog = PermissionsTipDialog("", tcontext = activity!!)
        }
        permissionsDialog!!.setOnSelectButtonListener(object :
            PermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (i == 1) {
                    checkRequestPermission()
                } else {
                    PermissionUtil.GoToSetting(activity!!)
                }
            }
        })
        permissionsDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The content URI is passed as a string in place of an asset path; its read grant is
        // kept so the wallpaper still loads after a restart.
        if (requestCode == 0 && resultCode == android.app.Activity.RESULT_OK && data?.data != null) {
            requireContext().contentResolver.takePersistableUriPermission(data.data!!, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            onSkinSelectorListener?.invoke(data.data.toString())
        }
    }

    companion object {
        fun newInstance() = NoteFuncSkinFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    // Each item is a wallpaper URL, and the image is loaded into the iv_skin view of
    // item_note_func_skin.
    class SkinAdapter(data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_note_func_skin, data) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val imageView = holder.getView<ImageView>(R.id.iv_skin)
            // The item is looked up by adapter position, which gives the same string as the item
            // parameter.
            Glide.with(imageView).load(getItem(holder.adapterPosition)).into(imageView)
        }

    }
}
