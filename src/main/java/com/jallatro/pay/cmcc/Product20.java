/*
 * Item PayTask picks for type 2: 20 gold coins, amount 2, fixed product id.
 */
package com.jallatro.pay.cmcc;

public final class Product20 extends Product
{
  public static Product20 instance = null;
  public String productId = "000059639001";

  public Product20()
  {
    this.name = "20金币";
    this.amount = 2;
  }

  public final String getProductId()
  {
    return this.productId;
  }
}
