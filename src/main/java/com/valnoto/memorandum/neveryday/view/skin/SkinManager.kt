/*
 * SkinViewInflater fills skinAttrs while layouts inflate. register queues a pass over an
 * activity's view tree, and changeSkin stores the new suffix and then re-walks every registered
 * activity. skinAttrs has weak keys so discarded views drop out, but the activity list holds
 * strong references until unregister is called. The skin string is used verbatim as a
 * resource-name suffix.
 */
package com.valnoto.memorandum.neveryday.view.skin

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatViewInflater
import androidx.core.content.ContextCompat
import java.util.WeakHashMap

/**
 * Day/night skin: views inflated through [SkinViewInflater] remember the `..._white` / `..._black`
 * resources of their background, text colour and image; changeSkin("black"/"white") switches every
 * registered screen to the other set of resources.
 */
class SkinManager private constructor() {

    private val activities = mutableListOf<Activity>()
    internal val skinAttrs = WeakHashMap<View, MutableMap<String, Int>>()
    /**
     * The current suffix; it starts as "white", so screens registered before any changeSkin get
     * the _white resources.
     */
    private var skin = "white"

    fun register(activity: Activity?) {
        if (activity == null || activities.contains(activity)) return
        activities.add(activity)
        // Posted so it runs after the current inflation has finished and the inflater has recorded
        // the new views.
        activity.window.decorView.post { injectSkin(activity.window.decorView) }
    }

    fun unregister(activity: Activity?) {
        activities.remove(activity)
    }

    fun changeSkin(skin: String) {
        this.skin = skin
        activities.forEach { injectSkin(it.window.decorView) }
    }

    /** Applies the current skin to the view and its children. */
    fun injectSkin(view: View) {
        // Only views recorded by SkinViewInflater have entries; every other view is just descended
        // through.
        skinAttrs[view]?.forEach { (attr, resId) -> apply(view, attr, resId) }
        if (view is ViewGroup) for (i in 0 until view.childCount) injectSkin(view.getChildAt(i))
    }

    private fun apply(view: View, attr: String, resId: Int) {
        val res = view.resources
        val name = res.getResourceEntryName(resId)
        // Example: with skin "black" and entry bg_main_white, dropLast(6) strips "_white" to give
        // bg_main, then bg_main_black. A resource without either suffix is left as inflated.
        val target = if (name.endsWith("_white") || name.endsWith("_black")) name.dropLast(6) + "_" + skin else return
        val id = res.getIdentifier(target, res.getResourceTypeName(resId), res.getResourcePackageName(resId))
        // A missing counterpart resource leaves the view unchanged.
        if (id == 0) return
        when (attr) {
            "background" -> view.background = ContextCompat.getDrawable(view.context, id)
            "textColor" -> (view as? TextView)?.setTextColor(ContextCompat.getColorStateList(view.context, id))
            "src" -> (view as? ImageView)?.setImageResource(id)
        }
    }

    companion object {
        private val instance = SkinManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

/**
 * The theme's viewInflaterClass: creates the views as AppCompat does and records their skin resources.
 */
class SkinViewInflater : AppCompatViewInflater() {

    override fun createView(context: Context, name: String, attrs: AttributeSet): View? {
        val inflater = LayoutInflater.from(context)
        // Fully qualified names are created directly. Bare names try the three platform packages
        // in order, and the first one that loads wins.
        val view = if (name.contains('.')) inflater.createView(name, null, attrs)
        else listOf("android.widget.", "android.view.", "android.webkit.").firstNotNullOfOrNull { prefix ->
            try { inflater.createView(name, prefix, attrs) } catch (e: ClassNotFoundException) { null }
        }
        // Only views that were actually created get recorded.
        return view?.also { record(it, attrs) }
    }

    /**
     * AppCompat builds these four widget types through these overrides rather than createView, so
     * they are recorded here.
     */
    override fun createTextView(context: Context, attrs: AttributeSet) = super.createTextView(context, attrs).also { record(it, attrs) }
    override fun createImageView(context: Context, attrs: AttributeSet) = super.createImageView(context, attrs).also { record(it, attrs) }
    override fun createButton(context: Context, attrs: AttributeSet) = super.createButton(context, attrs).also { record(it, attrs) }
    override fun createEditText(context: Context, attrs: AttributeSet) = super.createEditText(context, attrs).also { record(it, attrs) }

    private fun record(view: View, attrs: AttributeSet) {
        val found = mutableMapOf<String, Int>()
        for (attr in listOf("background", "textColor", "src")) {
            // Only attributes written as resource references give a non-zero id. Literal values
            // such as a hex colour give 0 and are skipped.
            val resId = attrs.getAttributeResourceValue(ANDROID, attr, 0)
            if (resId != 0) found[attr] = resId
        }
        // Views with none of the three attributes are not stored, so injectSkin passes over them.
        if (found.isNotEmpty()) SkinManager.getInstance().skinAttrs[view] = found
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
