/*
 * Verifies an encoded certificate chain against encoded trust roots. verify checks the arrays,
 * decodes both into X509Certificate lists with one CertificateFactory, and hands them to
 * validatePath. validatePath accepts a lone self-issued certificate that equals a root. Otherwise
 * it checks the hostname on the first certificate, builds a PKIX path from it to the roots,
 * validates that path and records the time through the store. Revocation handling, hostname
 * matching and time storage come from replaceable public fields.
 */
package com.brilalix.sail.ve;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import strings.StringDecoder;

/**
 * 说明：证书链验证。解析证书链与信任锚，并使用PKIX构建和验证证书路径；与某个信任锚相同的单个自签名证书直接通过。
  */
public class CertChainVerifier implements ChainVerifier {

    /** 撤销配置器（缺省不检查吊销状态）。 */
    public ParametersConfigurer revocationConfigurer = new NoRevocationConfigurer();
    /** 主机名匹配器。 */
    public HostnameMatcher hostnameMatcher = new AltNameHostnameMatcher();
    /** 主机名密钥。 */
    public String hostnameKey;
    /** 应用上下文。 */
    public Context context;
    /** 时间存储器。 */
    public ValidationTimeStore timeStore;

    @Override
    public void verify(byte[][] certChain, byte[][] trustAnchors, Bundle extras)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            CertPathBuilderException, CertPathValidatorException, CertificateException {

        // Argument checks run before any parsing, so null or empty arrays fail with a
        // NullPointerException or IllegalArgumentException.
        checkArguments(certChain, trustAnchors);
        Log.d(StringDecoder.decode(814), StringDecoder.decode(815));

        CertificateFactory factory = CertificateFactory.getInstance(StringDecoder.decode(816));

        List<X509Certificate> certs;
        // The chain is decoded before the anchors, so when both are bad the chain error is
        // reported; each failure is rethrown with a prefix that tells chain and anchors apart.
        try {
            certs = parseCertificates(certChain, factory);
        } catch (CertificateException e) {
            throw new CertificateException(StringDecoder.decode(818) + e.getMessage(), e);
        }

        List<X509Certificate> trustRoots;
        try {
            trustRoots = parseCertificates(trustAnchors, factory);
        } catch (CertificateException e) {
            throw new CertificateException(StringDecoder.decode(817) + e.getMessage(), e);
        }

        validatePath(certs, trustRoots, extras);
    }

    /**
     * 获取时间存储器。
     * @return 时间存储器。
     */
    public final ValidationTimeStore getTimeStore() {
        // Created lazily from context on first use; if context is still null the store is built
        // anyway and its save does nothing.
        if (timeStore == null) {
            timeStore = new PreferenceTimeStore(context);
        }

        return timeStore;
    }

    /**
     * 解析证书。
     * @param encodedCerts 编码的证书数据。
     * @param factory 证书工厂。
     * @return 证书集合。
     * @throws CertificateException 如果出错，将引发该异常。
     */
    public final List<X509Certificate> parseCertificates(byte[][] encodedCerts, CertificateFactory factory)
            throws CertificateException {
        List<X509Certificate> certs = new ArrayList<>();
        // Keeps input order, so element 0 of the chain stays the certificate whose hostname and
        // path are checked.
        for (int i = 0; i < encodedCerts.length; i++) {
            byte[] encodedCert = encodedCerts[i];

            String sTag = StringDecoder.decode(819);
            String message;
            // A null element stops parsing with a message naming its index; for example, a null at
            // position 2 reports 2.
            if (encodedCert == null) {
                message = StringDecoder.decode(820) + i + StringDecoder.decode(822);
                Log.e(sTag, message);
                throw new CertificateException(message);
            }

            InputStream in = new ByteArrayInputStream(encodedCert);

            Certificate cert;
            try {
                cert = factory.generateCertificate(in);
            } catch (CertificateException e) {
                message = StringDecoder.decode(820) + i + StringDecoder.decode(821) + e.getMessage();
                Log.e(sTag, message);
                throw new CertificateException(message, e);
            }

            certs.add((X509Certificate) cert);
        }

        return certs;
    }

    /**
     * 路径验证。
     * @param certs 证书集合。
     * @param trustRoots 信任的根。
     * @param args 参数。
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws CertPathBuilderException
     * @throws CertPathValidatorException
     * @throws CertificateException
     */
    public final void validatePath(List<X509Certificate> certs, List<X509Certificate> trustRoots, Bundle args)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            CertPathBuilderException, CertPathValidatorException, CertificateException {
        String sTag = StringDecoder.decode(823);
        // A single certificate whose subject equals its issuer and which equals a trust root
        // passes here with no hostname check, no path building and no time save; X509Certificate
        // equality compares encoded forms.
        if (certs.size() == 1 &&
                certs.get(0).getSubjectDN().equals(certs.get(0).getIssuerDN()) &&
                trustRoots.contains(certs.get(0))) {
            Log.d(sTag, StringDecoder.decode(824));
            return;
        }

        String hostname = null;
        // The hostname comes from extras only when a key is set, so args must be non-null in that
        // case; with no key the matcher gets null, which AltNameHostnameMatcher accepts.
        if (hostnameKey != null) {
            hostname = args.getString(hostnameKey, null);
        }
        if (!hostnameMatcher.matches(certs.get(0), hostname)) {
            throw new CertificateException(StringDecoder.decode(830));
        }

        Set<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>();
        for (X509Certificate trustRoot : trustRoots) {
            // Each root becomes a plain trust anchor with no name constraints.
            trustAnchors.add(new TrustAnchor(trustRoot, null));
        }
        Log.d(sTag, StringDecoder.decode(825) + trustAnchors.size());

        X509CertSelector targetCertSelector = new X509CertSelector();
        // Pins the path target to the first certificate, so the chain must begin with the
        // end-entity certificate.
        targetCertSelector.setCertificate(certs.get(0));

        PKIXBuilderParameters params = new PKIXBuilderParameters(trustAnchors, targetCertSelector);

        List<CertStore> certStores = new ArrayList<>(1);
        // All supplied certificates, in any order, form the pool that the builder searches for
        // intermediates.
        CertStore store = CertStore.getInstance(StringDecoder.decode(826)
                        , new CollectionCertStoreParameters(certs));
        certStores.add(store);
        params.setCertStores(certStores);

        // Runs after the stores are set, so a configurer may adjust any parameter before building;
        // the default turns revocation checks off.
        revocationConfigurer.configure(params, args);

        String sInstance = StringDecoder.decode(827);
        CertPathBuilder builder = CertPathBuilder.getInstance(sInstance);
        // build throws CertPathBuilderException when no path reaches an anchor.
        PKIXCertPathBuilderResult buildResult = (PKIXCertPathBuilderResult) builder.build(params);
        CertPath certPath = buildResult.getCertPath();

        CertPathValidator validator = CertPathValidator.getInstance(sInstance);
        // The same parameters are reused for validation, so the anchor and revocation settings
        // match the build step.
        PKIXCertPathValidatorResult result = (PKIXCertPathValidatorResult) validator.validate(certPath, params);
        // validate throws on failure, so the time is saved only after a path has validated.
        getTimeStore().save();

        if (result == null) {
            String message = StringDecoder.decode(829);
            Log.e(sTag, message);
            throw new CertPathValidatorException(message);
        }

        Log.d(sTag, StringDecoder.decode(828));
    }

    /**
     * 参数检查状态。
     * @param certChain 证书链。
     * @param trustAnchors 信任锚。
     */
    public final void checkArguments(byte[][] certChain, byte[][] trustAnchors) {
        // Checks run in this order: chain null, chain empty, anchors null, anchors empty; the
        // first failing check decides the exception.
        if (certChain == null) {
            throw new NullPointerException(StringDecoder.decode(834));
        } else if (certChain.length == 0) {
            throw new IllegalArgumentException(StringDecoder.decode(833));
        } else if (trustAnchors == null) {
            throw new NullPointerException(StringDecoder.decode(832));
        } else if (trustAnchors.length == 0) {
            throw new IllegalArgumentException(StringDecoder.decode(831));
        }
    }

    /**
     * 将主机名密钥写入。
     * @param key 要写入的密钥。
     */
    public void setHostnameKey(String key) {
        // Names the extras entry that validatePath reads as the hostname; null turns the lookup
        // off.
        hostnameKey = key;
    }
}
