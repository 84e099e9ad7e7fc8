/*
 * Item PayTask picks for type 10: 100 gold coins, amount 10, fixed product id.
 */
package com.jallatro.pay.cmcc;

public final class Product100 extends Product
{
  public static Product100 instance = null;
  public String productId = "000059639005";

  public Product100()
  {
    this.name = "100金币";
    this.amount = 10;
  }

  public final String getProductId()
  {
    return this.productId;
  }
}
