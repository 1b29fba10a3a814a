/*
 * Integer string resource identifiers for the connection-failure dialog's title, content, retry,
 * change-protocol and change-server texts, plus an exit tip and a support email text; the class
 * cannot be instantiated.
 */
package com.garvira.android.utils;

public final class R$string {
  public static final int failed_dialog_title = 0x7f110106;

  public static final int failed_dialog_content = 0x7f110104;

  public static final int out_tip = 0x7f1101b5;

  public static final int failed_dialog_retry = 0x7f110105;

  public static final int failed_dialog_change_protocols = 0x7f110102;

  public static final int failed_dialog_change_server = 0x7f110103;

  public static final int support_email = 0x7f110295;

  private R$string() {
  }
}
