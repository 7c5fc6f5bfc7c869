/*
 * Lets the user pick up to nine images from device storage, browsing them by album in a
 * four-column grid or in a full-screen swipe preview. getSystemPhotoList, run from initView,
 * queries MediaStore, keeps existing jpg, png, jpeg and bmp files tagged with their album name,
 * and fills picList with the first album. The album dropdown refills picList with another album.
 * picList is shared by the grid adapter and the preview pager, so a grid position and a pager
 * index name the same path. Selections live in choosePictureList keyed by path, survive album
 * switches, and go back as a list in the result intent when complete is pressed.
 */
package com.valnoto.memorandum.neveryday.ui.home

import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.dorvonix.ok.utils.SPUtils
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.adapter.PictureAdapter
import com.valnoto.memorandum.neveryday.bean.PicBean
import com.valnoto.memorandum.neveryday.dialog.SingleSelectPopup
import com.valnoto.memorandum.neveryday.ui.base.BaseActivity
import com.valnoto.memorandum.neveryday.ui.input.NewNoteActivity.Companion.REQ_PICTURE
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_picture.*

import java.io.File
import java.io.Serializable

class PictureActivity : BaseActivity() {
    /**
     * Read once in initView from the "isNight" preference; it only chooses between the black and
     * white arrow drawables.
     */
    var isNight = false
    /**
     * Created on the first tap of the album title; its item and dismiss listeners are reassigned
     * each time it opens.
     */
    internal val singleSelectPopup: SingleSelectPopup by lazy {
        SingleSelectPopup(this@PictureActivity)
    }
    /**
     * Paths of the album on screen, in picInfoList order; it is cleared and refilled in place, so
     * adapters indexing it see the new contents.
     */
    var picList: MutableList<String> = arrayListOf()
    /**
     * Selected paths; the value is always true and only key presence matters. mutableMapOf keeps
     * insertion order, so the returned list follows the order of picking. Both toggle handlers cap
     * the size at nine.
     */
    val choosePictureList: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * Every kept image paired with its album name, in reversed cursor order.
     */
    var picInfoList: MutableList<PicBean> = mutableListOf()
    /**
     * Distinct album names in first-seen order of picInfoList; the first one is shown at start.
     */
    var photoNameList: MutableList<String> = mutableListOf()
    var pictureAdapter: PictureAdapter? = null

    override fun setLayoutId(): Int = R.layout.activity_picture

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, ll)

        isNight = SPUtils.getInstance().getBoolean("isNight", false)

        val gridLayoutManager = GridLayoutManager(this, 4)
        rv_pic.layoutManager = gridLayoutManager

        pictureAdapter = PictureAdapter()
        rv_pic.adapter = pictureAdapter
        // The adapter shows this while picList is empty, e.g. when the query finds no images.
        val emptyView =
            LayoutInflater.from(this).inflate(R.layout.no_data_collect, null)
        pictureAdapter!!.setEmptyView(emptyView)


        getSystemPhotoList()

    }

    /**
     * pictureAdapter must already be assigned by initView, or the !! calls below throw.
     */
    override fun initData() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_cancel.setOnClickListener {
            finish()
        }
        tv_complete.setOnClickListener {
            // The label doubles as selection state: setChooseCount sets this placeholder exactly
            // when nothing is chosen, so an empty result is blocked.
            if (tv_complete.text.equals("请选择")){
                ToastUtils.showLong("请先选择图片")
                return@setOnClickListener
            }
            showProgressDialog(R.string.loaing)



            val list = mutableListOf<String>()
            for (map in choosePictureList) {
                list.add(map.key)
            }
            // Writes into the activity's own launching intent and sends it back under the
            // "picList" key.
            intent.putExtra("picList", list as Serializable)
            setResult(REQ_PICTURE, intent)
            dismissProgressDialog()
            finish()
        }

        tv_photo_name.setOnClickListener {
            if (!singleSelectPopup.isShowing) {
                if (isNight) {
                    iv_arrows.setImageResource(R.drawable.iv_note_choose_up_black)
                } else {
                    iv_arrows.setImageResource(R.drawable.iv_note_choose_up_white)
                }
                singleSelectPopup.setDisplayData(photoNameList)
                // Filters picInfoList to the chosen album into the same picList instance; picks
                // from other albums stay in choosePictureList and still count toward the badge.
                singleSelectPopup.onItemClickListener = { it ->
                    tv_photo_name.text = photoNameList[it]
                    picList.clear()
                    for (pic in picInfoList) {
                        if (tv_photo_name.text == pic.photoName) {
                            picList.add(pic.path)
                        }
                    }
                    pictureAdapter!!.setNewInstance(picList)
                    pictureAdapter!!.notifyDataSetChanged()
                    setChooseCount()

                }
                singleSelectPopup.setOnDismissListener {
                    if (isNight) {
                        iv_arrows.setImageResource(R.drawable.iv_note_choose_down_black)
                    } else {
                        iv_arrows.setImageResource(R.drawable.iv_note_choose_down_white)
                    }
                }
                singleSelectPopup.showAsDropDownCenter(tv_photo_name)
            }

        }


        pictureAdapter!!.addChildClickViewIds(R.id.iv_choose_state)
        pictureAdapter!!.addChildClickViewIds(R.id.iv_pic)
        pictureAdapter!!.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_choose_state -> {
                    // Toggles the tapped path: a chosen path is removed; a new one is added only
                    // while fewer than nine are chosen. With nine chosen, tapping another image
                    // only shows a toast, though setChooseCount still refreshes the header.
                    if (choosePictureList.containsKey(picList[position])) {
                        pictureAdapter!!.setChooseState(picList[position], false)
                        choosePictureList.remove(picList[position])
                        pictureAdapter!!.notifyItemChanged(position)
                    } else if (choosePictureList.size < 9) {
                        choosePictureList[picList[position]] = true
                        pictureAdapter!!.setChooseState(picList[position], true)
                        pictureAdapter!!.notifyItemChanged(position)
                    } else {
                        ToastUtils.showLong("最多选择9张图片")
                    }
                    setChooseCount()
                }
                R.id.iv_pic -> {
                    showPicPopup(position)
                }
            }
        }
    }

    /**
     * Syncs the header's complete label, color and count badge with choosePictureList; called
     * after each selection change or album switch.
     */
    fun setChooseCount() {
        if (!choosePictureList.isEmpty()) {
            tv_complete.text = "已完成"
            tv_complete.setTextColor(resources.getColor(R.color.color_558CF5))
            tv_pic_count.visibility = View.VISIBLE
            tv_pic_count.text = choosePictureList.size.toString()
        } else {
            tv_complete.text = "请选择"
            tv_complete.setTextColor(resources.getColor(R.color.color_686868))
            tv_pic_count.visibility = View.INVISIBLE
            tv_pic_count.text = "0"
        }
    }

    /**
     * Rebuilds all three lists from MediaStore and loads the first album into the grid. Returns
     * every kept path across all albums, or null when the query gives no rows.
     */
    fun getSystemPhotoList(): List<String>? {
        picList.clear()
        picInfoList.clear()
        photoNameList.clear()
        val result = ArrayList<String>()
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = contentResolver
        // Columns are read by position below: index 2 is DATA (file path) and index 3 is
        // BUCKET_DISPLAY_NAME (album).
        val projImage = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME
        )
        val mCursor = mContentResolver.query(
            mImageUri, projImage, null,
            null, null
        )
        // A null or empty cursor returns null before the lists and adapter are filled, so picList
        // stays empty and the adapter shows its empty view. The cursor is closed on both paths.
        if (mCursor == null || mCursor.count <= 0) {
            mCursor?.close()
            return null
        } else {
            while (mCursor.moveToNext()) {


                //获取图片的路径
                val path = mCursor.getString(2)

                // Rows without an album name are grouped under a fixed fallback label.
                val photoName =
                    if (mCursor.getString(3).isNullOrEmpty()) "相机" else mCursor.getString(
                        3
                    )


                // The extension is the text after the last dot. For "/sdcard/DCIM/a.JPG" the
                // substring is "JPG", and lowercasing makes it match "jpg". With no dot, endPos is
                // 0, the whole path is compared, and none of the four match.
                val endPos = path.lastIndexOf(".") + 1
                val length = path.length
                val fileEnd = path.substring(endPos, length).toLowerCase()//截取文件后缀名
                if (fileEnd.equals("jpg") || fileEnd.equals("png") || fileEnd.equals("jpeg") || fileEnd.equals(
                        "bmp"
                    )
                ) {
                    val file = File(path)
                    // Rows whose file no longer exists on disk are skipped.
                    if (file.exists()) {
                        result.add(path)
                        picInfoList.add(PicBean(photoName, path))
                    }
                }
            }
            mCursor.close()
            // Reverses the cursor order; the album names are then collected from this reversed
            // order, so the album of the last cursor row comes first.
            val reversed = picInfoList.reversed()
            picInfoList.clear()
            for (pic in reversed) {
                picInfoList.add(pic)
                val photoName = pic.photoName
                if (!photoNameList.contains(photoName)) {
                    photoNameList.add(photoName!!)
                }
            }
            // Reached only if no row passed the filters; the grid then stays empty under this
            // label.
            if (photoNameList.size == 0) {
                photoNameList.add("Camera")
            }
            val name = photoNameList[0]
            tv_photo_name.text = name
            for (pic in picInfoList) {
                if (name == pic.photoName) {
                    picList.add(pic.path)
                }
            }






            // The same list instance that the preview pager in showPicPopup indexes.
            pictureAdapter!!.setNewInstance(picList)
            pictureAdapter!!.notifyDataSetChanged()
            return result
        }
    }

    /**
     * Opens a full-screen preview over the window, starting at the tapped grid position. Its tick
     * and complete button act on the same choosePictureList and keep the grid in step.
     */
    fun showPicPopup(currentPosition: Int) {
        val localView = LayoutInflater.from(this).inflate(R.layout.popup_pic, null)

        //新建Popupwindow并且绑定布局和尺寸
        val pop = PopupWindow(localView, -1, -1, false)

        // These locals shadow the activity's synthetic views with the same ids, so the code below
        // uses the popup's own views.
        val iv_back = localView.findViewById<ImageView>(R.id.iv_back)
        val iv_choose_state = localView.findViewById<ImageView>(R.id.iv_choose_state)
        val vp = localView.findViewById<ViewPager>(R.id.vp)
        val tv_complete = localView.findViewById<TextView>(R.id.tv_complete)
        val tv_pic_count = localView.findViewById<TextView>(R.id.tv_pic_count)
        // Every page indexes picList, so the pager shows only the current album, and
        // currentPosition matches the grid position of the tapped item.
        vp.adapter = MyAdapter()
        vp.currentItem = currentPosition
        // The tick shows whether the starting page's path is chosen.
        if (choosePictureList.containsKey(picList[currentPosition])) {
            iv_choose_state.setImageResource(R.mipmap.iv_choose)
        } else {
            iv_choose_state.setImageResource(R.mipmap.iv_no_choose)
        }
        // The preview's own complete button and counter start from the current selection.
        if (choosePictureList.isNotEmpty()) {
            tv_complete.text = "已完成"
            tv_complete.setTextColor(resources.getColor(R.color.color_558CF5))
            tv_pic_count.visibility = View.VISIBLE
            tv_pic_count.text = choosePictureList.size.toString()
        }
        iv_back.setOnClickListener {
            pop.dismiss()
        }
        // Same gate and result as the activity's complete button, but it dismisses the popup
        // before finishing.
        tv_complete.setOnClickListener {
            if (tv_complete.text.equals("请选择")){
                ToastUtils.showLong("请先选择图片")
                return@setOnClickListener
            }
            showProgressDialog(R.string.loaing)



            val list = mutableListOf<String>()
            for (map in choosePictureList) {
                list.add(map.key)
            }
            intent.putExtra("picList", list as Serializable)
            setResult(REQ_PICTURE, intent)
            dismissProgressDialog()
            pop.dismiss()
            finish()
        }
        iv_choose_state.setOnClickListener {
            // Uses the page now shown rather than currentPosition, since the user may have swiped.
            val currentPath = picList[vp.currentItem]
            if (choosePictureList.containsKey(currentPath)) {
                choosePictureList.remove(currentPath)
                pictureAdapter!!.setChooseState(currentPath, false)
                iv_choose_state.setImageResource(R.mipmap.iv_no_choose)
            } else if (choosePictureList.size < 9) {
                choosePictureList[currentPath] = true
                pictureAdapter!!.setChooseState(currentPath, true)
                iv_choose_state.setImageResource(R.mipmap.iv_choose)
            } else {
                ToastUtils.showLong("最多选择9张图片")
            }
            // The pager index equals the grid position because both index picList, so this
            // refreshes the matching thumbnail behind the popup.
            pictureAdapter!!.notifyItemChanged(vp.currentItem)
            setChooseCount()
            // setChooseCount updates only the activity header; the popup's own label and badge are
            // updated here with the same rules.
            if (!choosePictureList.isEmpty()) {
                tv_complete.text = "已完成"
                tv_complete.setTextColor(resources.getColor(R.color.color_558CF5))
                tv_pic_count.visibility = View.VISIBLE
                tv_pic_count.text = choosePictureList.size.toString()
            } else {
                tv_complete.text = "请选择"
                tv_complete.setTextColor(resources.getColor(R.color.color_686868))
                tv_pic_count.visibility = View.INVISIBLE
                tv_pic_count.text = "0"
            }

        }
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tick in step with the page after each swipe.
            override fun onPageSelected(position: Int) {
                if (choosePictureList.containsKey(picList[position])) {
                    iv_choose_state.setImageResource(R.mipmap.iv_choose)
                } else {
                    iv_choose_state.setImageResource(R.mipmap.iv_no_choose)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The -1 width and height given above are MATCH_PARENT, so the preview covers the whole
        // decor view.
        pop.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)


    }

    /**
     * Pages over picList with one ImageView per page. The view itself is the page key, so
     * isViewFromObject is an identity check and destroyItem removes that view.
     */
    inner class MyAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return picList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Glide loads the file path into a new ImageView, which is scaled to fit inside its bounds
         * without cropping.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            //创建view 返回view对象 作为参数
            val iv = ImageView(this@PictureActivity)
            //设置参数
            val mParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            iv.layoutParams = mParams

            Glide.with(this@PictureActivity)
                .load(picList[position]).into(iv)

            iv.scaleType = ImageView.ScaleType.CENTER_INSIDE

            //添加控件
            container.addView(iv)
            return iv
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }


    }
}
