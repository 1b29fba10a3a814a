/*
 * Integer view identifiers for the failure dialog's title and content and its change-protocol,
 * change-server and retry text views; the class cannot be instantiated.
 */
package com.garvira.android.utils;

public final class R$id {
  public static final int tv_title = 0x7f0a02ae;

  public static final int tv_content = 0x7f0a0275;

  public static final int tv_change_protocols = 0x7f0a026f;

  public static final int tv_change_server = 0x7f0a0270;

  public static final int tv_retry = 0x7f0a029f;

  private R$id() {
  }
}
