/*
 * Renders the loading screen and then hands each frame to the menu or the race. init runs at GL
 * setup: it loads the splash image and sets the static state to 2. draw shows the splash for one
 * frame and spends the next frame setting up text, menu and game logic. After that it delegates to
 * GameView.menu or GameView.gameLogic according to GameView.state.
 */
package com.brivira.tgcar3d2;

import android.content.Context;

import com.brivira.tgcar3d2.car.CarRegistry;
import com.brivira.tgcar3d2.engine.GlRenderBase;
import com.brivira.tgcar3d2.engine.text.TextDrawer;
import com.brivira.tgcar3d2.view.GameView;

import javax.microedition.khronos.opengles.GL10;

public final class SplashRenderer extends GlRenderBase {
   /**
    * The phase runs 2 (show splash), then 1 (initialise), then 0 (normal drawing). init sets it
    * back to 2.
    */
   static int state;
   private Texture splash;
   private Context appContext2;
   GameView model;

   static {
      state = 2;
   }

   public SplashRenderer(Context appContext2, GameView model) {
      this.appContext2 = appContext2;
      this.model = model;
   }

   @Override
   public final void draw(GL10 gl) {
      // Stored in GlRenderBase's static field so code reached from here uses this frame's GL
      // context.
      GlRenderBase.gl = gl;
      switch(state) {
      case 2:
         gl.glDisable(GL10.GL_LIGHTING);
         gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
         this.setOrtho(gl);
         this.splash.drawAt(gl, 140, 0);
         // The splash is freed straight after its only draw, so the next frame's initialisation
         // runs with the loading image as the last picture drawn.
         state = 1;
         this.splash.release();
         return;
      case 1:
         state = 0;
         TextDrawer.reset();
         GameView.menu.init(gl);
         GameView.gameLogic.init(gl);
         if(GameView.state == 2) {
            RaceScene.reloadTrack(gl);
         }

         // GameView.state 1 becomes 3, so the next check restores audio and later frames go to the
         // menu.
         if(GameView.state == 1) {
            GameView.state = 3;
         }

         if(GameView.state == 3) {
            GameMenuRenderer.restoreAudio();
         }
         break;
      default:
         if(GameView.state == 3) {
            GameView.menu.draw(gl);
            return;
         }

         if(GameView.state == 2) {
            GameView.gameLogic.draw(gl);
            return;
         }
      }

   }

   @Override
   public final void init(GL10 gl) {
      super.initGl(gl, this.appContext2);
      CarRegistry.initialized = false;
      state = 2;
      // A fresh splash is decoded on each init, so every surface recreation shows the loading
      // screen again.
      this.splash = new Texture(gl, 512, 512, this.appContext2.getResources().openRawResource(R.drawable.start_loading));
   }
}
