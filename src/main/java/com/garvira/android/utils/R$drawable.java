/*
 * Integer resource identifiers for the failure dialog's background, its retry-button background
 * and a loading icon; the class cannot be instantiated.
 */
package com.garvira.android.utils;

public final class R$drawable {
  public static final int failed_dialog_retry_bg = 0x7f0800c1;

  public static final int shape_failed_dialog_bg = 0x7f0801fb;

  public static final int icon_loading = 0x7f0801af;

  private R$drawable() {
  }
}
