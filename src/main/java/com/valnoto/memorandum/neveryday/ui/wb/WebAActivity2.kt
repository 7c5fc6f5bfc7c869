/*
 * Hosts a WebView that loads the URL from the launch extras and routes its navigation: http and
 * https links stay in the view, custom-scheme payment links go to external apps, and other schemes
 * are dropped. initData reads the extras before initViewsAndEvents configures the view and loads
 * the page, so the URL is set first. When a page from the origin of mUrl or VIP_URL first
 * finishes, the stored token is written into its localStorage and the page is reloaded once. Back
 * navigation is handed to the page's script, which can close the activity through goMain.
 */
package com.valnoto.memorandum.neveryday.ui.wb

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorvonix.ok.utils.SPUtils
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.BuildConfig
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.ui.base.BaseActivity
import com.valnoto.memorandum.neveryday.util.StatusBarUtil

class WebAActivity2 : BaseActivity() {
    private var mUrl: String? = null
    var isLoad = false
    private var mInitTitle: String? = null

    /**
     * Missing or null keys fall back to an empty string, which initViewsAndEvents treats as
     * nothing to load.
     */
    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString(WebHelper.ARG_URL, "")
        mInitTitle = extras.getString(WebHelper.ARG_TITLE, "")
    }


    protected fun initViewsAndEvents() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        initWebView()
        if (!TextUtils.isEmpty(mUrl)) {
            findViewById<WebView>(R.id.webView).loadUrl(mUrl!!)
        }
        initListener()
    }

    /**
     * 初始化webview相关
     */
    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun initWebView() {
        // JavaScript and DOM storage must be on, because the activity writes the token to
        // localStorage and calls window.goBack() from native code.
        val settings: WebSettings = findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webClient
        findViewById<WebView>(R.id.webView).webChromeClient = webChromeClient
        settings.javaScriptCanOpenWindowsAutomatically = true // 允许打开窗口
        settings.setAppCacheEnabled(false)
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when expired and only goes to the
        // network on a cache miss.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.setSupportZoom(true) // 可以缩放
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN // 支持内容重新布局
        settings.displayZoomControls = true
        settings.defaultFontSize = 12

        if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Exposes this activity's @JavascriptInterface methods, such as goMain, to page scripts as
        // window.android.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android")
    }

    override fun setLayoutId() = R.layout.app_web_activity

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * Extras must be read before initViewsAndEvents, because that step loads mUrl.
     */
    override fun initData() {
        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        initViewsAndEvents()
    }

    fun initListener() {
        // The top back button does not finish the activity; it calls the page's window.goBack()
        // and leaves the decision to the page.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                findViewById<WebView>(R.id.webView).loadUrl("javascript:window.goBack()")
            }

        })
    }

    /**
     * Each received page title replaces the text in the top bar's title view.
     */
    val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    /**
     * Taken from the gateway URL's redirect_url query parameter; onResume loads it once after the
     * user returns, then clears it.
     */
    var redirect_url: String? = null
    val webClient: WebViewClient = object : WebViewClient() {

        // Every path returns true, so the WebView never navigates on its own: http and https URLs
        // are loaded again through loadUrl, and anything else is handled or dropped here. A null
        // request turns into the string "null", which matches no prefix and is dropped.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

            try {
                // Gateway pages are reloaded by hand so the request carries VIP_URL as its Referer
                // header.
                if (request?.url.toString().startsWith("https://wx.tenpay.com/cgi-bin")) {
                    val parse = Uri.parse(request?.url.toString())
                    redirect_url = parse.getQueryParameter("redirect_url")
                    val extraHeaders: MutableMap<String, String> = HashMap()
                    extraHeaders["Referer"] = WebHelper.VIP_URL
                    findViewById<WebView>(R.id.webView).loadUrl(request?.url.toString(), extraHeaders)
                    return true
                } else if (request?.url.toString().startsWith("weixin://wap/pay?")) {
                    val intent: Intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(request?.url.toString())
                    startActivity(intent)
                    return true
                }
            } catch (e: Exception) {
                ToastUtils.showShort("检测到您还未安装微信")
                findViewById<WebView>(R.id.webView).goBack()

            }
            // Links with these prefixes are handed to an external app; two seconds after the
            // launch the view loads a fixed page, whether or not the user has come back.
            if (request?.url.toString().startsWith("alipays:") || request?.url.toString().startsWith("alipay")) {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(request?.url.toString())
                        )
                    )
                    Handler().postDelayed({
                        findViewById<WebView>(R.id.webView).loadUrl("https://pay.example/vip/pay/alipay")
                    }, 2000)
                } catch (e: Exception) {
                    ToastUtils.showShort("检测到您还未安装支付宝")
                    findViewById<WebView>(R.id.webView).goBack()

                }
            } else if (request?.url.toString().startsWith("http") || request?.url.toString().startsWith("https")) {

                findViewById<WebView>(R.id.webView).loadUrl(request?.url.toString())
                return true
            }
            return true
        }


        override fun onReceivedSslError(
            webView: WebView?,
            sslErrorHandler: SslErrorHandler,
            sslError: SslError?
        ) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel()
        }

        // Pages outside the app origins are ignored. isLoad is set right after reload() is called,
        // before the reloaded page's own onPageFinished arrives, so the token is injected at most
        // once per activity instance.
        override fun onPageFinished(view: WebView?, url: String?) {
            if (!isAppPage(url)) {
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!isLoad) {
                    // The token is concatenated into a single-quoted script literal; the reload
                    // lets the page start again with the token already in localStorage.
                    findViewById<WebView>(R.id.webView).evaluateJavascript(
                        "window.localStorage.setItem('token','" + SPUtils.getInstance().getString(
                            "token"
                        ) + "');", null
                    )

                    findViewById<WebView>(R.id.webView).reload()
                    isLoad = true
                }
            } else if (!isLoad) {
                // Same injection through a javascript: URL, because evaluateJavascript needs
                // KitKat or later.
                findViewById<WebView>(R.id.webView).loadUrl("javascript:(function(){window.localStorage.setItem('token','" + SPUtils.getInstance().getString("token") + "')})()")
                findViewById<WebView>(R.id.webView).reload()
                isLoad = true
            }
        }
    }

    private fun isAppPage(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        val page = Uri.parse(url)
        return listOf(mUrl, WebHelper.VIP_URL).any { base ->
            if (TextUtils.isEmpty(base)) return@any false
            val origin = Uri.parse(base)
            origin.host != null &&
                origin.scheme.equals(page.scheme, ignoreCase = true) &&
                origin.host.equals(page.host, ignoreCase = true) &&
                origin.port == page.port
        }
    }

    /**
     * redirect_url is cleared after loading, so later resumes do not load it again.
     */
    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
        if (!TextUtils.isEmpty(redirect_url)) {
            findViewById<WebView>(R.id.webView).loadUrl(redirect_url!!)
            redirect_url = null

        }
    }

    companion object {
        /**
         * Static, so it outlives any single instance until finish clears it.
         */
        private var webLoadCallBack: WebHelper.WebLoadCallBack? = null

        @JvmStatic
        fun setWebLoadCallBack(callBack: WebHelper.WebLoadCallBack?) {
            webLoadCallBack = callBack
        }
    }

    override fun finish() {
        super.finish()
        webLoadCallBack = null
    }

    /**
     * The back key is always consumed here; the page's goBack decides what happens.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById<WebView>(R.id.webView).loadUrl("javascript:window.goBack()")
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
    /**
     * Scans every installed package for an exact name match; returns false if the list is null or
     * no entry matches.
     */
    fun isWeixinAvailable(context: Context): Boolean {
        val packageManager: PackageManager = context.packageManager // 获取packagemanager
        val pinfo = packageManager.getInstalledPackages(0) // 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                if (pinfo[i].packageName.equals("com.tencent.mm")) {
                    return true
                }
            }
        }
        return false
    }
    /**
     * Failures while tearing down the WebView are swallowed, so onDestroy always completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * Called from page script as window.android.goMain(); it runs on the WebView's JavaScript
     * bridge thread and reports RESULT_OK with an empty intent before closing.
     */
    @JavascriptInterface
    fun goMain() {
        val data = Intent()
        setResult(Activity.RESULT_OK, data)
        finish()
    }

}
