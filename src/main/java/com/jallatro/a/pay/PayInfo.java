/*
 * A lazily created single holder of pay settings, shared by PayTask and PayViewBuilder. An empty
 * payCode means PayTask uses the code it was given.
 */
package com.jallatro.a.pay;

public final class PayInfo
{
  public static PayInfo instance = null;
  public String companyName = "";
  public String gameCompany = "示例公司(示例工作室)";
  public String gameItemName = "";
  public String payCode = "";
  public int quantity = 2;
  public String userId = "";

  private PayInfo()
  {
  }

  public static PayInfo getInstance()
  {
    if (instance == null)
      instance = new PayInfo();
    return instance;
  }
}
