/*
 * Codes that PayManager passes to onResultCode: success, failed, pending and timeout.
 */
package com.jallatro.pay;

public final class PayResultCodes
{
  public static int STATUS_SUCCESS = 0;
  public static int STATUS_FAILED = 1000;
  public static int STATUS_PENDING = 2000;
  public static int TIMEOUT_MS = 300000;
}
