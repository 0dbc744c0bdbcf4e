/*
 * Supplies TLS components for an HTTP client: a socket factory, an X509 trust manager and a
 * hostname verifier. The trust manager passes every check to the platform's default X509 trust
 * manager, so certificates are judged against the system trust store. The socket factory is built
 * around that same trust manager. Each getter builds new objects on every access rather than
 * caching them.
 */
package com.xs.template.net

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SSLSocketClient {

    /**
     * Each access wraps a newly created MyTrustManager.
     */
    @get:Throws(Exception::class)
    private val trustManagers: Array<TrustManager>
        get() = arrayOf(trustManager)

    // 获取这个SSLSocketFactory

    val sslSocketFactory: SSLSocketFactory
        get() {
            try {
                // A new context is created on every read. Any checked failure is rethrown as a
                // RuntimeException.
                val sslContext = SSLContext.getInstance("SSL")
                sslContext.init(null, trustManagers, SecureRandom())
                return sslContext.socketFactory
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

        }

    // 获取TrustManager

    val trustManager: X509TrustManager
        get() = MyTrustManager()

    /**
     * Uses the platform default verifier, so host names are still checked.
     */
    val hostnameVerifier: HostnameVerifier
        get() = HttpsURLConnection.getDefaultHostnameVerifier()

    // 实现X509TrustManager接口

    class MyTrustManager : X509TrustManager {
        // 委托系统默认的TrustManager校验证书
        private val systemTrustManager: X509TrustManager = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers
            .filterIsInstance<X509TrustManager>()
            .first()

        // init(null) loaded the system default store, and first() throws if no X509TrustManager is
        // offered. Chains the delegate rejects fail with its CertificateException.
        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            systemTrustManager.checkClientTrusted(chain, authType)
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            systemTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return systemTrustManager.acceptedIssuers
        }
    }
}
