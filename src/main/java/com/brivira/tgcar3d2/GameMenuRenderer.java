/*
 * Draws the menu screens and turns touches on them into screen changes, purchases, settings
 * changes and race starts. Screen state lives in static fields (gameScreen, shopItem and the
 * dialog flags), so dialog listeners and the race can read and reset it. Each frame, draw() places
 * buttons through button(i), and hit() tests touches against the same rectangles. A touch down
 * records the point for the pressed highlight and loads a record. A touch up acts on the button
 * unless a purchase or quit dialog is open. Starting a race writes GameProgress and RaceScene
 * fields, then switches GameView.state.
 */
package com.brivira.tgcar3d2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.brivira.tgcar3d2.engine.GamePrefs;
import com.brivira.tgcar3d2.engine.GlRenderBase;
import com.brivira.tgcar3d2.engine.audio.MusicManager;
import com.brivira.tgcar3d2.engine.audio.SoundManager;
import com.brivira.tgcar3d2.engine.text.TextDrawer;
import com.brivira.tgcar3d2.game.GameProgress;
import com.brivira.tgcar3d2.view.GameView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.microedition.khronos.opengles.GL10;

/**
 * The menu scene, drawn in the 800x480 ortho space with TextDrawer text on plain panels. Screens
 * (gameScreen, also getMode()): 1 top menu, 2 solo, 3 settings, 10 campaign levels, 88 shop. A race
 * result returns to 10 or 2 through setScreen, which also shows the result lines.
 */
public final class GameMenuRenderer extends GlRenderBase {
	/**
	 * -1 when no item panel is open; 0..3 is the item whose buy panel is shown, which also reduces
	 * screen 88 to the two panel buttons.
	 */
	public static int shopItem = -1;
	public static int gameScreen = 1;
	/**
	 * While any of these three flags is set, onTouchUp ignores every tap. The purchase and quit
	 * dialogs set them before they are shown.
	 */
	public static boolean purchaseDialogOpen = false;
	public static boolean purchaseDialogShown = false;
	public static boolean quitDialogShown = false;
	/** The solo track t (0..7) being raced or chosen. */
	public static int selectedTrack = 0;
	/**
	 * Price of a single item. The shop sells packs of 10, so a boost pack costs 300 * 10 = 3000
	 * coins.
	 */
	public static int boostPrice = 300;
	public static int missilePrice = 500;
	public static int doubleMissilePrice = 800;
	public static int minePrice = 400;
	public static String boostName = "加速";
	public static String missileName = "单炮";
	public static String doubleMissileName = "两炮";
	public static String mineName = "地雷";
	public static String lastMessage = "";
	public static String shopItemName = "";
	/**
	 * The entered code is URL-encoded and appended to this query.
	 */
	static String codeUrl = "http://pay.company.example/androidpay/activecode.jsp?code=";
	/** Coins for cars 0..6; car0 is given at the first launch. */
	static int[] carPrices = {0, 20000, 40000, 60000, 80000, 120000, 160000};
	/**
	 * The order matches the top menu button indices 0..5 handled in onTouchUp.
	 */
	static final String[] MENU = {"闯关模式", "单人赛", "商店", "设置", "激活码", "退出游戏"};
	/**
	 * Indexed by race kind 0..2, as soloKind and GameProgress.raceTypes hold it. For kind 2,
	 * drawResult shows a score instead of a time.
	 */
	static final String[] KINDS = {"竞速赛", "单挑赛", "积分赛"};
	/**
	 * Shop item i uses ICONS[i] and counter preference COUNTS[i]. The order (boost, missile,
	 * double missile, mine) matches itemName, itemPrice and the item types of
	 * ItemPurchaseClickListener.
	 */
	static final String[] ICONS = {"ac_boost", "ac_miss", "ac_miss2", "ac_mines"};
	static final String[] COUNTS = {"boost_num", "miss_num", "miss2_num", "mines_num"};
	static final String[] SETTINGS = {"音乐", "音效", "震动", "操作方式", "驾驶视角", "低配模式"};
	/**
	 * Lies above every screen's button indices; the most any screen has is 0..21, on the campaign
	 * screen.
	 */
	static final int BACK = 99;

	int soloKind = 0;
	int soloCar = 0;
	/**
	 * -1 means no record is shown for the level or track last pressed.
	 */
	int bestTime = -1;
	int bestKind = 0;
	boolean showResult = false;
	/**
	 * -1 while no finger is down; draw then highlights nothing.
	 */
	float downX = -1, downY = -1;

	/**
	 * The statics outlive any instance, so a new menu resets them to the top menu with no panel
	 * open.
	 */
	public GameMenuRenderer(Context context) {
		gameScreen = 1;
		shopItem = -1;
	}

	@Override
	public final void init(GL10 gl) {
		// One drawable is cut at several sizes, one sprite per button size used in button().
		textures.loadTexture("menu_bg", R.drawable.car3d_tiankong, 0, 0, 800, 480);
		textures.loadTexture("menu_btn", R.drawable.car3d_rect, 0, 0, 240, 50);
		textures.loadTexture("menu_cell", R.drawable.car3d_rect, 0, 0, 110, 64);
		textures.loadTexture("menu_small", R.drawable.car3d_rect, 0, 0, 160, 44);
		textures.loadTexture("menu_row", R.drawable.car3d_rect, 0, 0, 400, 46);
		textures.loadTexture("menu_panel", R.drawable.car3d_rect, 0, 0, 400, 220);
		for(int i = 0; i < carPrices.length; i++) {
			// Cars 0..4 use drawables 0..4 and cars 5 and 6 use 7 and 8, skipping entries 5 and 6.
			// For example, car 6 loads carDrawables[8][1].
			textures.loadTexture("menu_car" + i, Car3DConstants.carDrawables[i > 4 ? i + 2 : i][1], 0, 0, 90, 60);
		}
	}

	public final int getMode() {
		return gameScreen;
	}

	public final void goBack() {
		open(1);
	}

	/** The screen a race result returns to (10 campaign, 2 solo), showing the race's choices. */
	public final void setScreen(int screen) {
		// Unlike open, this keeps shopItem and bestTime and sets showResult, so drawResult prints
		// the race's result lines.
		gameScreen = screen;
		showResult = true;
		// Only the solo screen restores its track, kind and car choices from the race just run.
		if(screen == 2) {
			selectedTrack = GameProgress.soloIndex;
			soloKind = GameProgress.raceType;
			soloCar = GameProgress.selectedCar;
		}
	}

	private void open(int screen) {
		gameScreen = screen;
		showResult = false;
		shopItem = -1;
		bestTime = -1;
	}

	/** The record of campaign level index (screen 10) or solo track index, as settleRace stores it. */
	public final void loadBestTime(int index) {
		// On screen 10 the kind is the level's fixed race type; on the solo screen it is the
		// chosen kind. Campaign index 2 with levelKeys[2] = 5 and type 1 reads "best5m1", and solo
		// track 2 in kind 0 reads "best2m0". A missing key gives -1, so nothing is drawn.
		bestKind = gameScreen == 10 ? GameProgress.raceTypes[index] : soloKind;
		bestTime = GamePrefs.getIntPref("best" + (gameScreen == 10 ? GameProgress.levelKeys[index] : index) + "m" + bestKind, -1);
	}

	/** Stops the race sounds and starts the menu music when music is on. */
	public static void restoreAudio() {
		if(RaceScene.engineSound != null) RaceScene.engineSound.stop();
		MusicManager.stop();
		if(MusicManager.musicOn) MusicManager.play("car3d_caidan.mp3");
	}

	/** Turns the view to the race; the caller has set RaceScene.trackId and the GameProgress level. */
	public static void startLevel(int raceType) {
		// The race fields are written first, and GameView.state is changed last.
		GameProgress.currentTrack = RaceScene.trackId;
		GameProgress.raceType = raceType;
		RaceScene.gameMode = raceType;
		RaceScene.carIndex = GameProgress.selectedCar;
		RaceScene.state = 4;
		GameView.state = 2;
	}

	public static void buyItemOrShow(Context ctx, int payCode, String productId, int curMoney, int costMoney) {
		AppConfig.instance.onPayRequest(payCode, productId, curMoney, costMoney);
	}

	/** Item dialog: enough coins buys amount items for price, too few offers a coin pack. */
	public static void confirmItemPurchase(Context ctx, int price, String name, int itemType, int amount, String productId) {
		// Does nothing while either purchase dialog is up, so repeated taps cannot stack dialogs.
		if(purchaseDialogShown || purchaseDialogOpen) return;
		int money = GamePrefs.getIntPref("money", 0);
		// With 2000 coins and a 3000-coin pack, the coin offer opens instead, and
		// purchaseDialogShown stays unset.
		if(money < price) {
			offerCoins(ctx, productId, money, price);
			return;
		}
		// Set before show(), so onTouchUp ignores taps for as long as the dialog is up.
		purchaseDialogShown = true;
		new AlertDialog.Builder(ctx).setTitle("购买道具").setMessage("花费" + price + "金币购买" + amount + "个" + name + "?")
				.setPositiveButton("购买", new ItemPurchaseClickListener(price, itemType, amount, ctx))
				.setNegativeButton("取消", new DismissStateClickListener())
				.setOnKeyListener(new SearchKeyBlocker()).setCancelable(false).show();
	}

	private static void offerCoins(Context ctx, String productId, int money, int price) {
		purchaseDialogOpen = true;
		new AlertDialog.Builder(ctx).setTitle("金币不足").setMessage("您的金币不足" + price + ",是否购买金币?")
				.setPositiveButton("购买金币", new RetryClickListener(ctx, "金币不足", productId, money, price))
				.setNegativeButton("取消", new ResetDialogClickListener())
				.setOnKeyListener(new SearchKeyBlocker2()).setCancelable(false).show();
	}

	private void offerCar(Context ctx, int car) {
		int money = GamePrefs.getIntPref("money", 0);
		// A car costing more than the player's coins leads to the coin offer under the "startgame"
		// product id.
		if(money < carPrices[car]) {
			offerCoins(ctx, "startgame", money, carPrices[car]);
			return;
		}
		purchaseDialogOpen = true;
		// The listener gets the preference key "car" + car, which is the key carOwned reads.
		new AlertDialog.Builder(ctx).setTitle("购买赛车").setMessage("花费" + carPrices[car] + "金币购买这辆赛车?")
				.setPositiveButton("购买", new PurchaseClickListener(carPrices[car], "car" + car, ctx))
				.setNegativeButton("取消", new CancelClickListener())
				.setOnKeyListener(new SearchKeyListener()).setCancelable(false).show();
	}

	/** A message with an OK button that lets a paused race go on. */
	public static void showMessage(Context ctx, String message) {
		// Kept so the shop screen can draw it at its bottom edge.
		lastMessage = message;
		new AlertDialog.Builder(ctx).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new ResumeStateClickListener()).setCancelable(false).show();
	}

	public static boolean isNetworkAvailable(Context ctx) {
		// getActiveNetworkInfo gives null when no network is active; that counts as unavailable.
		NetworkInfo info = ((ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Gives the dialog listeners a way into the private submitCode.
	 */
	static void sendCode(GameMenuRenderer menu, String code, Context ctx, DialogInterface dialog) {
		menu.submitCode(code, ctx, dialog);
	}

	/** Asks the code server off the UI thread; "1" is a valid code, which unlocks every level. */
	private void submitCode(final String code, final Context ctx, final DialogInterface dialog) {
		// The reply is posted back to the main looper, so the Toasts and dialog calls in
		// codeAnswered run on the UI thread.
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				String reply = null;
				try {
					HttpURLConnection connection = (HttpURLConnection)new URL(codeUrl + URLEncoder.encode(code, "UTF-8")).openConnection();
					// Each of connect and read gives up after 5 s, which ends in the network error
					// branch.
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					// An empty reply makes readLine return null. String.valueOf turns that into
					// the text "null", which is not "1", so it counts as an invalid code rather
					// than a network error.
					reply = String.valueOf(reader.readLine()).trim();
					reader.close();
				} catch (Exception e) {
					// Any failure leaves reply null, which codeAnswered reports as a network
					// error.
					e.printStackTrace();
				}
				final String answer = reply;
				ui.post(new Runnable() {
					public void run() {
						codeAnswered(answer, ctx, dialog);
					}
				});
			}
		}.start();
	}

	private void codeAnswered(String answer, Context ctx, DialogInterface dialog) {
		if(answer == null) {
			Toast.makeText(ctx, "网络连接错误,请检查网络重新提交.", Toast.LENGTH_SHORT).show();
		} else if(answer.equals("1")) {
			// 1000 is far above the 22 levels, so both parts of levelOpen and trackOpen pass for
			// every index.
			GamePrefs.saveInt("unlockedtracks", 1000);
			GamePrefs.saveInt("unlockedsolotracks", 1000);
			GameProgress.unlockedTracks = 1000;
			GameProgress.unlockedSoloTracks = 1000;
			// Runs the same listener as the dialog's cancel button, then dismisses the dialog.
			new ShowDialogClickListener(this).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			dialog.dismiss();
			Toast.makeText(ctx, "激活成功,已解锁全部关卡.", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ctx, "激活码无效,请确认后重新输入.", Toast.LENGTH_SHORT).show();
		}
	}

	/** Sprites named prefix + character, 29 px apart from x. */
	public static void drawText(String text, int x, int y, String prefix) {
		// Every character needs a sprite named prefix + character. drawText("12", 100, 0, "n")
		// draws "n1" at x 100 and "n2" at x 129.
		for(int i = 0; i < text.length(); i++) {
			textures.drawAt(prefix + text.charAt(i), x + i * 29, y);
		}
	}

	public static void drawNumber(int value, int x, int y, String prefix) {
		// A negative value also asks for a prefix + "-" sprite.
		drawText(Integer.toString(value), x, y, prefix);
	}

	/** Campaign level i is open when won up to it (sdunlock) and within the unlock count, or paid. */
	static boolean levelOpen(int i) {
		// Both parts must hold. Levels 0..3 pass the first part; later levels need i <
		// unlockedTracks. The second part needs i no higher than the stored sdunlock, or an
		// unlockedtracks preference of at least 22. With unlockedTracks 10 and sdunlock 5, level 4
		// opens and level 7 stays shut.
		return (i <= 3 || i < GameProgress.unlockedTracks)
				&& (i <= GamePrefs.getIntPref("sdunlock", -1) || GamePrefs.getIntPref("unlockedtracks", -1) >= 22);
	}

	static boolean trackOpen(int t, int kind) {
		// Reads "sdunlock" + kind, so each race kind keeps its own progress.
		return (t <= 3 || t < GameProgress.unlockedSoloTracks)
				&& (t <= GamePrefs.getIntPref("sdunlock" + kind, -1) || GamePrefs.getIntPref("unlockedsolotracks", -1) >= 22);
	}

	static boolean carOwned(int car) {
		// Owned only when the stored value is exactly 1.
		return GamePrefs.getIntPref("car" + car, 0) == 1;
	}

	static String itemName(int i) {
		// Any index other than 0..2 falls through to the mine.
		return i == 0 ? boostName : i == 1 ? missileName : i == 2 ? doubleMissileName : mineName;
	}

	static int itemPrice(int i) {
		return i == 0 ? boostPrice : i == 1 ? missilePrice : i == 2 ? doubleMissilePrice : minePrice;
	}

	static boolean settingOn(int i) {
		// draw handles index 3 itself; index 5 and above read lowEnd.
		switch(i) {
		case 0: return MusicManager.musicOn;
		case 1: return !SoundManager.muted;
		case 2: return GamePrefs.vibrateEnabled;
		case 4: return RaceScene.viewFlipped;
		default: return GlRenderBase.lowEnd;
		}
	}

	/** Button rectangles {x, y, w, h} of the current screen, by index (BACK for the back button). */
	private int[] button(int i) {
		// The back button sits in the same place on every screen.
		if(i == BACK) return new int[]{20, 420, 160, 44};
		switch(gameScreen) {
		case 1: return new int[]{280, 90 + i * 62, 240, 50};
		// Six cells per row, 122 px apart, with rows 84 px apart. Level 13 lands in column 1, row
		// 2, at x 162, y 228.
		case 10: return new int[]{40 + i % 6 * 122, 60 + i / 6 * 84, 110, 64};
		case 2:
			// Solo buttons: 0..7 are tracks in two rows of four, 8..10 are kinds, 11..17 are cars
			// (car c is button 11 + c), and 18 starts the race.
			if(i < 8) return new int[]{40 + i % 4 * 122, 60 + i / 4 * 74, 110, 64};
			if(i < 11) return new int[]{530, 60 + (i - 8) * 62, 240, 50};
			if(i < 18) return new int[]{40 + (i - 11) * 104, 230, 90, 60};
			return new int[]{620, 420, 160, 44};
		case 88:
			// With a panel open, only button 0 (buy, x 220) and button 1 (close, x 420) exist.
			if(shopItem >= 0 && shopItem < 4) return new int[]{220 + i * 200, 290, 160, 44};
			if(i < 4) return new int[]{40 + i * 185, 80, 170, 170};
			return new int[]{320, 420, 160, 44};
		default: return new int[]{200, 70 + i * 56, 400, 46};
		}
	}

	private int buttonCount() {
		switch(gameScreen) {
		case 1: return MENU.length;
		case 10: return 22;
		case 2: return 19;
		case 88: return shopItem >= 0 && shopItem < 4 ? 2 : 5;
		default: return SETTINGS.length;
		}
	}

	private int hit(float x, float y) {
		// Back is tested before the screen's own buttons; the top menu has none.
		if(gameScreen != 1 && inside(button(BACK), x, y)) return BACK;
		for(int i = 0; i < buttonCount(); i++) {
			if(inside(button(i), x, y)) return i;
		}
		return -1;
	}

	private static boolean inside(int[] r, float x, float y) {
		// Edges count as inside.
		return x >= r[0] && x <= r[0] + r[2] && y >= r[1] && y <= r[1] + r[3];
	}

	static String clock(int seconds) {
		// 125 seconds gives "2:05"; the padding zero is added only for seconds under 10.
		return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
	}

	@Override
	public final void draw(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		setOrtho(gl);
		textures.drawAt("menu_bg", 0, 0);
		TextDrawer.drawString(gl, "金币:", 500, 16, 24, 6);
		TextDrawer.drawInt(gl, GamePrefs.getIntPref("money", 0), 570, 12, 6);
		// The rectangle under the held finger is drawn in style 6 until touch up resets downX.
		int pressed = downX < 0 ? -1 : hit(downX, downY);
		if(gameScreen != 1) {
			drawButton(gl, "menu_small", BACK, "返回", pressed == BACK ? 6 : 4);
		}
		switch(gameScreen) {
		case 1:
			for(int i = 0; i < MENU.length; i++) drawButton(gl, "menu_btn", i, MENU[i], pressed == i ? 6 : 4);
			break;
		case 10:
			TextDrawer.drawString(gl, "闯关模式", 40, 16, 28, 4);
			for(int i = 0; i < 22; i++) {
				drawButton(gl, "menu_cell", i, "第" + (i + 1) + "关", pressed == i ? 6 : 4);
				int[] r = button(i);
				TextDrawer.drawString(gl, levelOpen(i) ? KINDS[GameProgress.raceTypes[i]] : "未解锁", r[0] + 10, r[1] + 34, 20, levelOpen(i) ? 7 : 5);
			}
			drawResult(gl);
			break;
		case 2:
			TextDrawer.drawString(gl, "单人赛", 40, 16, 28, 4);
			for(int t = 0; t < 8; t++) {
				// The selected track's style 6 takes precedence over the locked style 5.
				drawButton(gl, "menu_cell", t, "赛道" + (t + 1), t == selectedTrack ? 6 : trackOpen(t, soloKind) ? 4 : 5);
			}
			for(int k = 0; k < 3; k++) drawButton(gl, "menu_btn", 8 + k, KINDS[k], k == soloKind ? 6 : 4);
			for(int c = 0; c < carPrices.length; c++) {
				int[] r = button(11 + c);
				textures.drawAt("menu_car" + c, r[0], r[1]);
				TextDrawer.drawString(gl, c == soloCar ? "已选" : carOwned(c) ? "已拥有" : "" + carPrices[c], r[0], r[1] + 64, 18, c == soloCar ? 6 : 4);
			}
			drawButton(gl, "menu_small", 18, "开始比赛", pressed == 18 ? 6 : 4);
			drawResult(gl);
			break;
		case 88:
			TextDrawer.drawString(gl, "商店", 40, 16, 28, 4);
			for(int i = 0; i < 4; i++) {
				int x = 40 + i * 185;
				textures.drawAt(ICONS[i], x + 53, 80);
				TextDrawer.drawString(gl, itemName(i), x + 20, 160, 24, 4);
				// The card shows the price of a 10-item pack, as sold in the panel.
				TextDrawer.drawString(gl, itemPrice(i) * 10 + "金币/10个", x + 20, 190, 20, 6);
				TextDrawer.drawString(gl, "拥有:", x + 20, 218, 20, 4);
				TextDrawer.drawInt(gl, GamePrefs.getIntPref(COUNTS[i], 0), x + 80, 212, 4);
			}
			// The panel is drawn after the cards, so it is drawn over them.
			if(shopItem >= 0 && shopItem < 4) {
				textures.drawAt("menu_panel", 200, 120);
				TextDrawer.drawString(gl, shopItemName, 240, 150, 28, 4);
				TextDrawer.drawString(gl, "10个: " + itemPrice(shopItem) * 10 + "金币", 240, 200, 24, 6);
				drawButton(gl, "menu_small", 0, "购买", pressed == 0 ? 6 : 4);
				drawButton(gl, "menu_small", 1, "关闭", pressed == 1 ? 6 : 4);
			} else {
				drawButton(gl, "menu_small", 4, "购买金币", pressed == 4 ? 6 : 4);
			}
			TextDrawer.drawString(gl, lastMessage, 520, 430, 20, 7);
			break;
		default:
			TextDrawer.drawString(gl, "设置", 40, 16, 28, 4);
			for(int i = 0; i < SETTINGS.length; i++) {
				String value = i == 3 ? (RaceScene.controlMode == 0 ? "重力感应" : "触屏") : settingOn(i) ? "开" : "关";
				drawButton(gl, "menu_row", i, SETTINGS[i] + ": " + value, pressed == i ? 6 : 4);
			}
		}
	}

	private void drawButton(GL10 gl, String sprite, int i, String label, int style) {
		int[] r = button(i);
		textures.drawAt(sprite, r[0], r[1]);
		TextDrawer.drawString(gl, label, r[0] + 10, r[1] + 6, 24, style);
	}

	/** The result lines of the last race and the best record of the level or track pressed. */
	private void drawResult(GL10 gl) {
		if(showResult && GameView.resultStr1 != null) {
			TextDrawer.drawString(gl, GameView.resultStr1 + "  " + GameView.resultStr, 200, 376, 24, 6);
		}
		if(bestTime >= 0) {
			// Kind 2 stores a score, shown as it is; other kinds store seconds, so 95 shows as
			// "1:35".
			TextDrawer.drawString(gl, (bestKind == 2 ? "最高分: " + bestTime : "最佳: " + clock(bestTime)), 560, 376, 24, 7);
		}
	}

	public final void onTouchDown(float x, float y, Context ctx) {
		downX = x;
		downY = y;
		int i = hit(x, y);
		// && binds tighter than ||, so this means a level cell on screen 10 or a track cell on
		// screen 2.
		if(gameScreen == 10 && i >= 0 && i < 22 || gameScreen == 2 && i >= 0 && i < 8) {
			loadBestTime(i);
		}
	}

	public final void onTouchUp(float x, float y, Context ctx) {
		// Cleared before the early returns, so the highlight ends even when the tap is ignored.
		downX = -1;
		if(purchaseDialogOpen || purchaseDialogShown || quitDialogShown) return;
		int i = hit(x, y);
		// While a panel is open, any tap other than buy closes it, including back and taps on no
		// button.
		if(gameScreen == 88 && shopItem >= 0 && shopItem < 4) {
			if(i == 0) confirmItemPurchase(ctx, itemPrice(shopItem) * 10, itemName(shopItem), shopItem, 10, "startgame");
			else shopItem = -1;
			return;
		}
		if(i < 0) return;
		// The click sound plays only for taps that hit a button.
		if(RaceScene.menuSound != null) RaceScene.menuSound.play(1.0F);
		if(i == BACK) {
			open(1);
			return;
		}
		switch(gameScreen) {
		case 1:
			if(i == 0) open(10);
			else if(i == 1) open(2);
			else if(i == 2) open(88);
			else if(i == 3) open(3);
			else if(i == 4) showCodeDialog(ctx);
			else {
				quitDialogShown = true;
				new AlertDialog.Builder(ctx).setTitle("退出游戏").setMessage("确认要立即退出游戏吗?")
						.setPositiveButton("退出", new QuitGameClickListener(ctx)).setNegativeButton("取消", new FlagResetClickListener(this))
						.setOnKeyListener(new SearchKeyBlocker()).setCancelable(false).show();
			}
			break;
		case 10:
			if(!levelOpen(i)) {
				// A locked level sends pay request 1000 "gamejh" instead of starting the race.
				buyItemOrShow(ctx, 1000, "gamejh", 0, 0);
				return;
			}
			GameProgress.mode = 0;
			GameProgress.campaignIndex = i;
			GameProgress.selectedCar = GameProgress.carTable[i];
			// Campaign speed comes from speedFactorsB only when the "level_0" preference equals
			// 1000121; otherwise it comes from speedFactorsA.
			GameProgress.speedFactor = GamePrefs.getIntPref("level_0", 0) != 1000121 ? GameProgress.speedFactorsA[i] : GameProgress.speedFactorsB[i];
			RaceScene.trackId = GameProgress.trackIds[GameProgress.levelKeys[i]];
			startLevel(GameProgress.raceTypes[i]);
			break;
		case 2:
			if(i < 8) {
				if(trackOpen(i, soloKind)) selectedTrack = i;
				else buyItemOrShow(ctx, 1000, "gamejh", 0, 0);
			} else if(i < 11) {
				soloKind = i - 8;
				// When the chosen track is shut for the new kind, the selection falls back to
				// track 0.
				if(!trackOpen(selectedTrack, soloKind)) selectedTrack = 0;
			} else if(i < 18) {
				if(carOwned(i - 11)) soloCar = i - 11;
				else offerCar(ctx, i - 11);
			} else {
				GameProgress.mode = 1;
				GameProgress.soloIndex = selectedTrack;
				GameProgress.selectedCar = soloCar;
				// Every solo race uses the same speed factor, whatever the track.
				GameProgress.speedFactor = 1.05;
				RaceScene.trackId = GameProgress.soloTrackIds[selectedTrack];
				startLevel(soloKind);
			}
			break;
		case 88:
			if(i < 4) {
				shopItem = i;
				shopItemName = itemName(i);
			} else {
				// Requests coins, passing the current balance.
				buyItemOrShow(ctx, 100, "money", GamePrefs.getIntPref("money", 0), 0);
			}
			break;
		default:
			toggleSetting(i, ctx);
		}
	}

	private void toggleSetting(int i, Context ctx) {
		switch(i) {
		case 0:
			MusicManager.musicOn = !MusicManager.musicOn;
			GamePrefs.saveBoolean("musicOn", MusicManager.musicOn);
			// restoreAudio stops the music and restarts it only when musicOn is now true.
			restoreAudio();
			break;
		case 1:
			SoundManager.muted = !SoundManager.muted;
			// The preference holds the opposite of muted.
			GamePrefs.saveBoolean("soundOn", !SoundManager.muted);
			break;
		case 2:
			GamePrefs.vibrateEnabled = !GamePrefs.vibrateEnabled;
			GamePrefs.saveBoolean("vibrate", GamePrefs.vibrateEnabled);
			break;
		case 3:
			String now = RaceScene.controlMode == 0 ? "重力感应" : "触屏";
			String other = RaceScene.controlMode == 0 ? "触屏" : "重力感应";
			// The dialog's "switch" listener does the switching; this case changes nothing itself.
			new AlertDialog.Builder(ctx).setTitle("切换操作方式").setMessage("您当前的操作方式是:【" + now + "】,是否切换成:【" + other + "】操作方式?")
					.setPositiveButton("切换", new ControlModeSwitchListener(ctx)).setNegativeButton("不切换", new ModeResetClickListener())
					.setCancelable(false).show();
			break;
		case 4:
			RaceScene.viewFlipped = !RaceScene.viewFlipped;
			GamePrefs.saveBoolean("cockpitView", RaceScene.viewFlipped);
			break;
		default:
			GlRenderBase.lowEnd = !GlRenderBase.lowEnd;
			GamePrefs.saveBoolean("lowEnd", GlRenderBase.lowEnd);
		}
	}

	private void showCodeDialog(Context ctx) {
		// The field goes to the submit listener, which reads the code from it.
		EditText field = new EditText(ctx);
		new AlertDialog.Builder(ctx).setTitle("激活码").setMessage("请输入激活码:").setView(field)
				.setPositiveButton("提交", new ActivateCodeClickListener(this, field, ctx))
				.setNegativeButton("取消", new ShowDialogClickListener(this))
				.setOnKeyListener(new SearchKeyBlocker2()).setCancelable(false).show();
	}
}
