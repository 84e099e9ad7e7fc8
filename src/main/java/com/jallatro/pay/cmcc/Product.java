/*
 * Base for sold items; its empty default id makes PayTask report FAILURE.
 */
package com.jallatro.pay.cmcc;

public abstract class Product
{
  public int amount = 0;
  public String name = "";

  public String getProductId()
  {
    return "";
  }
}
