/*
 * Shows a web page in an in-app WebView, with the start URL and an optional fixed title read from
 * the launching intent's extras. initData reads the extras, then sets up the WebView and loads the
 * start URL. The page client handles payment-style links itself. When a page on the start URL's
 * origin first finishes loading, it stores a saved token in the page's localStorage and reloads
 * once. A payment redirect URL taken from a link is kept and loaded on the next onResume. Page
 * script can call goMain to return RESULT_OK and close the activity.
 */
package com.valnoto.memorandum.neveryday.ui.wb

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dorvonix.ok.utils.SPUtils
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.BuildConfig
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.ui.base.BaseActivity
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import kotlinx.android.synthetic.main.app_web_activity.*

class WebAActivity : BaseActivity() {
    // Start URL from the "url" extra; empty or null means nothing is loaded, and
    // isSameOriginAsStart then always returns false.
    private var mUrl: String? = null
    // When non-empty, this title overrides every page title reported by the WebView.
    private var mInitTitle: String? = null
    // Set after the first token injection, so the reload that follows does not inject and reload
    // again in an endless loop.
    var isLoad = false
    // Holds the redirect_url query value from an intercepted payment link until onResume loads it.
    private var redirect_url:String? = null

    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
    }

    // Settings and clients must be set before loadUrl, or the first page would load without them.
    protected fun initViewsAndEvents() {
        StatusBarUtil.setPaddingSmart(this, findViewById<View>(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        initWebView()
        if (!TextUtils.isEmpty(mUrl)) webView.loadUrl(mUrl!!)
        initListener()
    }

    private fun initWebView() {
        val mWebSettings = webView.settings
        //允许使用js
        mWebSettings.javaScriptEnabled = true
        //设置是否启用了DOM存储API
        mWebSettings.domStorageEnabled = true

        //添加点击点击链接处理，不跳转系统自带浏览器
        webView.webViewClient = webClient
        //接收网页标题
        webView.webChromeClient = webChromeClient

        //设置支持WebView使用JavaScript打开窗口，如果设置为False，使用JavaScript打开新窗口时无效
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        //不开启应用程序缓存
        mWebSettings.setAppCacheEnabled(false)
        //设置缓存模式，默认LOAD_DEFAULT，这里设置为LOAD_CACHE_ELSE_NETWORK
        mWebSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        //支持缩放，默认为true
        mWebSettings.setSupportZoom(true)
        //加载页面自适应屏幕
        mWebSettings.useWideViewPort = true
        //支持内容重新布局,有三种方式,(1)默认的是NARROW_COLUMNS,这个方法会把所有可以断的位置都断开,致使如果遇到连续的较长的英文字符串时长按没法选择文本(2)SINGLE_COLUMN:所有列的宽度不超过屏幕的宽度(3)NORMAL：把HTML中一些布局变得比较正常
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //显示缩放控件
        mWebSettings.displayZoomControls = true
        //设置webView页面默认字体大小
        mWebSettings.defaultFontSize = 12
        if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Exposes this activity to page script under the name android, so a page can call
        // android.goMain().
        webView.addJavascriptInterface(this, "android") //编号是  android
    }

    override fun onResume() {
        super.onResume()
        webView.resumeTimers() //恢复全部Timer
        webView.onResume()
        // The redirect is loaded once and then cleared, so later resumes do not reload it.
        if (!TextUtils.isEmpty(redirect_url)){
            webView.loadUrl(redirect_url!!)
            redirect_url = null
        }

    }

    val webChromeClient: WebChromeClient = object : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
                    // Also false when mInitTitle is null, so the page's own title is used.
                    if (mInitTitle?.isNotEmpty()==true){
                        tv_title.text = mInitTitle
                    }else{
                        tv_title.text = title
                    }
        }
    }
    val webClient:WebViewClient = object : WebViewClient() {

        // Every branch returns true, so the WebView never handles navigation itself; this client
        // loads each URL.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
                    val uri = Uri.parse(url)
                    // Null if the link has no redirect_url parameter, which clears any earlier
                    // pending redirect.
                    val backUrl = uri.getQueryParameter("redirect_url")
                    redirect_url = backUrl
                    val extraHeaders: MutableMap<String, String> = HashMap()
                    extraHeaders["Referer"] = "https://wnqlds.applinks.xiyakj.com/yql/"
                    // Loads the payment page with an extra Referer header, which plain loadUrl
                    // would not send.
                    webView.loadUrl(url, extraHeaders)

                    return true
                } else if (url.startsWith("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    // Throws if no installed app handles this scheme; the catch below then shows a
                    // toast and steps back in history.
                    startActivity(intent)
                    return true
                } else {
                    webView.loadUrl(url)
                }
            } catch (e: Exception) {
                ToastUtils.showShort("检测到您还未安装微信")
                webView.goBack()
            }
            return true
        }

        override fun onReceivedSslError(
            webView: WebView?,
            sslErrorHandler: SslErrorHandler,
            sslError: SslError?
        ) {
            // Cancelling aborts the load on any certificate error instead of continuing.
            sslErrorHandler.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Pages on other origins, such as payment hosts, never get the token.
            if (!isSameOriginAsStart(url)) {
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!isLoad) {
                    webView.evaluateJavascript(
                        "window.localStorage.setItem('token','" + SPUtils.getInstance().getString("token") + "');",
                        null
                    )
                    // The reload lets the page start again with the token already in localStorage.
                    webView.reload()
                    isLoad = true
                }
            } else if (!isLoad) {
                // The same injection for API levels without evaluateJavascript, run as a
                // javascript: URL.
                webView.loadUrl(
                    "javascript:(function(){" + "window.localStorage.setItem('token','" + SPUtils.getInstance().getString(
                        "token"
                    ) + "')" + "})()"
                );
                webView.reload()
                isLoad = true
            }
        }
    }



    private fun isSameOriginAsStart(url: String?): Boolean {
        if (url.isNullOrEmpty() || mUrl.isNullOrEmpty()) return false
        val page = Uri.parse(url)
        val start = Uri.parse(mUrl)
        val startHost = start.host ?: return false
        return page.scheme.equals(start.scheme, ignoreCase = true) &&
                startHost.equals(page.host, ignoreCase = true) &&
                page.port == start.port
    }

    override fun setLayoutId(): Int {
        return R.layout.app_web_activity
    }

    override fun initView(savedInstanceState: Bundle?) {}
    override fun initData() {
        // Extras are read before initViewsAndEvents, because that call loads mUrl.
        val bundle = intent.extras
        if (bundle != null) {
            getBundleExtras(bundle)
        }
        initViewsAndEvents()

    }



    fun initListener(){
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Clears the shared static callback so it does not outlive this screen.
        webLoadCallBack = null
    }

    companion object {
        private var webLoadCallBack: WebHelper.WebLoadCallBack? = null

        @JvmStatic
        fun setWebLoadCallBack(callBack: WebHelper.WebLoadCallBack?) {
            webLoadCallBack = callBack
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back closes the activity instead of going back in page history.
            this.finish()
        }
        return super.onKeyDown(keyCode, event)
    }
    // Scans every installed package for an exact name match, and returns false if the list is null
    // or nothing matches.
    fun isWeixinAvailable(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                if (pinfo[i].packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Any exception from tearing down the WebView is swallowed so onDestroy finishes.
            webView.removeAllViews()
            webView.destroy()
        } catch (e: Exception) {
        }
    }
    // Called from page script on a background thread, not the main thread; sends RESULT_OK with an
    // empty intent back to the caller.
    @JavascriptInterface
    fun goMain() {
        val intent = Intent()
        setResult(RESULT_OK, intent)
        finish()
    }

}
