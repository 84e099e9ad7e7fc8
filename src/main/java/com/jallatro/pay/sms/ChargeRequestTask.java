package com.jallatro.pay.sms;

import org.json.JSONObject;

/**
 * Runs one send attempt on its own thread, then moves on to saved charges, retries, or stores the
 * charge.
 */
final class ChargeRequestTask implements Runnable
{

    ChargeRequestTask(ChargeSender chargeSender, String chargeCode, boolean retry)
    {
        super();
        this.owner = chargeSender;
        this.chargeCode = chargeCode;
        this.retry = retry;
    }

    @Override
    public final void run()
    {
        HttpFetcher httpfetcher = new HttpFetcher(chargeCode);
        String response = httpfetcher.fetch();

        //Возвращаем результат запроса в виде JSON объекта
        JSONObject jsonObject = owner.parseJson(response);

        // Without retry the response is ignored and saved charges are always tried next.
        if(retry)
        {
            //Если ошибок нет - отправляем на сервер следующее списание
            if(jsonObject != null)
            {
                // Success moves on to the next saved charge, which also resets retryCount.
                if(ChargeSender.isSuccess(jsonObject))
                {
                    owner.resendSavedCharges();
                    return;
                }
            }

            //Если счетчик отправок не дошел до 4 пытаемся отправить списание еще раз на сервер
            if(owner.retryCount < 4)
            {
                // retryCount already includes this attempt, so counts 1 to 3 retry and the fourth
                // failure falls through to saving.
                owner.sendCharge(chargeCode, retry);
                return;
            }

            //Если 4 попытки не прошли - сохраняем списание в SQLite БД для повторной отправки
            if(retry)
            {
                // The failed code is appended to the stored list with ';', or becomes the whole
                // list. A code containing ';' would split into several entries when read back.
                SettingsStore data = new SettingsStore(PayManager.instance.activity);
                String savedChargeList = data.getSetting("chargelist");

                if(savedChargeList != null && !savedChargeList.equals(""))
                {
                    savedChargeList = savedChargeList + ";" + chargeCode;
                }
                else
                {
                    savedChargeList = chargeCode;
                }

                data.putSetting("chargelist", savedChargeList);
                return;
            }
        }
        else
        {
            /**
             * Без повторов - сразу переходим к переотправке сохраненных списаний
             */
            owner.resendSavedCharges();
        }
    }

    final ChargeSender owner;
    final String chargeCode;
    final boolean retry;
}
