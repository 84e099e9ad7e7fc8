/*
 * Item PayTask picks for type 8: 80 gold coins, amount 8, fixed product id.
 */
package com.jallatro.pay.cmcc;

public final class Product80 extends Product
{
  public static Product80 instance = null;
  public String productId = "000059639004";

  public Product80()
  {
    this.name = "80金币";
    this.amount = 8;
  }

  public final String getProductId()
  {
    return this.productId;
  }
}
