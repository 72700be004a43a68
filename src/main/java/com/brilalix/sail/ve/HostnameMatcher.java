package com.brilalix.sail.ve;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

/**
 * 说明：用于检查指定的证书是否与主机名匹配。
 */
public interface HostnameMatcher {
    /**
     * 检查指定的证书是否与主机名匹配。
     * @param certificate 源证书
     * @param hostname 要检查的主机名
     * @return 匹配时返回true，否则返回false
     * @throws CertificateParsingException 尝试解析证书时引发
     */
    boolean matches(X509Certificate certificate, String hostname)
            throws CertificateParsingException;
}
