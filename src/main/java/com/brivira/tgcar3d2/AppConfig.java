/*
 * Routes in-game purchase requests to a carrier-specific payment path and applies each payment
 * result to the saved game state. The first getInstance call does all the setup. It fixes the
 * payment id, builds the pay manager with this object as its result listener, and starts a
 * background thread. onPayRequest and buyGameUnlock then pick a product id and a payment route
 * from the SIM operator type, appId and the channel fields. The pay manager calls back into
 * onPayResult to fill in the dialog text and price, and into onResultCode to credit coins or
 * unlock tracks. Those callbacks learn which product was bought only from currentProductId, so it
 * must be set before any payment starts. checkPayStatus separately asks a server once whether
 * tracks should be unlocked.
 */
package com.brivira.tgcar3d2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.brivira.tgcar3d2.game.GameProgress;
import com.brivira.tgcar3d2.engine.GamePrefs;
import com.jallatro.pay.PayInfo;
import com.jallatro.pay.PayManager;
import com.jallatro.pay.PayResultCallback;
import com.jallatro.pay.PayResultCodes;
import com.jallatro.pay.PayResultListener;
import com.jallatro.a.pay.PaymentManager;
import com.jallatro.util.CommonUtil;
import com.jallatro.sdk.ApiSdk;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single shared instance holds the payment state. The static fields are also read from the
 * unlock and result paths, so getInstance must have run before any other method here is used.
 */
public final class AppConfig implements PayResultListener, PayResultCallback {
  /**
   * Payment id read from the "payxo" key of dataPrefs. When it is not empty, it replaces the id
   * read from resources.
   */
  public static String savedPayxo;
  /**
   * Starts empty, then takes the R.string.appID resource, then any saved "payxo" value. It is
   * passed to every pay call, and it is checked against the fixed id list in onPayRequest and
   * buyGameUnlock.
   */
  public static String appId = "";
  /**
   * onPayRequest and buyGameUnlock compare this with "unicomwosdk". While it keeps its initial
   * value, operator-type-2 requests go to the pay2 PayManager instead of buyProduct.
   */
  public static String unicomChannel = "unicomwosdk";
  /**
   * Same role as unicomChannel, for operator type 3. While it equals "i189sdk", requests go to
   * PaymentManager.
   */
  public static String i189Channel = "i189sdk";
  public static AppConfig instance;
  Activity activity;
  /**
   * Operator type reported by the pay manager after SIM and config setup in getInstance.
   */
  public int payStatus = 0;
  PayManager payAgent;
  public static SharedPreferences payPrefs;
  public static SharedPreferences dataPrefs;
  String payLabel = "支付";
  String successMessage = "购买成功！";
  String failMessage = "购买失败！";
  String cancelMessage = "购买取消！";
  public String productName;
  public String carrierName;
  public int payPrice;
  public static Car3DActivity gameActivity;
  /**
   * Time of the last successful payment, set in onResultCode. onPayRequest refuses requests made
   * within 3000 ms of it.
   */
  public static long lastPayTime;
  ApiSdk sdkHelper;
  public static String extraInfo = "";
  /**
   * Product currently being paid for. The result callbacks read it to decide what to credit, so
   * every payment route sets it first, directly or through buyProduct.
   */
  public String currentProductId = "";
  /**
   * new Handler() binds to the Looper of the thread that creates the instance, which is the thread
   * running getInstance. Toasts posted here run on that thread.
   */
  Handler uiHandler = new Handler();
  /**
   * Set after the unlock dialog is shown once. From then on, buyProduct("game_jh") returns without
   * a dialog or a pay call.
   */
  public boolean jhDialogShown;
  /**
   * Set to the start time of each checkPayStatus request.
   */
  static long requestStartTime;
  static HttpClient httpClient;
  static HttpGet httpGet;
  /**
   * Started at most once by getInstance. A Thread object cannot be started twice, so it is started
   * only while it is not alive. Starting it again after it has finished would throw
   * IllegalThreadStateException, which getInstance catches.
   */
  static Thread checkThread = new PaymentThread();
  /**
   * Endpoint that checkPayStatus queries with the app id, device ids and the game name.
   */
  static String payCheckUrl = "http://pay.company.example/androidpay/gamePayjh.jsp";
  /**
   * Endpoint that addPayRecord calls after an unlock.
   */
  String addPayUrl = "http://pay.company.example/androidpay/addPayjh.jsp";

  /**
   * Private so that getInstance is the only way to create the object.
   */
  private AppConfig() {}

  /**
   * Only the first call builds and configures the object. Later calls return it unchanged and
   * ignore both arguments, so the first activities passed in stay in use.
   */
  public static AppConfig getInstance(Activity activity, Car3DActivity gameActivity) {
    if (instance == null) {
      instance = new AppConfig();

      instance.activity = activity;
      AppConfig.gameActivity = gameActivity;
      // Mode 0 is Context.MODE_PRIVATE.
      AppConfig.dataPrefs = activity.getSharedPreferences("datenew", 0);

      try {
        // If the resource cannot be read, the error is printed and appId stays as it was (empty on
        // first use). The saved "payxo" value can still replace it below.
        appId = gameActivity.getResources().getString(R.string.appID);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (AppConfig.dataPrefs != null) {
        savedPayxo = dataPrefs.getString("payxo", "");
      }
      // A stored id takes priority. On the first run nothing is stored, so the resource id is
      // written under "payxo" and later launches keep it even if the resource changes.
      if (!savedPayxo.equals("")) {
        appId = savedPayxo;
      } else {
        Editor payxo = dataPrefs.edit();
        if (dataPrefs != null) {
          payxo.putString("payxo", appId);
          payxo.commit();
        }
      }

      // Logs the payment id and the channel name from ChannelReader, with an empty tag.
      String apiString = appId;
      ChannelReader cr = new ChannelReader();
      String channelStr = cr.readChannelName(gameActivity);
      String infoStr = "api" + apiString + ",i." + channelStr;
      Log.v("", infoStr);

      // This instance is passed as both the result listener and the callback, so the pay manager
      // reports back through onResultCode and onPayResult.
      instance.payAgent = PayManager.getInstance(activity, instance, instance, appId);

      // Order matters for the next line: the operator type is read only after SIM state and config
      // have been loaded.
      instance.payAgent.initSimState();
      instance.payAgent.loadConfig();
      instance.payStatus = instance.payAgent.getOperatorType();

      // Analytics helper built from LogActivity fields. onResultCode uses it for trackEvent calls.
      instance.sdkHelper = new ApiSdk(gameActivity, LogActivity.sdkKey,
          LogActivity.appId, LogActivity.versionCode, LogActivity.screenHeight);

      try {
        // Guards against starting a thread that is already running; any exception from start is
        // printed and setup continues.
        if (!AppConfig.checkThread.isAlive()) {
          AppConfig.checkThread.start();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return instance;
  }

  /**
   * Saves the current appId under "payxo", so the next getInstance in a new process uses it
   * instead of the resource value.
   */
  public static void savePayId() {
    Editor payInfo = dataPrefs.edit();
    if (dataPrefs != null) {
      payInfo.putString("payxo", appId);
      payInfo.commit();
    }
  }

  /**
   * Records productId as the current product and starts payment. pay() receives only appId; the
   * product reaches the dialog because onPayResult reads currentProductId.
   */
  private void buyProduct(final String productId) {
    currentProductId = productId;
    // For "game_jh", no payment starts here. A non-cancelable notice with OK and cancel buttons is
    // shown once, and its listeners handle what follows. Every later "game_jh" call returns at
    // once.
    if (productId.equals("game_jh")) {
      if (!jhDialogShown) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("全部关卡解锁");
        builder.setMessage("此关卡暂未开启，请进行全部关卡解锁!");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new PaymentOkListener(this));
        builder.setNegativeButton("取消", new PaymentCancelListener(this));
        builder.setOnKeyListener(new PaymentKeyListener(this));
        builder.create().show();
        jhDialogShown = true;
      }
      return;
    }
    // Every other product id starts payment straight away.
    AppConfig.this.payAgent.pay(appId);
  }

  // the unlock notice was confirmed: go on with the purchase buyProduct held back
  void processMessageDialogSelection() {
    // Starts payment for whatever currentProductId buyProduct last stored.
    payAgent.pay(appId);
  }

  /**
   * Does a blocking HTTP GET on the calling thread. The done-marker is written after the finally
   * block, so even a failed request or unreadable reply counts as done and the check is not
   * repeated.
   */
  public static void checkPayStatus() {
    // 21098 marks that the server check has already been done
    int getPayStatus = GamePrefs.getIntPref("getPayinfi", 0);
    if (getPayStatus != 21098){
        // A new client for each run, with 5000 ms connect and read timeouts, so a dead server
        // blocks the caller for a bounded time.
        httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(
                "http.connection.timeout", Integer.valueOf(5000));
        httpClient
                .getParams().setParameter("http.socket.timeout", Integer.valueOf(5000));
        requestStartTime = System.currentTimeMillis();
        try {
            // The query carries LogActivity.appId, the device id and the subscriber id from
            // TelephonyManager, plus a fixed game name.
            String requestUrl = payCheckUrl
                    + "?appid="
                    + LogActivity.appId
                    + "&imei="
                    + ((TelephonyManager) gameActivity
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()
                    + "&imsi="
                    + ((TelephonyManager) gameActivity
                    .getSystemService(Context.TELEPHONY_SERVICE))
                    .getSubscriberId() + "&gamename=car3d2";
            httpGet = new HttpGet(requestUrl);
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity httpEntity = response.getEntity();

            if (httpEntity != null) {
                String contentStr = EntityUtils.toString(httpEntity);
                try {
                    // The reply must be a JSON object whose "payReturn" array holds a status
                    // string first. "open" unlocks everything, "error" resets to one track, and
                    // anything else (or a parse error) changes nothing.
                    JSONObject jsonObject = new JSONObject(contentStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("payReturn");
                    int length = jsonArray.length();
                    if ((length > 0) && (jsonArray.getString(0).equals("open"))) {
                        // payMoney is 0, so the money value is written back unchanged. If no money
                        // has been saved yet, the default -1 is written.
                        int payMoney = 0;
                        // 1000 is the unlock count used for "all tracks" here and in onResultCode.
                        // Both the saved prefs and the live GameProgress fields are set, so the
                        // change applies now and after a restart.
                        GamePrefs.saveInt("unlockedtracks", 1000);
                        GamePrefs.saveInt("unlockedsolotracks", 1000);
                        GameProgress.unlockedTracks = 1000;
                        GameProgress.unlockedSoloTracks = 1000;

                        int milyNum = GamePrefs.getIntPref("money", -1);
                        GamePrefs.saveInt("money", milyNum + payMoney);

                        // Calls through the static instance, so getInstance must have run first.
                        instance.addPayRecord();
                    } else if ((length > 0) && (jsonArray.getString(0).equals("error"))) {
                        // Puts both track counters back to 1, both in prefs and in memory.
                        GamePrefs.saveInt("unlockedtracks", 1);
                        GamePrefs.saveInt("unlockedsolotracks", 1);
                        GameProgress.unlockedTracks = 1;
                        GameProgress.unlockedSoloTracks = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the client's connections whether the request succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }
        GamePrefs.saveInt("getPayinfi", 21098);
    }
  }

  @Override
  public void onResultCode(int code) {
    if (code == PayResultCodes.STATUS_SUCCESS) {
      // Shown through uiHandler so the toast runs on the thread that created this instance.
      uiHandler.post(new PaymentInfoToast(this));

      // Each cashN product adds N × 250000 coins, read with default -1. For example, "cash4" adds
      // 1000000, so a saved balance of 200000 becomes 1200000.
      if (currentProductId.equals("cash2")) {
        sdkHelper.trackEvent("paycash", "paycash", "3");
        
        GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 500000);
        // RaceScene states 2 and 3 are left alone. Any other state is forced to 1 with
        // pendingAction cleared.
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
        }
        GameMenuRenderer.shopItem = -1;
      } else if (currentProductId.equals("cash4")) {
        sdkHelper.trackEvent("paycash", "paycash", "3");
        GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 1000000);
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
        }
        GameMenuRenderer.shopItem = -1;
      } else if (currentProductId.equals("cash6")) {
        sdkHelper.trackEvent("paycash", "paycash", "3");
        GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 1500000);
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
      } else if (currentProductId.equals("cash8")) {
        sdkHelper.trackEvent("paycash", "paycash", "3");
        GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 2000000);
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
      } else if (currentProductId.equals("cash10")) {
        sdkHelper.trackEvent("paycash", "paycash", "3");
        GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 2500000);
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
      } else if (currentProductId.equals("cash15")) {
        sdkHelper.trackEvent("paycash", "paycash", "3");
        GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 3750000);
      } else if (currentProductId.equals("cash16")) {
        sdkHelper.trackEvent("paycash", "paycash", "3");
        GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 4000000);
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
      } else if (currentProductId.equals("cash20")) {
        sdkHelper.trackEvent("paycash", "paycash", "3");
        GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 5000000);
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
      } else if (currentProductId.equals("cash30")) {
        sdkHelper.trackEvent("paycash", "paycash", "3");
        GamePrefs.saveInt("money", GamePrefs.getIntPref("money", -1) + 7500000);
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
      } else if ((currentProductId.equals("game_jh")) || (currentProductId.equals("game_jh_legin"))) {
        sdkHelper.trackEvent("pay_jh", "pay_jh", "2");
        GamePrefs.saveInt("unlockedtracks", 1000);
        GamePrefs.saveInt("unlockedsolotracks", 1000);
        GameProgress.unlockedTracks = 1000;
        GameProgress.unlockedSoloTracks = 1000;
        int milyNum = GamePrefs.getIntPref("money", 0);
        GamePrefs.saveInt("money", milyNum + 50000);
        addPayRecord();
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      }
    	// Every success starts the 3000 ms request throttle used in onPayRequest.
    	lastPayTime = System.currentTimeMillis();
        // Runs for every product on success, including ones matched by no branch above.
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
    } else if (code == PayResultCodes.STATUS_PENDING) {
      uiHandler.post(new PaymentTextToast(this));
      if ((currentProductId.equals("cash2")) || (currentProductId.equals("cash4")) || (currentProductId.equals("cash6"))
        || (currentProductId.equals("cash8")) || (currentProductId.equals("cash10")) || (currentProductId.equals("cash16"))
        || (currentProductId.equals("cash20")) || (currentProductId.equals("cash30"))) {
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
        sdkHelper.trackEvent("paycash", "paycash", "32");
      } else if ((currentProductId.equals("slow")) ||
              (currentProductId.equals("bisha")) ||
              (currentProductId.equals("sory")) ||
              (currentProductId.equals("slow1")) ||
              (currentProductId.equals("bisha1")) ||
              (currentProductId.equals("trophy1"))) {
        sdkHelper.trackEvent("pay_dj", "pay_dj", "42");
      } else if (currentProductId.equals("game_jh") || currentProductId.equals("game_jh_legin")) {
        sdkHelper.trackEvent("pay_jh", "pay_jh", "22");
      }
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }      
      GameMenuRenderer.shopItem = -1;
    } else if (code == PayResultCodes.TIMEOUT_MS) {
      uiHandler.post(new NetworkErrorToast(this));
      if ((currentProductId.equals("cash2")) || (currentProductId.equals("cash4")) || (currentProductId.equals("cash6"))
        || (currentProductId.equals("cash8")) || (currentProductId.equals("cash10")) || (currentProductId.equals("cash16"))
        || (currentProductId.equals("cash20")) || (currentProductId.equals("cash30"))) {
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
        sdkHelper.trackEvent("paycash", "paycash", "32");
      } else if ((currentProductId.equals("slow")) ||
              (currentProductId.equals("bisha")) ||
              (currentProductId.equals("sory")) ||
              (currentProductId.equals("slow1")) ||
              (currentProductId.equals("bisha1")) ||
              (currentProductId.equals("trophy1"))) {
        sdkHelper.trackEvent("pay_dj", "pay_dj", "42");
      } else if (currentProductId.equals("game_jh") || currentProductId.equals("game_jh_legin")) {
        sdkHelper.trackEvent("pay_jh", "pay_jh", "22");
      }
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
    } else if (code == PayResultCodes.STATUS_FAILED) {
      uiHandler.post(new PaymentNoticeToast(this));
      if ((currentProductId.equals("cash2")) || (currentProductId.equals("cash4"))
        || (currentProductId.equals("cash6")) || (currentProductId.equals("cash8"))|| (currentProductId.equals("cash10"))
        || (currentProductId.equals("cash16")) || (currentProductId.equals("cash20")) || (currentProductId.equals("cash30"))) {
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
        sdkHelper.trackEvent("paycash", "paycash", "31");
      } else if ((currentProductId.equals("slow")) ||
              (currentProductId.equals("bisha")) ||
              (currentProductId.equals("sory")) ||
              (currentProductId.equals("slow1")) ||
              (currentProductId.equals("bisha1")) ||
              (currentProductId.equals("trophy1"))) {
        sdkHelper.trackEvent("pay_dj", "pay_dj", "41");
      } else if (currentProductId.equals("game_jh") || currentProductId.equals("game_jh_legin")) {
        sdkHelper.trackEvent("pay_jh", "pay_jh", "21");
      }
        if ((RaceScene.state != 2) && (RaceScene.state != 3)){
        	RaceScene.pendingAction = 0;
        	RaceScene.state = 1;
      }
      GameMenuRenderer.shopItem = -1;
    }
  }

  /**
   * Picks a product and a payment route for a request. payCode 100 leads to coin packs and payCode
   * 1000 to the all-track unlock. The route depends on the SIM operator type, appId and the
   * channel fields, and other payCodes are ignored.
   */
  public void onPayRequest(int payCode, String productId, int curMoney, int costMoney) {
    Log.v("", "" + appId);
    long curTime = System.currentTimeMillis();
    // Example: a success at time t followed by a request at t + 2500 gives 2500 < 3000, so the
    // request is refused with a toast.
    if (curTime - lastPayTime < 3000L) {
      Toast.makeText(gameActivity, "您好，您的支付过于频繁，请3秒后再试。", Toast.LENGTH_LONG).show();
      return;
    }
    if (payCode == 100) {
      // Operator type 1 is used only when appId is none of the listed ids. A listed id falls
      // through to the operator-type-3 check, and then to the invalid-SIM toast.
      if ((CommonUtil.getOperatorType(gameActivity) == 1) && (!appId.equals("2812")) && (!appId.equals("2679"))&& 
          (!appId.equals("2816"))&& (!appId.equals("2817"))&& (!appId.equals("3223"))&& (!appId.equals("3224"))&& 
          (!appId.equals("3225"))&& (!appId.equals("3226"))&& (!appId.equals("3624"))&& (!appId.equals("3743"))&& 
          (!appId.equals("3748"))&& (!appId.equals("3758"))) {
        try {
          // A null order list goes to the SMS manager's dialogs (see the else branch below). An
          // empty array does nothing. A non-empty one uses the SMS manager only when its first
          // entry equals that manager's channel, and otherwise uses buyProduct.
          if (payAgent.smsPayOrders != null) {
            if (payAgent.smsPayOrders.length > 0) {
              if (payAgent.smsPayOrders[0].equals(com.jallatro.pay.sms.PayManager.instance.channel)) {
                // The pack is chosen from curMoney − costMoney. Example: 1200000 − 300000 = 900000
                // falls in (500000, 1000000], so "cash4" is offered. Any difference ≤ 500000,
                // including a negative one, gives "cash2".
                if (productId.equals("startgame")) {
                  if (curMoney - costMoney <= 500000) {
                    com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash2", appId);
                  } else if ((curMoney - costMoney > 500000) && (curMoney - costMoney <= 1000000)) {
                    com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash4", appId);
                  } else if ((curMoney - costMoney > 1000000) && (curMoney - costMoney <= 1500000)) {
                    com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash6", appId);
                  } else if ((curMoney - costMoney > 1500000) && (curMoney - costMoney <= 2000000)) {
                    com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash8", appId);
                  } else if ((curMoney - costMoney > 2000000) && (curMoney - costMoney <= 2500000)) {
                    com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash10", appId);
                  } else if ((curMoney - costMoney > 2500000) && (curMoney - costMoney <= 3750000)) {
                    com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash15", appId);
                  } else if (curMoney - costMoney > 3750000) {
                    com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash30", appId);
                  }
                }
                else
                  com.jallatro.pay.sms.PayManager.instance.showCoinDialog(appId);
              }
              else
              {
                // This route offers only cash2, cash4 or cash6 for "startgame", and cash6 for
                // every other product id.
                if (productId.equals("startgame"))
                {
                  if (curMoney - costMoney <= 500000) {
                    buyProduct("cash2");
                  } else {
                    if ((curMoney - costMoney > 500000) && (curMoney - costMoney <= 1000000)) {
                      buyProduct("cash4");
                    }
                    else if (curMoney - costMoney > 1000000) {
                      buyProduct("cash6");
                    }
                  }
                }
                else buyProduct("cash6");
              }
            }
          }
          else if (productId.equals("startgame")) {
            if (curMoney - costMoney <= 500000) {
              com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash2", appId);
            } else if ((curMoney - costMoney > 500000) && (curMoney - costMoney <= 1000000)) {
              com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash4", appId);
            } else if ((curMoney - costMoney > 1000000) && (curMoney - costMoney <= 1500000)) {
              com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash6", appId);
            } else if ((curMoney - costMoney > 1500000) && (curMoney - costMoney <= 2000000)) {
              com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash8", appId);
            } else if ((curMoney - costMoney > 2000000) && (curMoney - costMoney <= 2500000)) {
              com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash10", appId);
            } else if ((curMoney - costMoney > 2500000) && (curMoney - costMoney <= 3750000)) {
              com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash15", appId);
            } else if (curMoney - costMoney > 3750000) {
              com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("cash30", appId);
            }
          }
          else {
            com.jallatro.pay.sms.PayManager.instance.showCoinDialog(appId);
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      } else if ((CommonUtil.getOperatorType(gameActivity) == 2) && (!appId.equals("2812")) && (!appId.equals("2679"))&& 
          (!appId.equals("2816"))&& (!appId.equals("2817"))&& (!appId.equals("3223"))&& (!appId.equals("3224"))&& 
          (!appId.equals("3225"))&& (!appId.equals("3226"))&& (!appId.equals("3624"))&& (!appId.equals("3743"))&& 
          (!appId.equals("3748"))&& (!appId.equals("3758"))) {
        if (productId.equals("startgame"))
        {
          // With unicomChannel at its default, the whole request goes to the pay2 manager
          // unchanged. Otherwise buyProduct picks from cash2, cash4 or cash6 with the same
          // thresholds.
          if (!unicomChannel.equals("unicomwosdk")) {
            if (curMoney - costMoney <= 500000) {
              buyProduct("cash2");
            }
            else if ((curMoney - costMoney > 500000) && (curMoney - costMoney <= 1000000)) {
              buyProduct("cash4");
            }
            else if (curMoney - costMoney > 1000000) {
              buyProduct("cash6");
            }
          }
          else
          {
            com.jallatro.pay2.PayManager.instance.handlePayRequest(payCode, productId, curMoney, costMoney);
          }
        }
        else if (unicomChannel.equals("unicomwosdk")) {
          com.jallatro.pay2.PayManager.instance.showCoinPackDialog();
        }
        else buyProduct("cash6");

      }
      else if ((CommonUtil.getOperatorType(gameActivity) == 3) ) {
        if (productId.equals("startgame")) {
          if (!i189Channel.equals("i189sdk")) {
            if (curMoney - costMoney <= 500000)
              buyProduct("cash2");
            else if ((curMoney - costMoney > 500000) && (curMoney - costMoney <= 1000000)) {
              buyProduct("cash4");
            } else if (curMoney - costMoney > 1000000)
              buyProduct("cash6");
          }
          else {
            PaymentManager.instance.handlePurchase(payCode, productId, curMoney, costMoney);
          }
        } else if (i189Channel.equals("i189sdk")) {
            PaymentManager.instance.showPayMenu(payCode);
        }
        else buyProduct("cash6");


      }
      else
      {
        // Any other operator type, or a listed appId with a non-type-3 SIM, ends here with no
        // payment started.
        Toast.makeText(gameActivity, "SIM卡无效，请使用电信手机卡支付。", Toast.LENGTH_SHORT).show();
      }

    }
    else if (payCode == 1000) {
      if ((CommonUtil.getOperatorType(gameActivity) == 1) && (!appId.equals("2812"))&& 
          (!appId.equals("2679"))&& (!appId.equals("2816"))&& (!appId.equals("2817"))&& 
          (!appId.equals("3223"))&& (!appId.equals("3224"))&& (!appId.equals("3225"))&& 
          (!appId.equals("3226"))&& (!appId.equals("3624"))&& (!appId.equals("3743"))&& 
          (!appId.equals("3748"))&& (!appId.equals("3758"))) {
        try {
          if (payAgent.smsPayOrders != null) {
            if (payAgent.smsPayOrders.length > 0) {
              if (payAgent.smsPayOrders[0].equals(com.jallatro.pay.sms.PayManager.instance.channel)) {
                com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("game_jh",appId);
              }
              else
              {
                buyProduct("game_jh");
              }
            }
          }
          else {
            com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("game_jh",appId);
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      } else if ((CommonUtil.getOperatorType(gameActivity) == 2) && (!appId.equals("2812")) && (!appId.equals("2679"))&& 
          (!appId.equals("2816"))&& (!appId.equals("2817"))&& (!appId.equals("3223"))&& (!appId.equals("3224"))&& 
          (!appId.equals("3225"))&& (!appId.equals("3226"))&& (!appId.equals("3624"))&& (!appId.equals("3743"))&& 
          (!appId.equals("3748"))&& (!appId.equals("3758"))) {
        // Set before handing off to another manager that does not go through buyProduct, so the
        // result callbacks still see the unlock id.
        currentProductId = "game_jh";
        if (!unicomChannel.equals("unicomwosdk")) {
          buyProduct("game_jh");
        }
        else
        {
          com.jallatro.pay2.PayManager.instance.handlePayRequest(payCode, productId, curMoney, costMoney);
        }
      }
      else if ((CommonUtil.getOperatorType(gameActivity) == 3) ) {
          currentProductId = "game_jh";
        if (!i189Channel.equals("i189sdk"))
          buyProduct("game_jh");
        else {
          PaymentManager.instance.handlePurchase(payCode, productId, curMoney, costMoney);
        }
      }
      else
      {
        Toast.makeText(gameActivity, "SIM卡无效，请使用电信手机卡支付。", Toast.LENGTH_SHORT).show();
      }

    }

  }

  /**
   * Fills the PayInfo shown to the user, using currentProductId. SMS payments are filled only for
   * carriers 1, 2 or 3, while the two other named channels share a second branch. Other channels
   * leave the info untouched.
   */
  @Override
  public void onPayResult(PayInfo info, String channel, int carrier)
  {
    if (channel.equals(PayManager.CHANNEL_SMS))
    {
      if ((carrier == 1) || (carrier == 2) || (carrier == 3))
      {
        // Resets the shared success text first, because the unlock branches below overwrite
        // successMessage for later payments.
        info.title = payLabel;
        successMessage = "购买成功";
        info.successText = successMessage;
        info.failText = failMessage;
        info.cancelText = cancelMessage;

        // price is the charge in whole units shown in the description. productName and description
        // name the coin amount that onResultCode credits.
        if (currentProductId.equals("cash2")) {
          info.productName = "50万金币";
          info.description = "点击“购买”按钮立即获得50万金币，资费:2元/次，通过手机直接支付，是否购买？";
          info.price = 2;
        }
        else if (currentProductId.equals("cash4")) {
          info.productName = "100万金币";
          info.description = "点击“购买”按钮立即获得100万金币，资费:4元/次，通过手机直接支付，是否购买？";
          info.price = 4;
        }if (currentProductId.equals("cash6")) {
          info.productName = "150万金币";
          info.description = "点击“购买”按钮立即获得150万金币，资费:6元/次，通过手机直接支付，是否购买？";
          info.price = 6;
        }if (currentProductId.equals("cash8")) {
          info.productName = "200万金币";
          info.description = "点击“购买”按钮立即获得200万金币，资费:8元/次，通过手机直接支付，是否购买？";
          info.price = 8;
        }if (currentProductId.equals("cash10")) {
          info.productName = "250万金币";
          info.description = "点击“购买”按钮立即获得250万金币，资费:10元/次，通过手机直接支付，是否购买？";
          info.price = 10;
        }if (currentProductId.equals("cash15")) {
          info.productName = "375万金币";
          info.description = "点击“购买”按钮立即获得375万金币，资费:15元/次，通过手机直接支付，是否购买？";
          info.price = 16;
        }if (currentProductId.equals("cash16")) {
          info.productName = "400万金币";
          info.description = "点击“购买”按钮立即获得400万金币，资费:16元/次，通过手机直接支付，是否购买？";
          info.price = 16;
        }if (currentProductId.equals("cash20")) {
          info.productName = "500万金币";
          info.description = "点击“购买”按钮立即获得500万金币，资费:20元/次，通过手机直接支付，是否购买？";
          info.price = 20;
        }if (currentProductId.equals("cash30")) {
          info.productName = "750万金币";
          info.description = "点击“购买”按钮立即获得750万金币，资费:30元/次，通过手机直接支付，是否购买？";
          info.price = 30;
        }
        else if (currentProductId.equals("game_jh")) {
          info.productName = "全部关卡解锁";
          info.description = "此关卡暂未开启，请进行全部关卡解锁，一次解锁可开通所有关卡，资费:6元/次，通过手机直接支付，现在解锁还可额外赠送50000金币，是否解锁?感谢支持正版!有您的支持我们将开发更优秀的游戏!";
          successMessage = "恭喜您!您已成功解锁全部关卡，您可畅玩所有关卡了，另赠送50000金币已到帐，感觉您的支持!祝您玩的开心!";
          info.successText = successMessage;
          info.price = 6;
        } else if (currentProductId.equals("game_jh_legin")) {
          info.productName = "全部关卡解锁";
          info.description = "此关卡暂未开启，请在上一关卡取得第一名成绩后方可免费开启。也可选择直接进行全部关卡激活，仅需6元，感谢支持正版！";
          successMessage = "恭喜您!您已成功解锁全部关卡，您可畅玩所有关卡了，另赠送50000金币已到帐，感觉您的支持!祝您玩的开心!";
          info.successText = successMessage;
          info.price = 6;
        }
        // Applies successMessage once more, so the generic text or an unlock branch's text ends up
        // in the info.
        info.successText = successMessage;
        // The chosen name and price are copied into productName, payPrice and carrierName, where
        // other code can read them.
        info.displayName = info.productName;
        productName = info.productName;
        payPrice = info.price;
        if (carrier == 1)
          carrierName = "移动";
        else if (carrier == 2)
          carrierName = "联通";
        else if (carrier == 3) {
          carrierName = "电信";
        }
        // The pay manager receives the current product id as the product code.
        info.productCode = currentProductId;
      }
    }
    else if (channel.equals(PayManager.CHANNEL_UNIONPAY)  || channel.equals(PayManager.CHANNEL_ALIPAY))
    {
        info.title = payLabel;
        successMessage = "购买成功";
        info.successText = successMessage;
        info.failText = failMessage;
        info.cancelText = cancelMessage;
      // On these channels, every cash id is sold as "cash6". currentProductId is rewritten too, so
      // onResultCode credits 1500000 coins whatever pack was first chosen.
      if ((currentProductId.equals("cash")) || (currentProductId.equals("cash2")) || (currentProductId.equals("cash4"))
        || (currentProductId.equals("cash6")) || (currentProductId.equals("cash8")) || (currentProductId.equals("cash10"))
        || (currentProductId.equals("cash16")) || (currentProductId.equals("cash20")) || (currentProductId.equals("cash30"))) {
        currentProductId = "cash6";
        info.productCode = "cash6";
        info.productName = "150万金币";
        info.description = "使您畅所购买各种道具.点击购买即可获得150万金币，是否购买？";
        info.price = 6;
      }
      else if (currentProductId.equals("game_jh")) {
        info.productName = "游戏激活";
        info.description = "激活:此关卡暂未开启，请进行正版激活，一次激活可开通所有关卡，现在激活还可额外赠送50000金币，是否激活?感谢支持正版!有您的支持我们将开发更优秀的游戏!";
        successMessage = "恭喜您!您正版激活已成功，您可畅玩所有关卡了，另赠送50000金币已到帐，感觉您的支持!祝您玩的开心!";
        info.successText = successMessage;
        info.price = 6;
      }else if (currentProductId.equals("game_jh_legin")) {
        info.productName = "全部关卡解锁";
        info.description = "此关卡暂未开启，请在上一关卡取得第一名成绩后方可免费开启。也可选择直接进行全部关卡激活，仅需6元，感谢支持正版！";
        successMessage = "恭喜您!您已成功解锁全部关卡，您可畅玩所有关卡了，另赠送50000金币已到帐，感觉您的支持!祝您玩的开心!";
        info.successText = successMessage;
        info.price = 6;
      }

      // If no branch above matched, productName is copied as the info already had it.
      info.displayName = info.productName;
      productName = info.productName;
    }
  }

    /**
     * Starts the "game_jh_legin" unlock using the same operator and appId rules as payCode 1000.
     * Where a direct payment is chosen, it calls payAgent.pay itself and skips the buyProduct
     * notice dialog. strMsg is passed on as the product id to the pay2 manager and to
     * PaymentManager.
     */
    public void buyGameUnlock(String strMsg)
    {
        currentProductId = "game_jh_legin";
        if ((CommonUtil.getOperatorType(gameActivity) == 1) && 
           (!appId.equals("2812")) &&
           (!appId.equals("2679")) &&
           (!appId.equals("2816")) &&
           (!appId.equals("2817")) &&
           (!appId.equals("3223")) && 
           (!appId.equals("3224")) && 
           (!appId.equals("3225")) && 
           (!appId.equals("3226")) && 
           (!appId.equals("3624")) && 
           (!appId.equals("3743")) && 
           (!appId.equals("3748")) && 
           (!appId.equals("3758")))
        {

          try
          {
            // Null order list → SMS confirm dialog. Non-empty list → dialog or direct pay
            // depending on whether the first entry equals the SMS channel. Empty list → nothing
            // happens.
            if (payAgent.smsPayOrders != null) {
              if (payAgent.smsPayOrders.length > 0)
                if (payAgent.smsPayOrders[0].equals(com.jallatro.pay.sms.PayManager.instance.channel))
                {
                  com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("game_jh_legin",appId);
                }
                else
                {
                  payAgent.pay(appId);
                }
            }
            else {
              com.jallatro.pay.sms.PayManager.instance.showConfirmDialog("game_jh_legin",appId);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        else if ((CommonUtil.getOperatorType(gameActivity) == 2) && 
          (!appId.equals("2812")) &&
          (!appId.equals("2679")) &&
          (!appId.equals("2816")) &&
          (!appId.equals("2817")) && 
          (!appId.equals("3223")) && 
          (!appId.equals("3224")) && 
          (!appId.equals("3225")) && 
          (!appId.equals("3226")) && 
          (!appId.equals("3624")) && 
          (!appId.equals("3743")) && 
          (!appId.equals("3748")) && 
          (!appId.equals("3758")))
        {

          if (!unicomChannel.equals("unicomwosdk"))
          {
            payAgent.pay(appId);
          }
          else
          {
            // The pay2 manager receives payCode 1000 and zero money values, since an unlock does
            // not depend on the balance.
            com.jallatro.pay2.PayManager.instance.handlePayRequest(1000, strMsg, 0, 0);
          }
        }
        else if ((CommonUtil.getOperatorType(gameActivity) == 3) ){
          if (!i189Channel.equals("i189sdk"))
          {
            payAgent.pay(appId);
          }
          else
          {
            PaymentManager.instance.handlePurchase(1000, strMsg, 0, 0);
          }
        }
        else
        {
          Toast.makeText(gameActivity, "SIM卡无效，请使用电信手机卡支付。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a blocking GET to addPayUrl with the same query fields as checkPayStatus, on the
     * calling thread. The reply is fetched but not examined, and network errors are only printed.
     */
    public void addPayRecord() {
    HttpClient httpClient = new DefaultHttpClient();
    httpClient.getParams().setParameter("http.connection.timeout", 5000);
    httpClient.getParams().setParameter("http.socket.timeout", 5000);
    // "phone" is the value of Context.TELEPHONY_SERVICE, so both casts give the TelephonyManager.
    HttpGet httpGet = new HttpGet(addPayUrl + "?appid=" + LogActivity.appId + "&imei=" + ((TelephonyManager)gameActivity.getSystemService("phone")).getDeviceId() + "&imsi=" + ((TelephonyManager)gameActivity.getSystemService("phone")).getSubscriberId() + "&gamename=car3d2");
    try {
      HttpResponse response = httpClient.execute(httpGet);
      HttpEntity entity = response.getEntity();
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
