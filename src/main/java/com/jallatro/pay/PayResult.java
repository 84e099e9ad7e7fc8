package com.jallatro.pay;

/** Status codes the pay dialogs report to PayStatusListener.onStatusChanged. */
public final class PayResult
{
  public static final int READY = 0;
  public static final int DONE = 1;
  public static final int CANCEL = 2;
  public static final int TIMEOUT = 3;
  public static final int FINISH = 4;
  // one billing SMS sent; PayManager repeats until the product's count is sent
  public static final int SUCCESS = DONE;
  public static final int FAILED = CANCEL;
  public static final int FAILURE = CANCEL;
  public static final int CANCELLED = CANCEL;
  // sent, but the charge is not confirmed
  public static final int PENDING = FINISH;
  // the order of the purchase PayLayout confirms
  public static String pendingOrder;
}
