/*
 * Adapts GLSurfaceView.Renderer callbacks to three abstract hooks. Surface creation logs, calls
 * init and then stores the EGL config in a static field. Surface change logs and passes the size
 * to resize, and each frame calls draw.
 */
package com.brivira.tgcar3d2.view;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseRenderer implements GLSurfaceView.Renderer {
	public static EGLConfig eglConfig;
	
	public abstract void draw(GL10 gl10);
	public abstract void resize(GL10 gl, int w, int h);
	public abstract void init(GL10 gl10);
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		String tag = getClass().getName();
		Log.w(tag, "surfaceCreated called");
		init(gl);
		BaseRenderer.eglConfig = config;
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		String tag = getClass().getName();
		Log.w(tag, "SurfaceChanged called");
		resize(gl, width, height);
	}
	@Override
	public void onDrawFrame(GL10 gl) {
		draw(gl);
	}
}
