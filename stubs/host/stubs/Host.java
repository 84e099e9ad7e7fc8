/*
 * The Android host's part under Robolectric, shared by the start and the tests: media info for
 * MediaPlayer's data sources, GL surface callbacks and frames for a GLSurfaceView's renderer
 * (Robolectric runs no GL thread), and the activity manager's launch of each started activity.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.khronos.opengles.GL10;

public final class Host {
	public static final GL10 GL = GlStub.create();
	public static final int FRAME_MS = 33;
	private static final Map<GLSurfaceView, Boolean> surfaces = new WeakHashMap<>();

	private Host() {
	}

	/** Every media data source plays for durationMs. */
	public static void media(int durationMs) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/** Runs the main looper's tasks that are due within ms. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Creates the view's surface (800x480) on first use, then draws n frames FRAME_MS apart. */
	public static void frames(GLSurfaceView view, int n) throws ReflectiveOperationException {
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
		if (surfaces.put(view, true) == null) {
			renderer.onSurfaceCreated(GL, null);
			renderer.onSurfaceChanged(GL, 800, 480);
		}
		for (int i = 0; i < n; i++) {
			idle(FRAME_MS);
			renderer.onDrawFrame(GL);
		}
	}

	/** Builds and resumes the next activity the app started, or returns null when there is none. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null)
			return null;
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
