/*
 * Builds the intents that open the web screens, using shared extra keys for URL, title and type,
 * and declares the load-callback contract. Each launcher puts url and title as extras; the
 * callback overload first stores the callback statically on WebAActivity, so it is in place before
 * that activity starts.
 */
package com.valnoto.memorandum.neveryday.ui.wb

import android.content.Context
import android.content.Intent

object WebHelper {
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"

    /**
     * context is force-unwrapped, so a null context throws before anything launches.
     */
    fun showWeb(context: Context?, url: String?, title: String?) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.setClass(context!!, WebAActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Also used as the Referer for gateway requests and as a second accepted origin for token
     * injection in WebAActivity2.
     */
    const val VIP_URL = "https://pay.example/vip?version=0.3"
    /**
     * type defaults to 0 and travels under ARG_TYPE; only this launcher targets WAActivity3.
     */
    fun showAgreementPage(context: Context?, url: String?, title: String?,type:Int = 0) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        intent.setClass(context!!, WAActivity3::class.java)
        context.startActivity(intent)
    }

    interface WebLoadCallBack {

        fun loadComplete(url: String?)

        fun loadError(url: String?)

        fun loadBefore(url: String?)
    }

    /**
     * Every method is empty; registering it means all load events are ignored.
     */
    class SimpleWebLoadCallBack : WebLoadCallBack {
        override fun loadComplete(url: String?) {
        }

        override fun loadError(url: String?) {
        }

        override fun loadBefore(url: String?) {

        }
    }

    /**
     * Takes a non-null context, unlike the first overload, and stores the callback before calling
     * startActivity.
     */
    fun showWeb(context: Context, url: String?, title: String?, callBack: WebLoadCallBack?) {
        WebAActivity.setWebLoadCallBack(callBack)
        val intent = Intent(context, WebAActivity::class.java)
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        context.startActivity(intent)
    }
}
