/*
 * Integer resource identifiers for the colors of the connection-failure dialog, plus black and
 * white; the class cannot be instantiated.
 */
package com.garvira.android.utils;

public final class R$color {
  public static final int failed_dialog_content = 0x7f0600b5;

  public static final int failed_dialog_title = 0x7f0600b6;

  public static final int black = 0x7f06004e;

  public static final int white = 0x7f060177;

  private R$color() {
  }
}
