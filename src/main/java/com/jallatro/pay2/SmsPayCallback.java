/*
 * Receives the result of an SMS payment from the MultiModePay billing library and applies it to
 * the game. The purchased item is read from host.selectedItem. On success or timeout, the matching
 * in-game reward is saved through GamePrefs. For each matched item, the payment is reported
 * through PayManager.sendPayCallback with a status code and tracked through ApiSdk. Every path
 * ends by returning the race scene to state 1 unless it is in state 2 or 3, clearing the selected
 * shop item and closing the library's progress dialog.
 */
package com.jallatro.pay2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.infinit.multimode_billing5.net.MultimodeConfig;
import com.multimode_billing_sms.ui.MultiModePay;
import com.brivira.tgcar3d2.AppConfig;
import com.brivira.tgcar3d2.GameMenuRenderer;
import com.brivira.tgcar3d2.RaceScene;
import com.brivira.tgcar3d2.game.GameProgress;
import com.brivira.tgcar3d2.engine.GamePrefs;
import com.jallatro.sdk.ApiSdk;

final class SmsPayCallback implements MultiModePay.SMSCallBack {
    /**
     * Time of the latest SmsResult call in milliseconds. It is converted to a string and sent as
     * the first argument of every payment report for that result.
     */
    long resultTime;
    /**
     * Supplies the selected item name and the activity used for system services and toasts, and
     * receives the time of the last successful payment.
     */
    final PayManager host;

    SmsPayCallback(PayManager payManager) {
        this.host = payManager;
    }

    @Override
    public final void ButtonCLick(int i) {
    }

    // result: 1 = success, 2 = failure, 3 = timeout
    @Override
    public final void SmsResult(int result, String message) {
        boolean isSuccess;
        // Logs a value read from MultimodeConfig; nothing below depends on it.
        Log.v("", "apiwo,wo." + MultimodeConfig.getFidsms());
        // Captured once so that every report sent for this result carries the same timestamp. The
        // message must be non-null, because the check below calls indexOf on it and would throw
        // NullPointerException before anything is saved or reported.
        resultTime = System.currentTimeMillis();
        // a message reporting a timeout is handled as a timeout whatever the result code
        if (message.indexOf("超时") >= 0) {
            // Because this overrides the code, a result of 1 whose message contains the timeout
            // text takes the timeout branch, not the success branch.
            result = 3;
        }
        // Only result 1 counts as success. Any code other than 1, 2 or 3, for example 0, skips all
        // three branches and runs only the final reset and the progress-dialog dismissal.
        if (result == 1) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        if (isSuccess) {
            // Each cash item adds a fixed amount to the saved money, reading -1 when no value is
            // stored. So cash1 with 1000 stored saves 26000, and with nothing stored it saves
            // 24999.
            if (host.selectedItem.equals("cash1")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 25000);
                // The telephony service is fetched inside each branch. Its subscriber ID is read
                // twice: once for the empty check and once as the value sent.
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                // Status 2 marks a completed payment in the report. The last argument is the
                // subscriber ID, or the device ID when the subscriber ID is an empty string. The
                // product code and amount label are fixed for each item.
                PayManager.sendPayCallback(resultTime + "", "210007940008", 2, "1", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "0.1");
            } else if (host.selectedItem.equals("cash3")) {
                // From cash3 upward, each amount is 250000 times the number in the item name; for
                // example, cash8 adds 2000000. The exception is cash1, which adds 25000.
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 750000);
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940009", 2, "3", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "3");
            } else if (host.selectedItem.equals("cash4")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 1000000);
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940010", 2, "4", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "4");
            } else if (host.selectedItem.equals("cash8")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 2000000);
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940012", 2, "8", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "8");
            } else if (host.selectedItem.equals("cash10")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 2500000);
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940013", 2, "10", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "10");
            } else if (host.selectedItem.equals("cash15")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 3750000);
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "130115145905", 2, "15", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "15");
            } else if (host.selectedItem.equals("game_jh") || host.selectedItem.equals("game_jh_legin")) {
                GamePrefs.saveInt("unlockedtracks", 1000);
                GamePrefs.saveInt("unlockedsolotracks", 1000);
                GameProgress.unlockedSoloTracks = 1000;
                GameProgress.unlockedTracks = 1000;
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", 0) + 25000);
                // A pay record is added through AppConfig only for this item, on success and on
                // timeout.
                AppConfig.instance.addPayRecord();
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940011", 2, "5", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                if (!(RaceScene.state == 2 || RaceScene.state == 3)) {
                    RaceScene.pendingAction = 0;
                    RaceScene.state = 1;
                }
                GameMenuRenderer.shopItem = -1;
                ApiSdk.trackEvent("pay_jh", "pay_jh", "2");
            }
            // Runs for every success, including an unmatched item name. Such an item gets no
            // reward and no report, but still gets this reset, the payment time and the success
            // toast.
            if (!(RaceScene.state == 2 || RaceScene.state == 3)) {
                RaceScene.pendingAction = 0;
                RaceScene.state = 1;
            }
            GameMenuRenderer.shopItem = -1;
            // Both the manager's payment time and the shared AppConfig payment time are updated,
            // and only in the success branch.
            host.lastPayTime = System.currentTimeMillis();
            AppConfig.lastPayTime = System.currentTimeMillis();
            Toast.makeText(host.activity, "支付成功", 1000).show();
        } else if (result == 2) {
            if (host.selectedItem.equals("cash1")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940008", -1, "1", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "0.12");
            } else if (host.selectedItem.equals("cash3")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940009", -1, "3", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "32");
            } else if (host.selectedItem.equals("cash4")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940010", -1, "4", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "42");
            } else if (host.selectedItem.equals("cash8")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940012", -1, "8", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "82");
            } else if (host.selectedItem.equals("cash10")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940013", -1, "10", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "102");
            } else if (host.selectedItem.equals("cash15")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "130115145905", -1, "15", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "152");
            } else if (host.selectedItem.equals("game_jh") || host.selectedItem.equals("game_jh_legin")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940011", -1, "5", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("pay_jh", "pay_jh", "22");
            }
            if (!(RaceScene.state == 2 || RaceScene.state == 3)) {
                RaceScene.pendingAction = 0;
                RaceScene.state = 1;
            }
            GameMenuRenderer.shopItem = -1;
            Toast.makeText(host.activity, "支付失败", 1000).show();
        } else if (result == 3) {
            // A timeout credits exactly the same rewards as success. Each matched item is granted
            // here first, and reported further down.
            if (host.selectedItem.equals("cash1")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 25000);
                ApiSdk.trackEvent("paycash", "paycash", "0.1");
            } else if (host.selectedItem.equals("cash3")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 750000);
                ApiSdk.trackEvent("paycash", "paycash", "3");
            } else if (host.selectedItem.equals("cash4")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 1000000);
                ApiSdk.trackEvent("paycash", "paycash", "4");
            } else if (host.selectedItem.equals("cash8")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 2000000);
                ApiSdk.trackEvent("paycash", "paycash", "8");
            } else if (host.selectedItem.equals("cash10")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 2500000);
                ApiSdk.trackEvent("paycash", "paycash", "10");
            } else if (host.selectedItem.equals("cash15")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 3750000);
                ApiSdk.trackEvent("paycash", "paycash", "15");
            } else if (host.selectedItem.equals("game_jh") || host.selectedItem.equals("game_jh_legin")) {
                GamePrefs.saveInt("unlockedtracks", 1000);
                GamePrefs.saveInt("unlockedsolotracks", 1000);
                GameProgress.unlockedSoloTracks = 1000;
                GameProgress.unlockedTracks = 1000;
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", 0) + 25000);
                AppConfig.instance.addPayRecord();
                if (!(RaceScene.state == 2 || RaceScene.state == 3)) {
                    RaceScene.pendingAction = 0;
                    RaceScene.state = 1;
                }
                GameMenuRenderer.shopItem = -1;
                ApiSdk.trackEvent("pay_jh", "pay_jh", "2");
            }
            if (!(RaceScene.state == 2 || RaceScene.state == 3)) {
                RaceScene.pendingAction = 0;
                RaceScene.state = 1;
            }
            GameMenuRenderer.shopItem = -1;
            // A second pass over the same item names reports the timeout with status 0 and the
            // same product codes. It also tracks a second event, so each matched item tracks two
            // events on timeout.
            if (host.selectedItem.equals("cash1")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940008", 0, "1", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "0.1");
            } else if (host.selectedItem.equals("cash3")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940009", 0, "3", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "31");
            } else if (host.selectedItem.equals("cash4")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940010", 0, "4", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "41");
            } else if (host.selectedItem.equals("cash8")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940012", 0, "8", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "81");
            } else if (host.selectedItem.equals("cash10")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940013", 0, "10", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "101");
            } else if (host.selectedItem.equals("cash15")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "130115145905", 0, "15", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("paycash", "paycash", "151");
            } else if (host.selectedItem.equals("game_jh") || host.selectedItem.equals("game_jh_legin")) {
                TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
                PayManager.sendPayCallback(resultTime + "", "210007940011", 0, "5", telephony.getSubscriberId().equals("") ? telephony.getDeviceId() : telephony.getSubscriberId());
                ApiSdk.trackEvent("pay_jh", "pay_jh", "21");
            }
            if (!(RaceScene.state == 2 || RaceScene.state == 3)) {
                RaceScene.pendingAction = 0;
                RaceScene.state = 1;
            }
            GameMenuRenderer.shopItem = -1;
            // The timeout toast uses duration 0, which is Toast.LENGTH_SHORT, while the other
            // toasts pass 1000.
            Toast.makeText(host.activity, "支付超时", 0).show();
        }
        // This final reset runs after every branch, including result codes that no branch matches.
        // So the scene and shop state are always reset before the progress dialog closes.
        if (!(RaceScene.state == 2 || RaceScene.state == 3)) {
            RaceScene.pendingAction = 0;
            RaceScene.state = 1;
        }
        GameMenuRenderer.shopItem = -1;
        // Closes the billing library's progress dialog last, after all saves and reports for this
        // result.
        MultiModePay.getInstance().DismissProgressDialog();
    }
}
