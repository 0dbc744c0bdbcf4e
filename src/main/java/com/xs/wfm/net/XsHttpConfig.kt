/*
 * Supplies this app's HTTP settings to the shared HttpConfig base. Encryption is always on. The
 * pay host is built from the https scheme and EnvironmentManager.HOST_PAY. The RSA public key is
 * chosen by the current environment.
 */
package com.xs.wfm.net

import com.xs.template.config.HttpConfig
import com.xs.wfm.base.EnvironmentManager

class XsHttpConfig : HttpConfig() {


    override fun isEncrypt() = true

    override fun getPayHost(): String = "$scheme://${EnvironmentManager.HOST_PAY}/api/wfmasst/"

    val scheme = "https"

    /**
     * 测试公钥
     */
    private val testKey =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2Q4pSTxYlOZNu+Xm/TX3V4bJ0ftHCfeDfiAtpCfOX/THCbwXR4gBT7VPpRb4nO7H4Zv1t97UkS85XaDrgvy0lB6lDlTC1YAjlDwOs36JQ+CTRG5OLq4VxBEcxxBQgZvG4SZfUwZ5kYbw92D7VontXybjALzY/QQ6bfdUpTRkM8ud6FBJ9f0WMCujtjtDpPTTLT7B26GUU5Or7y6D36gaXZAHwiY0iuU7a7L6KkpTa7zy28CyGPThlCTCrm1p1rks+vldferGQYLJ1cX8tdhMUHTPZyLA0hgxbarga3RrF0YSVjSvfvcLrvJfmRNPRHRyfEFSoiUSjBqY2Lt7fQoBdQIDAQAB"

    /**
     * 线上的公钥
     */
    private val productionKey =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyOoYaT3Jebo4gl8Z23U54mYxDn9vYxF4yWxZ5v9uoF+N+xFVqbFXRutJmQ3zw2gdrkFYXMX+nOw4D/y541L2PKh54jv5n0eZO+tq3TUrB+0Voru7/QU/0L9K++HDT+XchA+3VBvBqwS1dufr90Eyf5oZ4NQlhDY4EFRBKGWSKWseNPCRJtruBkm6qCixfCQlnwyE0OFwoxCaSlR1tt117RY/i7CXYO//96XFX0RKLE8x7cKmSidPPUJBbBfqPf3Fx3xlen2Cd6Dj5iOvUjHKxhHOW+2cEVA3+OXRFwYpKoXgDAHET4x4kycLFxiguPVBoSfcZkbq1XEcRle7qxi8oQIDAQAB"

    /**
     * 获取公钥
     */
    override fun getPublicKey(): String {
        // Only environment 0 gets the test key. Any other value, including unknown ones, falls
        // through to the production key.
        return if (EnvironmentManager.currentEnvironment == 0) {
            testKey
        } else {
            productionKey
        }
    }
}
