/*
 * Picks a WO multimode pay code for a purchase request and starts the SDK's payment. It passes an
 * SmsPayCallback that holds this manager. A coin request made when starting a game buys a pack
 * sized to the shortfall. Other coin requests show a menu of the six packs, and payType 1000 buys
 * the unlock. selectedItem records the item of the latest payment.
 */
package com.jallatro.pay2;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.brivira.tgcar3d2.GameMenuRenderer;
import com.brivira.tgcar3d2.RaceScene;
import com.jallatro.a.pay.PaymentManager;
import com.multimode_billing_sms.ui.MultiModePay;

/**
 * China Unicom purchases through the WO multimode SDK; SmsPayCallback credits the selected item.
 */
public final class PayManager {
    public static PayManager instance;
    public Activity activity;
    public String selectedItem = "";
    public long lastPayTime;
    // the coin packs SmsPayCallback credits, with their WO pay codes
    static final String[] ITEMS = { "cash1", "cash3", "cash4", "cash8", "cash10", "cash15" };
    /**
     * CODES[i] is the pay code of ITEMS[i] and LABELS[i] is its menu text, so the three arrays
     * must keep the same length and order.
     */
    static final String[] CODES = { "210007940008", "210007940009", "210007940010", "210007940012", "210007940013", "130115145905" };
    static final String[] LABELS = { "1元购买2.5万游戏金币", "3元购买75万游戏金币", "4元购买100万游戏金币",
            "8元购买200万游戏金币", "10元购买250万游戏金币", "15元购买375万游戏金币" };
    /**
     * Used for any item not in ITEMS, such as game_jh.
     */
    static final String UNLOCK_CODE = "210007940011";

    public PayManager(Activity activity) {
        this.activity = activity;
        instance = this;
        // Also sets ChargeManager.instance, so it is ready once this manager exists.
        new ChargeManager(activity);
    }

    /** Same report as the China Telecom purchases send. */
    public static void sendPayCallback(String orderId, String payCode, int status, String yuan, String imsi) {
        PaymentManager.sendCallback(orderId, payCode, status, yuan, imsi);
    }

    public final void handlePayRequest(int payType, String action, int required, int owned) {
        // Purchases less than 3 seconds after the last one are rejected.
        if (System.currentTimeMillis() - lastPayTime < 3000L) {
            Toast.makeText(activity, "您好,您的支付过于频繁,请3秒后再试。", Toast.LENGTH_LONG).show();
            return;
        }
        // Any other payType is ignored.
        if (payType == 100) {
            if (action.equals("startgame")) {
                int missing = required - owned;
                // Thresholds follow the coin amounts in LABELS: a shortfall of 900,000 is above
                // 750,000 but within 1,000,000, so cash4 is bought. cash1 is never chosen here,
                // and any shortfall above 2,500,000 gets cash15.
                if (missing <= 750000) {
                    pay("cash3");
                } else if (missing <= 1000000) {
                    pay("cash4");
                } else if (missing <= 2000000) {
                    pay("cash8");
                } else if (missing <= 2500000) {
                    pay("cash10");
                } else {
                    pay("cash15");
                }
            } else {
                showCoinPackDialog();
            }
        } else if (payType == 1000) {
            pay("game_jh");
        }
    }

    public final void showCoinPackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("购买游戏金币");
        builder.setItems(LABELS, (dialog, which) -> pay(ITEMS[which]));
        builder.setNegativeButton("返回", (dialog, which) -> {
            // Leaving the menu sets RaceScene to state 1 with no pending action unless it is in
            // state 2 or 3. In every case it clears the shop selection.
            if (RaceScene.state != 2 && RaceScene.state != 3) {
                RaceScene.pendingAction = 0;
                RaceScene.state = 1;
            }
            GameMenuRenderer.shopItem = -1;
        });
        builder.create().show();
    }

    final void pay(String item) {
        // Set before paying so that SmsPayCallback can read which item to credit.
        selectedItem = item;
        // indexOf gives -1 for a name outside ITEMS, which then pays with UNLOCK_CODE.
        int i = java.util.Arrays.asList(ITEMS).indexOf(item);
        MultiModePay.getInstance().pay(activity, i < 0 ? UNLOCK_CODE : CODES[i], new SmsPayCallback(this));
    }
}
