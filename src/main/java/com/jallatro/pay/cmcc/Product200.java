/*
 * Item PayTask picks for type 20: 200 gold coins, amount 20, fixed product id.
 */
package com.jallatro.pay.cmcc;

public final class Product200 extends Product
{
  public static Product200 instance = null;
  public String productId = "000059639007";

  public Product200()
  {
    this.name = "200金币";
    this.amount = 20;
  }

  public final String getProductId()
  {
    return this.productId;
  }
}
