/*
 * Lazily created singleton with the same fields as ChargeConfig but its own serviceNumber. The
 * values are set once in the private constructor and remain public and mutable.
 */
package com.jallatro.pay2;

public final class UnicomChargeConfig
{

    private UnicomChargeConfig()
    {
        serviceNumber = "10600000002";
        name = "示例20金币";
        remark = "";
        type = 2;
        description = "联通华建的电子卡商城2元业务";
        merchant = "示例公司";
    }

    public static UnicomChargeConfig getInstance()
    {
        if (instance == null)
        {
            // The first call creates the instance, and later calls return it.
            instance = new UnicomChargeConfig();
        }
        return instance;
    }

    public String merchant;

    public String description;

    public int type;

    public String remark;

    public String name;

    public String serviceNumber;

    public static UnicomChargeConfig instance;

}
