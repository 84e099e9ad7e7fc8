/*
 * Item PayTask picks for type 30: 300 gold coins, amount 30, fixed product id.
 */
package com.jallatro.pay.cmcc;

public final class Product300 extends Product
{
  public static Product300 instance = null;
  public String productId = "000059639008";

  public Product300()
  {
    this.name = "300金币";
    this.amount = 30;
  }

  public final String getProductId()
  {
    return this.productId;
  }
}
