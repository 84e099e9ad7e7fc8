package com.jallatro.pay2;

import org.json.JSONObject;

/**
 * Таска запросов покупок на отправку кодов списания
 */

final class ChargeQueueTask implements Runnable {

    ChargeQueueTask(ChargeQueue chargeQueue, String chargeCode, boolean retry) {
        super();
        owner = chargeQueue;
        this.chargeCode = chargeCode;
        this.retry = retry;
    }

    /**
     * Отправляем новый код списания и пытаемся переоправить отказнувшие
     */

    @Override
    public final void run()
    {
        /**
         * Отправляем код списания на сервер
         */

        String response = (new HttpRequester(chargeCode)).fetch();

        //Раскодировываем возвращенную JSON строку
        JSONObject jsonobject = owner.parseJson(response);

        //Если ошибок нет - переходим к сохраненным списаниям
        if(jsonobject != null)
        {
            // Success takes the next saved entry and resets retryCount.
            if(ChargeQueue.isSuccess(jsonobject))
            {
                owner.resendSavedCharges();
                return;
            }
        }

        //Если ответ неуспешный - переотправляем код, всего до 4 попыток
        if(owner.retryCount < 4)
        {
            // Retries happen whether or not retry is set. retryCount already includes this
            // attempt, so counts 1 to 3 retry and the fourth failure falls through.
            owner.sendCharge(chargeCode, retry);
            return;
        }

        //Сохраняем код списания в БД для повторной отправки
        if(retry)
        {
            // With retry off, a charge that fails every attempt is dropped. With it on, the code
            // is appended to the stored list.
            ChargeStore chargeStore = new ChargeStore(ChargeManager.instance.context);
            String savedChargeList = chargeStore.getSetting("chargelist");

            //Дописываем код к сохраненному списку через ;
            if(savedChargeList != null && !savedChargeList.equals(""))
            {
                // A code containing ';' would be split into several entries when the list is read
                // back.
                savedChargeList = (new StringBuilder()).append(savedChargeList).append(";").append(chargeCode).toString();
            }
            else
            {
                savedChargeList = chargeCode;
            }

            chargeStore.putSetting("chargelist", savedChargeList);
        }
    }

    final ChargeQueue owner;
    final String chargeCode;
    final boolean retry;
}
