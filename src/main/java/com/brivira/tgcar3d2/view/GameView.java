/*
 * Hosts the game's OpenGL surface and turns key presses, touches and tilt readings into changes of
 * shared static game state. The static field state picks where input goes: 2 sends it to
 * RaceScene, 3 to the menu renderer, and 5 sends touch-ups to the race logic. Touch coordinates
 * are scaled to an 800 by 480 virtual screen using the view size the constructor stores in
 * GlRenderBase. When a finished race is left by key, settleRace judges success, advances unlock
 * preferences, saves best records and fills the static result strings and score.
 */
package com.brivira.tgcar3d2.view;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.brivira.tgcar3d2.AppConfig;
import com.brivira.tgcar3d2.GameMenuRenderer;
import com.brivira.tgcar3d2.RaceScene;
import com.brivira.tgcar3d2.game.GameProgress;
import com.brivira.tgcar3d2.engine.GamePrefs;
import com.brivira.tgcar3d2.engine.GlRenderBase;

public final class GameView extends GLSurfaceView implements SensorEventListener, SurfaceHolder.Callback {
	public static Context context;
	public static RaceScene gameLogic=null;
	public static GameMenuRenderer menu = null;
	/**
	 * Last two tilt readings, used by onSensorChanged to smooth small changes and guarded by
	 * synchronizing on this view.
	 */
	private float lastTilt,prevTilt;
	/**
	 * Screen selector read by the key and touch handlers: 2 means a race is shown, 3 means the
	 * menu.
	 */
	public static int state=1;
	/**
	 * Cleared to 0 by onKeyDown right after it settles a finished race.
	 */
	public static int resultState=1;
	/**
	 * Copied from RaceScene by settleRace, together with seconds.
	 */
	public static int minutes;
	public static int seconds;
	/**
	 * Encoded result value written by settleRace.
	 */
	public static int scores;
	public static String unlockText = "";
	/**
	 * Filled by settleRace, with the unlock and result strings below, for the result screen.
	 */
	public static String recordKey;
	public static String resultStr;
	public static String resultStr1;
	
	/**
	 * Stores the context and view size in static fields before any touch arrives, because the
	 * touch handlers divide by the stored width and height.
	 */
	public GameView(Context c, int w, int h) {
		super(c);
		this.context = c;
		GlRenderBase.viewWidth = w;
		GlRenderBase.viewHeight = h;
		this.setKeepScreenOn(true);
	}

	@Override
	public final void onAccuracyChanged(Sensor s, int acc) {}
	/**
	 * An open shop item (0 to 3) on menu screen 88 is closed first and nothing else happens.
	 * Outside an active race (view state 2 with scene state 1), menu on the menu screen or back in
	 * menu mode 1 asks to exit the app. During an active race, left keys set steering to -30 and
	 * right keys to 30. Returns true only for these race controls and the action key.
	 */
	@Override
	public final boolean onKeyDown(int code, KeyEvent event) {
		if(GameMenuRenderer.shopItem>=0&&GameMenuRenderer.shopItem<4&&GameMenuRenderer.gameScreen==88){
			GameMenuRenderer.shopItem = -1;
		}else{
			if(!(state==2&&RaceScene.state==1)){
				if((code==KeyEvent.KEYCODE_MENU&&state==3)||(code==KeyEvent.KEYCODE_BACK&&menu.getMode()==1)){
					(new AlertDialog.Builder(context)).setTitle("退出游戏？").setMessage("确认要立即退出游戏吗?").setPositiveButton("退出",new ExitDialogListener(this)).setNegativeButton("取消", null).show();
					return false;
				}
			}else {
				if(code==KeyEvent.KEYCODE_DPAD_LEFT||code==KeyEvent.KEYCODE_A||code==KeyEvent.KEYCODE_Q){
					RaceScene.steerOffset=-30;
					return true;
				}
				if(code==KeyEvent.KEYCODE_DPAD_RIGHT||code==KeyEvent.KEYCODE_P||code==KeyEvent.KEYCODE_Z||code==KeyEvent.KEYCODE_W){
					RaceScene.steerOffset=30;
					return true;
				}
				// Back counts as the action key only with scan code 305; any other back press
				// falls through to the pause handling below.
				if(code==KeyEvent.KEYCODE_BACK&&event.getScanCode()==305
						||code==KeyEvent.KEYCODE_SPACE||code==KeyEvent.KEYCODE_ENTER){
					RaceScene.player.changeState("", 100);
					return true;
				}
			}
			// For back, home or menu during a race: a finished race (scene state 2 or 3) is
			// settled and resultState cleared. On the menu, back goes up one level. Otherwise a
			// running race is paused (scene state 5) and a dialog offers to continue or quit.
			if(code==KeyEvent.KEYCODE_HOME||code==KeyEvent.KEYCODE_BACK||(code==KeyEvent.KEYCODE_MENU&&state==2)){
				if(state==2&&RaceScene.getState()==2){
					settleRace();
					resultState = 0;
					return false;
				}
				if(state==2&&RaceScene.getState()==3){
					settleRace();
					resultState = 0;
					return false;
				}
				if(state==3) {
					menu.goBack();
				}else {
					if(state==2&&RaceScene.getState()==1) {
						RaceScene.state = 5;
					}
					(new AlertDialog.Builder(context)).setTitle("退出游戏?").setMessage("游戏暂停中,是否退出比赛?").setNegativeButton("继续游戏",new ContinueDialogListener(this)).setPositiveButton("确定退出",new ConfirmExitListener(this)).show();
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Called from onKeyDown when the scene is in state 2 or 3, and uses menu. Campaign (mode 0)
	 * and solo races differ in their success test, unlock keys and result screen (10 or 2), then
	 * share the record, text and score steps.
	 */
	public static void settleRace() {
		int resultValue = 0;
		minutes = RaceScene.minutes;
		seconds = RaceScene.secondsInMinute;
		// levelID is campaignIndex in mode 0 and soloIndex otherwise, and becomes part of bestKey.
		int levelID = GameProgress.mode==0?GameProgress.campaignIndex:GameProgress.soloIndex;
		int selMode = GameProgress.mode;
		int raceMode = GameProgress.raceType;
		int bestTime;
		int carID;
		boolean success;
		int carSpec;

		if(GameProgress.mode == 0) {
			bestTime = GameProgress.levelKeys[GameProgress.campaignIndex];
			carSpec = GameProgress.goldLimits[GameProgress.campaignIndex];
			menu.setScreen(10);
			success = false;
			// Race type 0 succeeds when rank is at or better than the goldLimits value, for
			// example rank 2 against limit 3. Type 1 succeeds when the scene is in state 3, and
			// type 2 when the score is strictly above the limit.
			if((GameProgress.raceType==0&&RaceScene.rank<=carSpec)||(GameProgress.raceType==1&&RaceScene.state==3)
					||(GameProgress.raceType==2&&RaceScene.score>carSpec)) {
				
				unlockText = "新解锁!";
				success = true;
				
				if(GameProgress.mode==0) {
					carID = GamePrefs.getIntPref("sdunlock", -1);
					// Unlock advances only up to 22 unlocked tracks, from the highest unlocked
					// index, below index 3, and with rank within rankLimits.
					if(GamePrefs.getIntPref("unlockedtracks", -1)<=22&&GameProgress.campaignIndex>=carID&&GameProgress.campaignIndex<3&&RaceScene.rank<=GameProgress.rankLimits[GameProgress.campaignIndex]) {
						// Sends the handler message at most once per 5000 ms, with timeMark
						// holding the time of the last send.
						if(System.currentTimeMillis()-RaceScene.timeMark>=5000) {
							RaceScene.timeMark = System.currentTimeMillis();
							RaceScene.handler.sendEmptyMessage(0);
						}
						// sdunlock grows by one: an unset value of -1 becomes 0 after a qualifying
						// win at index 0.
						carID=carID+1;
						GamePrefs.saveInt("sdunlock", carID);
						// Stores the trackNumbers entry for this level as the unlocked track
						// count, both in preferences and in GameProgress.
						GamePrefs.saveInt("unlockedtracks", GameProgress.trackNumbers[GameProgress.campaignIndex]);
						GameProgress.unlockedTracks = GameProgress.trackNumbers[GameProgress.campaignIndex];
					}
				}
			}
		}else {
			// In solo mode bestTime holds soloIndex and is used only in recordKey. carID ends as 1
			// for race types 0 to 2, so only rank 1 unlocks, and success stays false.
			bestTime = GameProgress.soloIndex;
			carID = 0;
			if(GameProgress.raceType==0) carID = 1; 
			if(GameProgress.raceType==1) carID = 1; 
			if(GameProgress.raceType==2) carID = 1;
			success = false;
			carSpec = carID;
			unlockText = "新解锁!";
			if(GameProgress.mode==1&&RaceScene.rank<=carID) {
				// Solo unlocks use one sdunlock key per race type, for example "sdunlock2", with
				// the same 5-second throttle.
				carID = GamePrefs.getIntPref("sdunlock"+GameProgress.raceType, -1);
				if(GamePrefs.getIntPref("unlockedsolotracks", -1)<=22&&GameProgress.soloIndex>=carID&&GameProgress.soloIndex<3) {
					if(System.currentTimeMillis()-RaceScene.timeMark>=5000) {
						RaceScene.timeMark = System.currentTimeMillis();
						RaceScene.handler.sendEmptyMessage(0);
					}
					carID=carID+1;
					GamePrefs.saveInt("sdunlock"+GameProgress.raceType, carID);
					GamePrefs.saveInt("unlockedsolotracks", GameProgress.trackNumbers[GameProgress.soloIndex]);
					GameProgress.unlockedSoloTracks = GameProgress.trackNumbers[GameProgress.soloIndex];
				}
			}
			menu.setScreen(2);
		}
		// Campaign level 4 won in race type 1 gives bestKey "mBest_4_1_0_1". A levelKeys value of
		// 7 gives recordKey "best7m1".
		String bestKey = "mBest_"+levelID+"_"+(success?1:0)+"_"+selMode+"_"+raceMode;
		recordKey = "best";
		recordKey = recordKey+bestTime+"m"+GameProgress.raceType;
		GameView.resultStr1 = "恭喜过关!";
		Log.w("s1", recordKey);
		// carID is reused here for the stored best, which is -1 when none has been saved.
		carID = GamePrefs.getIntPref(bestKey, -1);
		// Score races keep the higher score. Time races keep the lower total seconds and only when
		// the race counted: 1:05 is 65 and beats a stored 70.
		if(GameProgress.raceType==2) {
			if(carID==-1||carID<RaceScene.score) {
				GameView.resultStr1 = "新纪录!";
				GamePrefs.saveInt(recordKey, RaceScene.score);
				GamePrefs.saveInt(bestKey, RaceScene.score);
			}
		}else {
			if((GameProgress.raceType==0&&RaceScene.rank<=carSpec)||(GameProgress.raceType==1&&RaceScene.state==3)) {
				if(carID==-1||carID>RaceScene.minutes*60+RaceScene.secondsInMinute) {
					GameView.resultStr1 = "新纪录!";
					GamePrefs.saveInt(recordKey, RaceScene.minutes*60+RaceScene.secondsInMinute);
					GamePrefs.saveInt(bestKey, RaceScene.minutes*60+RaceScene.secondsInMinute);
				}
			}
		}
		// Time results are padded to mm:ss, so 3 minutes 7 seconds shows "03:07" and resultValue
		// 187. A qualifying rank shows the rank, and a type 2 success shows the score. Any other
		// case sets the failure headline, shows the score and leaves resultValue at 0.
		if(GameProgress.raceType==0&&RaceScene.rank==1) {
			GameView.resultStr = "用时: ";
			if(RaceScene.minutes<10) GameView.resultStr=GameView.resultStr+"0";
			GameView.resultStr = GameView.resultStr+RaceScene.minutes+":";
			if(RaceScene.secondsInMinute<10) GameView.resultStr=GameView.resultStr+"0";
			GameView.resultStr = GameView.resultStr+RaceScene.secondsInMinute;
			resultValue = RaceScene.minutes*60+RaceScene.secondsInMinute;
		}else if(GameProgress.raceType==0&&RaceScene.rank<=carSpec) {
			GameView.resultStr = "排名: ";
			GameView.resultStr = GameView.resultStr+RaceScene.rank;
		}else if(GameProgress.raceType==1&&RaceScene.state==3){
			GameView.resultStr = "用时: ";
			if(RaceScene.minutes<10) GameView.resultStr=GameView.resultStr+"0";
			GameView.resultStr = GameView.resultStr+RaceScene.minutes+":";
			if(RaceScene.secondsInMinute<10) GameView.resultStr=GameView.resultStr+"0";
			GameView.resultStr = GameView.resultStr+RaceScene.secondsInMinute;
			resultValue = RaceScene.minutes*60+RaceScene.secondsInMinute;
		}else if(GameProgress.raceType==2&&RaceScene.score>carSpec){
			GameView.resultStr = "得分: ";
			GameView.resultStr = GameView.resultStr+RaceScene.score;
			resultValue = RaceScene.score;
		}else {
			GameView.resultStr1 = "你失败了... 再来一次!";
			GameView.resultStr = "得分: ";
			GameView.resultStr = GameView.resultStr+RaceScene.score;
		}
		// Passes the index of the level just played, after the record saves above.
		if(GameProgress.mode==0) menu.loadBestTime(GameProgress.campaignIndex);
		else menu.loadBestTime(GameProgress.soloIndex);
		// scramble the result value into the stored score number
		int saveSeams = resultValue;
		saveSeams = 1759+saveSeams;
		saveSeams *= 29;
		// Example: resultValue 100 gives (100+1759)*29 = 53911, and 53911/17 = 3171, whose last
		// digit 1 adds 10000000, so scores is 10053911. A resultValue of 0 gives 51011, and
		// 51011/17 = 3000 ends in 0, so scores stays 51011.
		GameView.scores = saveSeams+(10000000*(saveSeams%10000000/17%10));
		// The first call saves a random number below 10000000 as userid; later calls write the
		// stored value back unchanged.
		GamePrefs.saveInt("userid", GamePrefs.getIntPref("userid", (int)(Math.random()*10000000)));
	}
	@Override
	public final void onSensorChanged(SensorEvent event) {
		if(RaceScene.controlMode==0)
		synchronized(this) {
			// The reading is scaled by -10 and folded into -90..90, so 95 becomes 85 and -100
			// becomes -80.
			float tilt=-event.values[1]*10;
			if(tilt>90) tilt=180-tilt;
			if(tilt<-90) tilt=-180-tilt;
			prevTilt=lastTilt;
			lastTilt=tilt;
			// small changes are averaged with the previous reading
			RaceScene.shakeTarget = -(Math.abs(tilt-prevTilt)<1.5?(prevTilt+lastTilt)*0.5F:tilt)*1.5F;
		}
	}
	
	/**
	 * Releasing a steering key during an active race clears steerOffset only while it still holds
	 * that key's direction, so releasing left while right is held keeps steering right. Releasing
	 * back after a finished race (scene state 2 or 3) moves from race view to menu.
	 */
	@Override
	public final boolean onKeyUp(int code, KeyEvent event) {
		if(state==2&&RaceScene.state==1) {
			if(code==KeyEvent.KEYCODE_DPAD_LEFT||code==KeyEvent.KEYCODE_A||code==KeyEvent.KEYCODE_Q){
				if(RaceScene.steerOffset==-30) {
					RaceScene.steerOffset=0;
					return true;
				}
			}
			if(code==KeyEvent.KEYCODE_DPAD_RIGHT||code==KeyEvent.KEYCODE_P||code==KeyEvent.KEYCODE_Z||code==KeyEvent.KEYCODE_W){
				if(RaceScene.steerOffset==30) {
					RaceScene.steerOffset=0;
					return true;
				}
			}
		}
		if(code==KeyEvent.KEYCODE_BACK) {
			if(RaceScene.getState()!=2&&RaceScene.getState()!=3) return false;
			if(state==2) {
				state=3;
				menu.restoreAudio();
			}
		}
		return false;
	}

	/**
	 * Maps pixels to the 800 by 480 layout: on a 1600 by 960 view, (400, 240) becomes (200, 120).
	 * Used for down and move events.
	 */
	private static void handleTouchAt(float x, float y) {
		float x1 = 800.0F * x / GlRenderBase.viewWidth;
		float y1 = 480.0F * y / GlRenderBase.viewHeight;
		
		if(state==3) {
			menu.onTouchDown(x1, y1, context);
		}else if(state==2) {
			RaceScene.handleTouch(x1, y1);
		}
	}
	
	/**
	 * On the menu, touch-up goes to onTouchUp; during a live race with no results it goes to the
	 * race logic. Once results show, the band y 320 to 400 holds three buttons: x 220 to 320
	 * returns to the menu, 360 to 460 goes to the next level when hasNextLevel, and 490 to 600
	 * replays. Always returns true.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if(action==MotionEvent.ACTION_DOWN){
			handleTouchAt(event.getX(),event.getY());
		}else if(action==MotionEvent.ACTION_MOVE){
			handleTouchAt(event.getX(),event.getY());
		}else if(action==MotionEvent.ACTION_UP){
			float x = event.getX();
			float y = event.getY();
			x = x*800.0F/GlRenderBase.viewWidth;
			y = y*480.0F/GlRenderBase.viewHeight;
			if(state==3) {
				menu.onTouchUp(x, y, context);
			}else if(state==2) {
				if(gameLogic.getState()!=2&&gameLogic.getState()!=3&&!RaceScene.resultsShown) {
					gameLogic.onTouch(x, y, context);
				}else {
					if(y>=320&&y<=400) {
						if(x>=220&&x<=320) {
							state=3;
							menu.restoreAudio();
						}
						if(x>=360&&x<=460&&RaceScene.hasNextLevel) {
							state = 3;
							int jumpX = 1;
							int tempJX;
							// A next campaign index above 3 that is not below unlockedTracks opens
							// the buy screen, and an index past sdunlock with under 22 tracks
							// unlocked starts an unlock purchase. For example, index 4 with
							// unlockedTracks 5 makes jumpX 5, which opens the buy screen. State is
							// already 3 when either branch returns.
							if(GameProgress.mode==0&&GameProgress.campaignIndex+jumpX<=21) {
								int p = GameProgress.unlockedTracks;
								jumpX=GameProgress.campaignIndex+jumpX;
								tempJX = GamePrefs.getIntPref("sdunlock", -1);
								if(jumpX>3&&jumpX>=p) {
									menu.buyItemOrShow(context, 1000, "gamejh", 0, 0);
									return true;
								}else if(jumpX>tempJX&&GamePrefs.getIntPref("unlockedtracks", -1)<22) {
									AppConfig.instance.buyGameUnlock("gamejh");
									return true;
								}
								GameProgress.selectedCar=RaceScene.carIndex;
								RaceScene.rank=7;
								RaceScene.state=1;
								RaceScene.score=0;
								GameProgress.raceType = GameProgress.raceTypes[jumpX];
								GameProgress.soloIndex = GameProgress.levelKeys[jumpX];
								GameProgress.selectedCar = GameProgress.carTable[jumpX];
								// Uses speedFactorsB only when the preference level_0 holds
								// exactly 1000121, and speedFactorsA otherwise.
								if(GamePrefs.getIntPref("level_0", 0)!=1000121) {
									GameProgress.speedFactor = GameProgress.speedFactorsA[jumpX];
								}else {
									GameProgress.speedFactor = GameProgress.speedFactorsB[jumpX];
								}
								// campaignIndex+1 equals jumpX here; campaignIndex itself is
								// advanced only after startLevel runs.
								RaceScene.trackId = GameProgress.trackIds[GameProgress.levelKeys[GameProgress.campaignIndex+1]];
								GameMenuRenderer.startLevel(GameProgress.raceType);
								jumpX = 1;
								GameProgress.campaignIndex=GameProgress.campaignIndex+jumpX;
							}
							// The solo next level allows indices up to 7. It uses the same
							// purchase checks against unlockedSoloTracks and the per-type sdunlock
							// key, and a fixed speed factor of 1.05.
							if(GameProgress.mode==1&&GameProgress.soloIndex+1<=7) {
								jumpX = GameProgress.unlockedSoloTracks;
								int px = 1;
								px = GameProgress.soloIndex+px;
								tempJX = GamePrefs.getIntPref("sdunlock"+GameProgress.raceType, -1);
								if(px>3&&px>=jumpX) {
									menu.buyItemOrShow(context, 1000, "gamejh", 0, 0);
									return true;
								}else if(px>tempJX&&GamePrefs.getIntPref("unlockedsolotracks", -1)<22) {
									AppConfig.instance.buyGameUnlock("gamejh");
									return true;
								}
								GameProgress.selectedCar=RaceScene.carIndex;
								RaceScene.rank=7;
								RaceScene.state=1;
								RaceScene.score=0;
								GameProgress.speedFactor=1.05;
								RaceScene.trackId=GameProgress.soloTrackIds[GameProgress.soloIndex+1];
								GameMenuRenderer.startLevel(GameProgress.raceType);
								GameProgress.soloIndex+=1;
							}
						}
						// Replay reloads the current level's track and speed factor and starts it
						// without changing any level index.
						if(x>=490&&x<=600) {
							if(GameProgress.mode==0) {
								GameProgress.selectedCar=RaceScene.carIndex;
								GameProgress.speedFactor=GamePrefs.getIntPref("level_0", 0)!=1000121?GameProgress.speedFactorsA[GameProgress.campaignIndex]:GameProgress.speedFactorsB[GameProgress.campaignIndex];
								RaceScene.trackId=GameProgress.trackIds[GameProgress.levelKeys[GameProgress.campaignIndex]];
								GameMenuRenderer.startLevel(GameProgress.raceType);
							}
							if(GameProgress.mode==1) {
								GameProgress.selectedCar=RaceScene.carIndex;
								GameProgress.speedFactor=1.05;
								RaceScene.trackId=GameProgress.soloTrackIds[GameProgress.soloIndex];
								GameMenuRenderer.startLevel(GameProgress.raceType);
							}						
						}
					}
				}
			}else if(state==5) {
				gameLogic.onTouch(x, y, context);
			}
		}
		return true;
	}
	

}
