/*
 * On an UnknownHostException from the first attempt, rewrites the request URL to another host and
 * proceeds once more; URLs that don't match rethrow the original exception.
 */
package app.fallback

import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response

class HostFallbackInterceptor(map: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            chain.proceed(request)
        } catch (e: UnknownHostException) {
            // Retry once on the fallback host when the primary host cannot be resolved
            val url = request.url.toString()
            // The match and the replacement below act on the whole URL string, not only its host
            // part.
            if (url.contains("primary-host.example")) {
                val newUrl = url.replace("primary-host.example", "fallback-host.example")
                val newReq = request.newBuilder().url(newUrl).build()
                // Any failure of this second attempt reaches the caller unhandled.
                chain.proceed(newReq)
            } else throw e
        }
    }
}
