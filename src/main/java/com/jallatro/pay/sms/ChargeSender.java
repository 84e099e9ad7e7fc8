package com.jallatro.pay.sms;

import android.util.Log;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends charges on background threads, allows four attempts per charge, and keeps unsent ones in
 * the "chargelist" setting as a ';'-separated string.
 */
public final class ChargeSender
{

    public ChargeSender()
    {
        retryCount = 0;
    }

    /**
     * Отправляем списание на сервер разработчика
     */

    final void sendCharge(String chargeCode, boolean retry)
    {
        // Counted before the thread starts, so the task sees this attempt already included; the
        // first send after a reset runs with 1.
        retryCount++;
        ChargeRequestTask chargerequesttask = new ChargeRequestTask(this, chargeCode, retry);
        (new Thread(chargerequesttask)).start();
    }

    /**
     * Проверяем, что сервер вернул ErrorCode "0"
     * @param jsonObject ответ сервера
     */

    static boolean isSuccess(JSONObject jsonObject)
    {
        try
        {
            // A missing ErrorCode throws and counts as failure, as does any value other than "0".
            String parErrCode = jsonObject.getString("ErrorCode");

            //Если Ошибок нет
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
     * Загружаем сохраненные списания и переотправляем их
     */

    public final void resendSavedCharges()
    {
        // Resetting here gives each saved charge its own four attempts.
        retryCount = 0;

        // PayManager.instance and its activity must be set before this runs.
        SettingsStore data = new SettingsStore(PayManager.instance.activity);
        String chargesList = data.getSetting("chargelist");

        //Если есть списания на руках - пытаемся переотправить их
        if(chargesList != null && !chargesList.equals(""))
        {
            Log.v("trySendSave", chargesList);
            Vector chargeVector = new Vector();

            if(chargesList != null && !chargesList.equals("") && !chargesList.equals(";"))
            {
                // Example: "a;b;c" yields a, b and c; a trailing ';' as in "a;b;" adds no empty
                // entry.
                int curPos = chargesList.indexOf(';');

                //Если в списке всего один сохраненный код списания
                if(curPos == -1)
                {
                    chargeVector.addElement(chargesList);
                }
                else
                {
                    int listSize = chargesList.length();
                    int startPos = 0;

                    //Наполняем список кодов на списание
                    while(startPos < listSize)
                    {
                        chargeVector.addElement(chargesList.substring(startPos, curPos));
                        startPos = curPos + 1;
                        curPos = chargesList.indexOf(';', startPos + 1);

                        if(curPos == -1)
                        {
                            curPos = listSize;
                        }
                    }
                }
            }

            // Only the first entry is sent, after the rest are written back. If it fails every
            // attempt, the task appends it again, so it moves to the tail. Each success calls this
            // method again, draining the list one entry at a time.
            StringBuffer stringBuffer;
            stringBuffer = new StringBuffer();

            //Добавляем в stringbuffer остальные списания (если они есть) через ;
            for(int i = 1; i < chargeVector.size(); i++)
            {
                if(i != 1)
                {
                    stringBuffer.append(";");
                }

                stringBuffer.append(chargeVector.elementAt(i));
            }

            //Если есть еще списания - перезаписываем в БД список списаний без отправленного на сервер списания
            if(stringBuffer.toString().length() > 0)
            {
                data.putSetting("chargelist", stringBuffer.toString());
            }
            else //Если списаний больше нет очищаем список в БД
            {
                // An empty string marks an empty list; readers treat it the same as a missing row.
                data.putSetting("chargelist", "");
            }

            //Переотправляем первый списание на сервер
            sendCharge((String)chargeVector.elementAt(0), true);
        }
    }

    /**
     * Отправляем списание на сервер разработчика и разрешаем переотправку в случае чего
     */

    public final void sendCharge(String s)
    {
        // A new charge starts from a fresh count, as each saved one does.
        retryCount = 0;
        sendCharge(s, true);
    }

    /**
     * Разбираем ответ сервера в JSON объект, при ошибке возвращаем null
     */

    protected final synchronized JSONObject parseJson(String s)
    {
        // Null input and unparseable text both give null, which the task counts as a failed
        // attempt.
        JSONObject jsonObject = null;

        if(s != null)
        {
            try
            {
                jsonObject = new JSONObject(s);
            }
            catch(Exception e)
            {
                jsonObject = null;
            }
        }

        return jsonObject;
    }

    public int retryCount;
}
