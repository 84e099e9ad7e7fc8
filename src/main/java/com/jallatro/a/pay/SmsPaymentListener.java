/*
 * Reacts to the outcomes of an SMS billing request on behalf of a PaymentManager whose fields
 * (payType, selectedPrice, activity, timestamp) say what was bought. a(String) grants the purchase
 * by writing saved preferences and static game state, then reports status 2 through
 * PaymentManager.sendCallback. a() reports status -1 and grants nothing, and b() only resets the
 * race scene and shop selection. Each outcome that reports reads the subscriber id, or the device
 * id when it is empty, so the report carries a device identifier. The methods change static fields
 * of RaceScene, GameMenuRenderer and GameView, so they should run where those fields are otherwise
 * updated.
 */
package com.jallatro.a.pay;

import android.telephony.TelephonyManager;
import android.util.Log;

import cn.game189.sms.f;

import com.brivira.tgcar3d2.AppConfig;
import com.brivira.tgcar3d2.GameMenuRenderer;
import com.brivira.tgcar3d2.RaceScene;
import com.brivira.tgcar3d2.engine.GamePrefs;
import com.brivira.tgcar3d2.game.GameProgress;
import com.brivira.tgcar3d2.view.GameView;

final class SmsPaymentListener implements f {
    /**
     * Compared in the payType 100 branches to pick how much money to grant.
     */
    final String channel;
    /**
     * Shared payment state: supplies the purchase type, price and activity, and receives
     * timestamps and busy flags.
     */
    final PaymentManager payer;

    SmsPaymentListener(PaymentManager manager, String channelCode) {
        this.payer = manager;
        this.channel = channelCode;
    }

    @Override
    public final void a(String importCode) {
        // This timestamp, as a decimal string, is sent as the first argument of the callback
        // below.
        this.payer.timestamp = System.currentTimeMillis();
        // Logs a billing-complete message with the code passed in.
        Log.i("SMSListener", importCode + "已计费完成,关卡已打开。");
        // Type 1000 unlocks both track lists, adds money and reports the payment; for example,
        // with no stored money the default of 0 makes the new total 50000.
        if (this.payer.payType == 1000) {
            // Stored in prefs and mirrored into GameProgress so the unlock holds after a restart
            // and also takes effect in the running game.
            GamePrefs.saveInt("unlockedtracks", 1000);
            GamePrefs.saveInt("unlockedsolotracks", 1000);
            GameProgress.unlockedTracks = 1000;
            GameProgress.unlockedSoloTracks = 1000;
            GamePrefs.saveInt("money", GamePrefs.getIntPref("money", 0) + 50000);
            // States 2 and 3 are left alone; any other race state has its pending action cleared
            // and returns to state 1.
            if (RaceScene.state != 2 && RaceScene.state != 3) {
                RaceScene.pendingAction = 0;
                RaceScene.state = 1;
            }
            AppConfig.instance.addPayRecord();
            // "phone" is the telephony service name, so the cast to TelephonyManager holds.
            TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
            // Fall back to the device id when no subscriber id is available
            String imsi = telephonyManager.getSubscriberId();
            if (imsi.equals("")) {
                imsi = telephonyManager.getDeviceId();
            }
            // Status 2 marks a completed charge; the same call with -1 is sent from a().
            PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, 2, "", imsi);
        } else if (this.payer.payType == 100) {
            if (this.channel.equals("")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 2000000);
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, 2, "", imsi);
            } else if (this.channel.equals("")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 1500000);
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, 2, "", imsi);
            } else if (this.channel.equals("")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 500000);
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, 2, "", imsi);
            } else if (this.channel.equals("")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 1000000);
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, 2, "", imsi);
            } else if (this.channel.equals("")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 2500000);
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, 2, "", imsi);
            } else if (this.channel.equals("")) {
                GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 3750000);
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, 2, "", imsi);
            }
        } else if (this.payer.payType == 0) {
            String name = GameMenuRenderer.boostName;
        } else if (this.payer.payType == 1) {
            String name = GameMenuRenderer.missileName;
        } else if (this.payer.payType == 2) {
            String name = GameMenuRenderer.doubleMissileName;
        } else if (this.payer.payType == 3) {
            String name = GameMenuRenderer.mineName;
        }
        // Applies whatever the payType: a race in state 5 under view state 2 returns to state 1.
        if (GameView.state == 2) {
        	RaceScene logic = GameView.gameLogic;
            if (RaceScene.getState() == 5) {
                RaceScene.state = 1;
            }
        }
        // Set only on this path; a() and b() leave busy unchanged.
        PaymentManager.busy = true;
        // Clears the shop selection and its shown text so the menu no longer lists the item as
        // pending.
        GameMenuRenderer.shopItem = -1;
        GameMenuRenderer.lastMessage = "";
        GameMenuRenderer.shopItemName = "";
        // Both last-pay times come from separate clock reads, so they can differ by a few
        // milliseconds.
        this.payer.lastPayTime = System.currentTimeMillis();
        AppConfig.lastPayTime = System.currentTimeMillis();
    }

    @Override
    public final void a() {
        this.payer.timestamp = System.currentTimeMillis();
        if (RaceScene.state != 2 && RaceScene.state != 3) {
            RaceScene.pendingAction = 0;
            RaceScene.state = 1;
        }
        GameMenuRenderer.shopItem = -1;
        // Uses the same id lookup and argument order as the status-2 report, differing only in the
        // status code.
        if (this.payer.payType == 1000) {
            TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
            String imsi = telephonyManager.getSubscriberId();
            if (imsi.equals("")) {
                imsi = telephonyManager.getDeviceId();
            }
            PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, -1, "", imsi);
        } else if (this.payer.payType == 100) {
            if (this.channel.equals("")) {
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, -1, "", imsi);
            } else if (this.channel.equals("")) {
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, -1, "", imsi);
            } else if (this.channel.equals("")) {
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, -1, "", imsi);
            } else if (this.channel.equals("")) {
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, -1, "", imsi);
            } else if (this.channel.equals("")) {
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, -1, "", imsi);
            } else if (this.channel.equals("")) {
                TelephonyManager telephonyManager = (TelephonyManager) this.payer.activity.getSystemService("phone");
                String imsi = telephonyManager.getSubscriberId();
                if (imsi.equals("")) {
                    imsi = telephonyManager.getDeviceId();
                }
                PaymentManager.sendCallback(this.payer.timestamp + "", this.payer.selectedPrice, -1, "", imsi);
            }
        }
    }

    @Override
    public final void b() {
        if (RaceScene.state != 2 && RaceScene.state != 3) {
            RaceScene.pendingAction = 0;
            RaceScene.state = 1;
        }
        GameMenuRenderer.shopItem = -1;
    }
}
