package com.xs.template.config;

/**
 * 网络基础配置：服务地址、是否加密报文、服务端 RSA 公钥。
 * Written in Java so that Kotlin callers can read it both as properties ({@code config.payHost})
 * and as methods ({@code config.isEncrypt()}).
 */
public class HttpConfig {

    /**
     * 报文是否加密
     */
    public boolean isEncrypt() {
        return true;
    }

    /**
     * 服务地址（Retrofit 的 baseUrl，以 "/" 结尾）
     */
    public String getPayHost() {
        return "";
    }

    /**
     * 服务端 RSA 公钥（Base64 编码的 X.509 格式）
     */
    public String getPublicKey() {
        return "";
    }
}
