/*
 * Configures the TLS settings of an OkHttpClient.Builder in place, using either the platform's
 * default trust store or one certificate bundled in the app assets. Both methods install a socket
 * factory with its matching trust manager, together with OkHttp's hostname verifier. Both methods
 * catch any setup exception, which leaves the builder with the settings it had before.
 */
package com.garvira.commonlibrary.ssl;

import android.content.Context;

import com.garvira.commonlibrary.log.Logger;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

public class SslConfigurator {
  /** Trusts the certificates the platform trusts, for the host they name. */
  public static void trustAllCertificates(OkHttpClient.Builder builder) {
    try {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the platform's default trusted certificates.
      tmf.init((KeyStore) null);
      X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
      SSLContext sslcontext = SSLContext.getInstance("TLS");
      sslcontext.init(null, new TrustManager[] {trustManager}, new SecureRandom());
      // The builder is changed in place; the client returned by build is thrown away.
      builder
          .sslSocketFactory(sslcontext.getSocketFactory(), trustManager)
          .hostnameVerifier(OkHostnameVerifier.INSTANCE)
          .build();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void applyPinnedCertificate(Context context, OkHttpClient.Builder builder) {
    try {
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      // The asset is read as one X.509 certificate, and the stream is closed in finally even when
      // parsing fails.
      InputStream caInput = new BufferedInputStream(context.getAssets().open("mast20200821.crt"));
      final Certificate ca;
      try {
        ca = cf.generateCertificate(caInput);
      } finally {
        caInput.close();
      }
      // Trust manager that checks every server certificate against the bundled certificate
      X509TrustManager trustManager = new X509TrustManager(){
        // Every certificate the server presents, not only the leaf, must verify against the
        // bundled certificate's public key; the first failure aborts the handshake with a
        // CertificateException.
        @Override public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
          for (X509Certificate certificate: x509Certificates) {
            try {
              certificate.verify(ca.getPublicKey());
            } catch (Exception e) {
              e.printStackTrace();
              throw new CertificateException(e);
            }
          }
        }

        @Override public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override public X509Certificate[] getAcceptedIssuers() {
          return new X509Certificate[0];
        }
      };


      // Create an SSLContext that uses our TrustManager
      SSLContext sslcontext = SSLContext.getInstance("TLS");
      // A null SecureRandom lets the SSLContext use its default source of randomness.
      sslcontext.init(null, new TrustManager[] {trustManager}, null);
      builder.sslSocketFactory(sslcontext.getSocketFactory(), trustManager)
              .hostnameVerifier(OkHostnameVerifier.INSTANCE);
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error("CertDecoder", "setMaskSSL() case Exception: e = [" + e + "]");
    }
  }
}
