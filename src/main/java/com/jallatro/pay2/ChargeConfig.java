/*
 * Lazily created single holder of fixed SMS payment parameters. They are set once in the private
 * constructor, but the fields stay public and any caller can change them after getInstance.
 */
package com.jallatro.pay2;

/**
 * Параметры платежа по SMS
 */

public final class ChargeConfig
{

    private ChargeConfig()
    {
        serviceNumber = "10600000001";
        name = "示例20金币";
        remark = "";
        type = 2;
        description = "联通华建的电子卡商城2元业务";
        merchant = "示例公司";
    }

    /**
     * @return одиночный экземпляр ChargeConfig
     */

    public static ChargeConfig getInstance()
    {
        // The first call creates the instance, and later calls return that same object.
        if (instance == null)
        {
            instance = new ChargeConfig();
        }
        return instance;
    }

    public String merchant;

    public String description;

    public int type;

    public String remark;

    public String name;

    public String serviceNumber;

    public static ChargeConfig instance;

}
