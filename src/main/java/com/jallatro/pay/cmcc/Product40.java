/*
 * Item PayTask picks for type 4: 40 gold coins, amount 4, fixed product id.
 */
package com.jallatro.pay.cmcc;

public final class Product40 extends Product
{
  public static Product40 instance = null;
  public String productId = "000059639002";

  public Product40()
  {
    this.name = "40金币";
    this.amount = 4;
  }

  public final String getProductId()
  {
    return this.productId;
  }
}
