/*
 * Shows one agreement page in a WebView, chosen by the "url" extra, which holds a storage key such
 * as "privacy_agreement" rather than an address. The agreement addresses come from a config
 * request that saves them in MmkvUtil by protocol type, and loadWebView reads them back from
 * there. Type 0 always refetches; other types use the saved address and fetch only when it is
 * missing. The WebViewClient routes pay pages and the weixin pay scheme, cancels loads on SSL
 * errors, and writes the saved token into localStorage only on pages whose origin matches the
 * saved address.
 */
package com.valnoto.memorandum.neveryday.ui.wb

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.gyf.immersionbar.ImmersionBar
import com.dorvonix.ok.utils.SPUtils
import com.dorvonix.ok.utils.ToastUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.util.ActivityUtil
import com.valnoto.memorandum.neveryday.util.MmkvUtil
import com.valnoto.memorandum.neveryday.util.StatusBarUtil

import kotlinx.android.synthetic.main.app_web_activity.*
import kotlinx.coroutines.launch

class WAActivity3 : AppCompatActivity() {
    /**
     * Set after the first token write on API 19 and above, so each activity writes the token at
     * most once on that path.
     */
    var isLoad =false
    /**
     * Taken from a pay-page URL and loaded by onResume when the user returns to this activity.
     */
    private var redirect_url :String? = null
    val webClient = object : WebViewClient() {
        // Every branch returns true, so the WebView never follows a link by itself; this method
        // decides whether to load it here or hand it to another app.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                if(url.startsWith("https://wx.tenpay.com/cgi-bin")){
                    redirect_url= Uri.parse(url).getQueryParameter("redirect_url")
                    // 支付页需要带上 Referer 请求头
                    val extraHeaders = HashMap<String, String>()
                    extraHeaders["Referer"] = "https://h5.example/"
                    webView.loadUrl(url, extraHeaders)
                    return true
                }else{
                    // 其他的URL则正常加载
                    if (url.startsWith("weixin://wap/pay?")) {
                        // If no app can handle this ACTION_VIEW intent, startActivity throws, and
                        // the catch below shows a toast and goes back.
                        val intent = Intent();
                        intent.action = Intent.ACTION_VIEW;
                        intent.data = Uri.parse(url);
                        startActivity(intent);
                        return true
                    }else{
                        webView.loadUrl(url)
                    }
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
            // Cancelling aborts the load on any certificate error, so such a page never shows.
            sslErrorHandler.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // The token is written only for the agreement origin, and never for pages reached by
            // links.
            if (!isAgreementPage(url)) {
                return
            }
            // evaluateJavascript needs API 19; older devices run the same script as a javascript:
            // URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(!isLoad){
                    webView.evaluateJavascript("window.localStorage.setItem('token','"+ SPUtils.getInstance().getString("token")+"');",null)
                    isLoad = true
                }
            } else {
                // isLoad is not checked here, so this path writes the token on every matching page
                // finish.
                webView.loadUrl("javascript:(function(){window.localStorage.setItem('token','" + SPUtils.getInstance().getString("token") + "')})()")
            }
        }
    }

    val webChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The header title follows the page's own title, replacing whatever the layout showed.
            tv_title.text = title
        }

    }

    fun setLayoutId(): Int {
        return R.layout.app_web_activity
    }

    private fun isAgreementPage(url: String?): Boolean {
        val key = mUrl
        if (key.isNullOrEmpty() || url.isNullOrEmpty()) return false
        val expected: String? = MmkvUtil.getString(key)
        if (expected.isNullOrEmpty()) return false
        val page = Uri.parse(url)
        val base = Uri.parse(expected)
        val host = base.host ?: return false
        return page.scheme.equals(base.scheme, ignoreCase = true) &&
                host.equals(page.host, ignoreCase = true) &&
                page.port == base.port
    }

    private var mUrl :String ?= null
    private var mInitTitle :String ?= null
    private var mType =0

    /**
     * Missing extras default to an empty url and type 0.
     */
    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString(
            "url", "")
        mInitTitle =
            extras.getString("title", "")
        mType =extras.getInt("type",0)
    }
    /**
     * Extras must be read first because initViewsAndEvents branches on mUrl and mType.
     */
    fun initData(){
        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        initViewsAndEvents()
    }
    fun initListener(){
        iv_back.setOnClickListener {
           finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties used later need this layout to be set first.
        setContentView(setLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }catch (e:Exception){

        }
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initData()
    }
    /**
     * 初始化沉浸式状态栏
     */
    fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).statusBarDarkFont(true)
            .navigationBarColor(R.color.color_FFFFFF)
            .init()
    }
    /**
     * initWebView runs before any load so the clients and settings apply to the first page.
     */
    protected fun initViewsAndEvents() {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, true)
        initWebView()
        // Type 0 refetches the config even when addresses are already saved.
        if (mType == 0){
            getAgreementList()
        }else{

            // An unknown key loads nothing here, and the page stays blank.
            when (mUrl) {
                "user_agreement" -> {
                    if (MmkvUtil.getString("user_agreement").isNullOrEmpty()){
                        getAgreementList()
                    }else{
                        webView?.loadUrl(MmkvUtil.getString("user_agreement"))
                    }

                }
                "privacy_agreement" -> {
                    if (MmkvUtil.getString("privacy_agreement").isNullOrEmpty()){
                        getAgreementList()
                    }else{
                        webView?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                    }

                }
                "sdk_list_agreement" -> {
                    if (MmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()){
                        getAgreementList()
                    }else{
                        webView?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                    }

                }
                "detailed_list_agreement" -> {
                    if (MmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()){
                        getAgreementList()
                    }else{
                        webView?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                    }

                }

            }
        }
        initListener()
    }

    private fun getAgreementList(){
        // This runs on Main, so loadWebView can touch the WebView after the suspend call. The
        // scope is the activity's, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val response =  RetrofitClient(NEW_URL).service.getAgreementConfig()
                // Only a 200 code with data updates storage; any other reply leaves the saved
                // addresses as they were.
                if (response.code == 200 && response.data != null) {
                    response.data.forEach {
                        // Type 1 is saved as privacy, 2 as user, 7 as the SDK list and 8 as the
                        // detailed list; other types are ignored, and a later entry of the same
                        // type overwrites an earlier one.
                        if (it?.protocolType == 1) {

                            MmkvUtil.set("privacy_agreement",it?.protocolUrl)

                        }
                        if (it?.protocolType == 2) {

                            MmkvUtil.set("user_agreement",it?.protocolUrl)

                        }
                        if (it?.protocolType == 7) {

                            MmkvUtil.set("sdk_list_agreement",it?.protocolUrl)

                        }

                        if (it?.protocolType == 8) {

                            MmkvUtil.set("detailed_list_agreement",it?.protocolUrl)

                        }

                    }
                }
            }catch (e:Exception){

            }
            // This runs after success, failure or an error code alike, so any addresses saved
            // earlier are still shown when the fetch fails.
            loadWebView()



        }
    }

    private fun loadWebView(){
        when (mUrl) {
            "user_agreement" -> {
                if (MmkvUtil.getString("user_agreement").isNullOrEmpty()){
                    webView?.loadUrl("https://error/")
                }else{
                    webView?.loadUrl(MmkvUtil.getString("user_agreement"))
                }

            }
            "privacy_agreement" -> {
                if (MmkvUtil.getString("privacy_agreement").isNullOrEmpty()){
                    webView?.loadUrl("https://error/")
                }else{
                    webView?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                }

            }
            "sdk_list_agreement" -> {
                if (MmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()){
                    webView?.loadUrl("https://error/")
                }else{
                    webView?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                }

            }
            "detailed_list_agreement" -> {
                if (MmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()){
                    webView?.loadUrl("https://error/")
                }else{
                    webView?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                }

            }
            else -> {
                webView?.loadUrl("https://error/")
            }

        }

    }

    private fun initWebView(){
        webView.settings.let { webSettings ->
            webSettings.javaScriptEnabled = true
            webView.webViewClient = webClient
            webView.webChromeClient = webChromeClient
            webSettings.setAppCacheEnabled(false)
            // With caching off, each open fetches the agreement again instead of showing an
            // earlier copy.
            webSettings.cacheMode= WebSettings.LOAD_NO_CACHE
            webSettings.setSupportZoom(true)
            webSettings.useWideViewPort = true
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            webSettings.setDisplayZoomControls(true)
            webSettings.defaultFontSize = 12
        }
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers acts on all WebViews in the process, not just this one.
        webView.resumeTimers()
        webView.onResume()

        // redirect_url is cleared once loaded, so only the first resume after a pay page loads it.
        if(!TextUtils.isEmpty(redirect_url)) {
            webView.loadUrl(redirect_url!!)
            redirect_url = null
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the activity instead of stepping back through the WebView history.
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // super.onDestroy has already run here, and any error during teardown is ignored.
            webView?.removeAllViews()
            webView?.destroy()
        }catch (e:Exception){

        }
    }

}
