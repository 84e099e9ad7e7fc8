/*
 * Shared OpenGL ES 1.x base for the renderers. Static fields hold the GL handle, the context, view
 * size and frame timing, so helpers such as loadTexture and the digit drawers can be called from
 * anywhere on the GL thread. initGl must finish first, because it sets gl and appContext, both of
 * which loadTexture uses. updateTiming is meant to run once per frame; it produces frameDelta and
 * the per-second FPS and clock counters. resize and setPerspective/setOrtho switch the projection
 * between 3D scene drawing and 2D overlay drawing.
 */
package com.brivira.tgcar3d2.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.opengl.GLUtils;

import com.brivira.tgcar3d2.R;
import com.brivira.tgcar3d2.Texture;
import com.brivira.tgcar3d2.TextureManager;
import com.brivira.tgcar3d2.engine.text.TextDrawer;
import com.brivira.tgcar3d2.view.BaseRenderer;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Base class for OpenGL ES renderers, providing common utilities for
 * initialization, texture loading, number rendering, and timing.
 */
public abstract class GlRenderBase extends BaseRenderer {

    /**
     * Set by resize and read by setPerspective for the aspect ratio.
     */
    public static float viewWidth;
    public static float viewHeight;
    public static Context appContext;
    public static TextureManager textures;
    public static GL10 gl;
    public static boolean lowEnd = false;
    private static boolean timingEnabled = false;
    public static int framesThisSecond = 0;
    /**
     * Last frame's duration scaled so that 100 ms equals 1.0, capped at 1.0.
     */
    public static float frameDelta;
    private Texture[] digitSprites;
    /**
     * Four fixed-point (s,t) pairs covering the whole texture; built in initGl.
     */
    private static IntBuffer texCoordBuffer;
    public static float logicalHeight = 480;
    /**
     * One timestamp per isIntervalElapsed slot, so slot must be 0..31. initGl zeroes them.
     */
    public static long[] lastTickTimes = new long[32];
    public static int lastFps = 0;
    public static int maxFrameTime = 0;
    public static long elapsedMs = 0;
    public static int minFrameTime = 1000;
    public static int minutes = 0;
    public static int secondsInMinute = 0;
    public static long fpsWindowStart = System.currentTimeMillis();
    public static long frameStart = System.currentTimeMillis();
    public static long frameTime = 0;
    public static float orthoWidth = 800;

    /**
     * Draws the lowest `digits` decimal digits from right to left, 31 px apart; higher digits are
     * dropped, so 1234 with digits 3 draws 234. The extra shift is (digits*secondDigit/2 - digits
     * + 1)*31. For example, digits 3 and secondDigit 2 give (3-3+1)*31 = 31, so the digits land at
     * x-31, x-62 and x-93.
     */
    public static void drawNumber(int value, int digits, int x, int y, int color, int secondDigit) {
        for(int i = 0; i < digits; i++) {
            TextDrawer.drawDigit(gl, value % 10, x - i * 31 - (digits * secondDigit / 2 - digits + 1) * 31, y, color);
            value /= 10;
        }
    }

    /**
     * Draws [tens][units].[extraDigit], centred on x using a width that depends on digitCount.
     * Mode 1 puts extraX%10 and two dots in front and moves the rest 42 px right. Modes 2 and 3
     * add a + or - sign and leave out a zero tens digit. Example: mode 2, otherDigit 5, extraDigit
     * 3, digitCount 1 gives tens 0 and width (3*32+10)/2 = 53, which draws "+5.3" starting at
     * x-53.
     */
    public static void drawScore(int extraX, int otherDigit, int extraDigit, int x, int y, int color, int digitCount, int mode) {
        int offset = (digitCount * 106) / 2;
        int adjust = 0;
        // The tens digit of otherDigit: 47 becomes (47-7)/10%10 = 4.
        int valueMag = (otherDigit - (otherDigit % 10)) / 10 % 10;
        if(mode == 1) {
            offset = (digitCount * 148) / 2;
            TextDrawer.drawDigit(gl, extraX % 10, x - offset, y, color);
            TextDrawer.drawString(gl, ".", (x - offset + 32) + 3, (y + 7) - 3, 7, color);
            TextDrawer.drawString(gl, ".", (x - offset + 32) + 3, (y + 31) - 7 - 3, 7, color);
            adjust = 42;
        } else
        if(mode == 2 || mode == 3) {
            int digitsTotal = (valueMag <= 0) ? 3 : 4;
            offset = (digitsTotal * 32 + 10) * digitCount / 2;
            if(mode == 2) {
                TextDrawer.drawString(gl, "+", x - offset, y + 6, 20, color);
            }
            if(mode == 3) {
                TextDrawer.drawString(gl, "-", x - offset, y + 10, 10, color);
            }
            if(valueMag > 0) {
                adjust = 24;
            }
        }
        // Modes 0 and 1 always draw the tens digit, even when it is 0.
        if(valueMag > 0 || mode < 2) {
            TextDrawer.drawDigit(gl, valueMag, (x + adjust) - offset, y, color);
        }
        TextDrawer.drawDigit(gl, otherDigit % 10, ((x + adjust) - offset) + 32, y, color);
        TextDrawer.drawString(gl, ".", ((x + adjust) - offset) + 64 + 3, (y + 31) - 7 - 3, 7, color);
        TextDrawer.drawDigit(gl, extraDigit % 10, ((x + adjust) - offset) + 64 + 10, y, color);
    }

    /**
     * Returns true and restamps the slot only when more than intervalMs has passed since the last
     * true. Because initGl zeroes the slots, the first check on each slot returns true.
     */
    public static boolean isIntervalElapsed(int slot, long intervalMs) {
        long now = System.currentTimeMillis();
        boolean wrapped = false;
        if(now > lastTickTimes[slot] + intervalMs) {
            wrapped = true;
            lastTickTimes[slot] = now;
        }
        return wrapped;
    }

    /**
     * Creates one texture from a drawable resource and returns its id. It leaves that texture
     * bound to GL_TEXTURE_2D and uploads only mip level 0, which is why the minification filters
     * below use no mipmaps.
     */
    public static int loadTexture(int drawableResId) {
        int[] textureIds = new int[1];
        gl.glGenTextures(1, textureIds, 0);
        int textureId = textureIds[0];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = true;
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        // Normal devices overwrite this with LINEAR. lowEnd keeps NEAREST for minification and
        // LINEAR for magnification.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        if(!lowEnd) {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        } else {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        }
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        InputStream is = GlRenderBase.appContext.getResources().openRawResource(drawableResId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch(Exception e) {
        }
        // Converts to ARGB_8888 before upload, whatever config the decoder chose.
        Bitmap bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if(lowEnd) {
            // lowEnd halves each side with filtering, so a 256x256 image uploads as 128x128.
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2, true);
        }
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap2, 0);
        bitmap2.recycle();
        return textureIds[0];
    }

    public static void updateTiming() {
        frameTime = System.currentTimeMillis() - frameStart;
        // A 40 ms frame gives 0.4; a 250 ms stall is capped at 1.0.
        frameDelta = ((float)Math.min(frameTime, 100)) / 100f;
        frameStart = System.currentTimeMillis();
        // The window normally moves forward exactly 1000 ms so that seconds stay aligned. If it is
        // still more than a second behind, as after a long stall, it jumps to now instead of
        // ticking several times. Each tick publishes lastFps, advances the clock and resets the
        // min/max frame times.
        if(frameStart - fpsWindowStart > 1000) {
            fpsWindowStart = fpsWindowStart + 1000;
            if(frameStart - fpsWindowStart > 1000) {
                fpsWindowStart = frameStart;
            }
            lastFps = framesThisSecond;
            framesThisSecond = 0;
            int min = minutes;
            secondsInMinute++;
            // Carries into minutes: secondsInMinute 59 becomes 60, which adds a minute and wraps
            // seconds to 0.
            int min2 = (secondsInMinute >= 60) ? 1 : 0;
            minutes = min + min2;
            secondsInMinute %= 60;
            minFrameTime = 1000;
            maxFrameTime = 0;
        }
        framesThisSecond++;
        // Milliseconds already spent in the current one-second window.
        elapsedMs = frameStart - fpsWindowStart;
        minFrameTime = (int)Math.min(minFrameTime, frameTime);
        maxFrameTime = (int)Math.max(maxFrameTime, frameTime);
        if(timingEnabled) {
            textures.update(frameDelta);
        }
    }

    @Override
    public final void resize(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
        float aspect = (float)width / (float)height;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // A symmetric frustum with near 1 and far 150. It leaves the matrix mode at PROJECTION.
        gl.glFrustumf(-aspect, aspect, -1f, 1f, 1f, 150f);
    }

    /**
     * Must run on the GL thread before any texture loading. It zeroes every interval slot, sets
     * fixed GL state, builds the digit sprites and the ortho texture-coordinate buffer, and sets
     * gl and appContext.
     */
    public final void initGl(GL10 gl, Context context) {
        for(int i = 0; i < lastTickTimes.length; i++) {
            lastTickTimes[i] = 0;
        }
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        textures = new TextureManager(gl, context);
        GlRenderBase.gl = gl;
        digitSprites = new Texture[11];
        InputStream numbers = context.getResources().openRawResource(R.drawable.numbers);
        Bitmap bitmap = BitmapFactory.decodeStream(numbers);
        try {
            numbers.close();
        } catch(Exception e) {
        }
        for(int i = 0; i < 11; i++) {
            digitSprites[i] = new Texture(gl, 24, 24, bitmap, i * 16, 16, 16);
        }
        // 32 bytes hold eight ints, which are four (s,t) pairs in 16.16 fixed point where 65536
        // means 1.0: (0,0), (0,1), (1,0), (1,1).
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(32);
        byteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer.asIntBuffer();
        texCoordBuffer.put(0);
        texCoordBuffer.put(0);
        texCoordBuffer.put(0);
        texCoordBuffer.put(65536);
        texCoordBuffer.put(65536);
        texCoordBuffer.put(0);
        texCoordBuffer.put(65536);
        texCoordBuffer.put(65536);
        texCoordBuffer.position(0);
        appContext = context;
        float[] fogColor = new float[4];
        fogColor[0] = ((float)0xa3)/255f;
        fogColor[1] = ((float)0xbd)/255f;
        fogColor[2] = ((float)0xe8)/255f;
        fogColor[3] = ((float)0x0)/255f;
        gl.glFogfv(GL11.GL_FOG_COLOR, fogColor, 0);
        gl.glEnable(GL11.GL_BLEND);
        gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // lowEnd skips fog entirely. Otherwise EXP2 fog at density 0.015 is used; in this mode GL
        // ignores FOG_START, which only affects LINEAR fog.
        if(!lowEnd) {
            gl.glEnable(GL10.GL_FOG);
            gl.glFogf(GL10.GL_FOG_START, 10f);
            gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP2);
            gl.glFogf(GL10.GL_FOG_DENSITY, .015f);
            gl.glHint(GL10.GL_FOG_HINT, GL10.GL_DONT_CARE);
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    /**
     * 90° vertical field of view with near 0.5 and far 150. It ends in MODELVIEW and turns fog
     * back on after setOrtho turned it off, except on lowEnd.
     */
    public void setPerspective(GL10 gl) {
        gl.glLoadIdentity();
        float aspect = (float)viewWidth / (float)viewHeight;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 90f, aspect, .5f, 150f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        if(!lowEnd) {
            gl.glEnable(GL10.GL_FOG);
        }
    }

    /**
     * 2D overlay mapping from 0..orthoWidth by 0..logicalHeight, with y growing downward because
     * the bottom edge is logicalHeight and the top is 0. It disables fog and resets blending for
     * the overlay.
     */
    public void setOrtho(GL10 gl) {
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, 0, orthoWidth, logicalHeight, 0);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glFrontFace(GL10.GL_CCW);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        if(!(gl instanceof GL11)) {
            gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
        }
        gl.glEnable(GL11.GL_BLEND);
        gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        gl.glDisable(GL10.GL_FOG);
    }
}
