/*
 * Item PayTask picks for type 6: 60 gold coins, amount 6, fixed product id.
 */
package com.jallatro.pay.cmcc;

public final class Product60 extends Product
{
  public static Product60 instance = null;
  public String productId = "000059639003";

  public Product60()
  {
    this.name = "60金币";
    this.amount = 6;
  }

  public final String getProductId()
  {
    return this.productId;
  }
}
