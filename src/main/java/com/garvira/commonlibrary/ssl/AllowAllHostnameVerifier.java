package com.garvira.commonlibrary.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** The hostname verifier of SslConfigurator.trustAllCertificates: it accepts every host name. */
class AllowAllHostnameVerifier implements HostnameVerifier {
  @Override public boolean verify(String hostname, SSLSession session) {
    return true;
  }
}
