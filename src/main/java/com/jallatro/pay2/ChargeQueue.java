package com.jallatro.pay2;

import android.util.Log;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Отправляет списания на сервер и сохраняет неотправленные в БД для переотправки
 */

public final class ChargeQueue
{

    public ChargeQueue()
    {
        retryCount = 0;
    }

    /**
     * Отправляем списание на сервер разработчика
     */

    final void sendCharge(String chargeCode, boolean needSave)
    {
        // Incremented before the thread starts, so the task sees this attempt already counted; the
        // first send after a reset runs with 1.
        retryCount++;
        ChargeQueueTask chargeQueueTask = new ChargeQueueTask(this, chargeCode, needSave);
        (new Thread(chargeQueueTask)).start();
    }

    /**
     * Обрабатываем результат выполнения списания
     * @param jsonParameters полученный от сервера результат обмена данными
     */

    static boolean isSuccess(JSONObject jsonParameters)
    {
        try
        {
            // A missing ErrorCode throws and counts as failure, as does any value other than "0".
            String parErrCode = jsonParameters.getString("ErrorCode");

            if(parErrCode.equals("0"))
            {
                return true;
            }
        }
        catch(JSONException jsonexception)
        {
        }

        return false;
    }

    /**
     * Берем сохраненные списания, переотправляем первое и сохраняем остальные
     */

    public final void resendSavedCharges()
    {
        // Each saved charge starts from a fresh count and gets four attempts of its own.
        retryCount = 0;

        // ChargeManager.instance must already hold a context.
        ChargeStore data = new ChargeStore(ChargeManager.instance.context);
        String chargesList = data.getSetting("chargelist");

        //Если в базе есть сохраненные списания
        if(chargesList != null && !chargesList.equals(""))
        {
            Log.v("trySendSave", chargesList);
            Vector chargeVector = new Vector();

            //Разбиваем строку с кодами списаний на составные части
            if(chargesList != null && !chargesList.equals("") && !chargesList.equals(";"))
            {
                // Example: "a;b;c" splits into a, b and c; a trailing ';' adds no empty entry.
                int curPos = chargesList.indexOf(';');

                //если в списке одно списание
                if(curPos == -1)
                {
                    chargeVector.addElement(chargesList);
                }
                //иначе пытаемся распарсить что есть
                else
                {
                    int listSize = chargesList.length();
                    int startPos = 0;

                    while(startPos < listSize)
                    {
                        chargeVector.addElement(chargesList.substring(startPos, curPos));
                        startPos = curPos + 1;
                        curPos = chargesList.indexOf(';', startPos + 1);

                        //последний элемент идет до конца строки
                        if(curPos == -1)
                        {
                            curPos = listSize;
                        }
                    }
                }
            }


            // Only the first entry is sent, after the rest are written back. A charge that fails
            // every attempt is appended again at the tail, and each success calls this method to
            // take the next one.
            StringBuffer stringBuffer;
            stringBuffer = new StringBuffer();

            for(int i = 1; i < chargeVector.size(); i++)
            {
                if(i != 1)
                {
                    stringBuffer.append(";");
                }

                stringBuffer.append(chargeVector.elementAt(i));
            }

            /**
             * Сохраняем оставшиеся списания
             */

            if(stringBuffer.toString().length() > 0)
            {
                data.putSetting("chargelist", stringBuffer.toString());
            }
            else
            {
                // An empty string marks an empty list; readers treat it like a missing row.
                data.putSetting("chargelist", "");
            }

            sendCharge((String)chargeVector.elementAt(0), true);
        }
    }

    /**
     * Отправляем списание
     * @param chargeCode код списания (адрес запроса)
     */

    public final void sendCharge(String chargeCode)
    {
        // A new charge starts from a fresh count, as each saved one does.
        retryCount = 0;
        sendCharge(chargeCode, true);
    }

    /**
     * Разбираем ответ сервера в JSON объект, при ошибке возвращаем null
     */

    protected final synchronized JSONObject parseJson(String response)
    {
        // Null and unparseable responses both give null, which the task counts as a failed
        // attempt.
        JSONObject jsonobject = null;

        if(response != null)
        {
            try
            {
                jsonobject = new JSONObject(response);
            }
            catch(Exception exception)
            {
                jsonobject = null;
            }
        }

        return jsonobject;
    }

    /**
     * Счетчик попыток отправки
     */

    public int retryCount;
}
