/*
 * Integer resource identifier of the connection-failure dialog layout; the class cannot be
 * instantiated.
 */
package com.garvira.android.utils;

public final class R$layout {
  public static final int layout_failed_connected_dialog = 0x7f0d006e;

  private R$layout() {
  }
}
