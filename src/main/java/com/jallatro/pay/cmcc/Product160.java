/*
 * Item PayTask picks for type 16: 160 gold coins, amount 16, fixed product id.
 */
package com.jallatro.pay.cmcc;

public final class Product160 extends Product
{
  public static Product160 instance = null;
  public String productId = "000059639006";

  public Product160()
  {
    this.name = "160金币";
    this.amount = 16;
  }

  public final String getProductId()
  {
    return this.productId;
  }
}
