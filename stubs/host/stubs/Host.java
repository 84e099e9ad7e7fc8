/*
 * The Android host's part under Robolectric, shared by the start and the tests: media info for
 * MediaPlayer's data sources, GL surface callbacks and frames for a GLSurfaceView's renderer
 * (Robolectric runs no GL thread), the activity manager's launch of each started activity into
 * the app's task (honouring the manifest's singleTask) and the removal of a destroyed activity's
 * windows, and the installed Alipay app's pay service.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Binder;
import android.os.Looper;

import com.alipay.android.app.IAlixPay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.khronos.opengles.GL10;

public final class Host {
	public static final GL10 GL = GlStub.create();
	public static final int FRAME_MS = 33;
	private static final Map<GLSurfaceView, Boolean> surfaces = new WeakHashMap<>();
	private static final Instrumentation instrumentation = new Instrumentation();
	/** The app's task: the activities launched here, bottom to top. */
	public static final List<Activity> stack = new ArrayList<>();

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

	/** The Alipay app is installed: a bind to its pay service (IAlixPay's action) connects. */
	public static void alipay() {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IAlixPay.class.getName()), new ComponentName("com.alipay.android.app", IAlixPay.class.getName()), new Binder());
	}

	/** The activity intents the app started since the last call, in the order started. */
	public static List<Intent> started() {
		List<Intent> started = new ArrayList<>();
		// Robolectric hands out the last started first
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			started.add(0, intent);
		return started;
	}

	/** Launches the activities the app started, in their order, and returns the one in front (null: none started). */
	public static Activity next() {
		Activity front = null;
		for (Intent intent : started())
			front = launch(intent);
		return front;
	}

	/**
	 * Launches the intent's activity over the task, as the activity manager does: the one in front
	 * pauses and stops, and the new one is created and resumed. A singleTask activity already in the
	 * task comes to the front instead: the activities above it finish, it receives onNewIntent and
	 * resumes.
	 */
	public static Activity launch(Intent intent) {
		// each test has an application of its own, and so a task of its own
		stack.removeIf(activity -> activity.getApplication() != RuntimeEnvironment.getApplication());
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
			int running = stack.size() - 1;
			while (running >= 0 && !(info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && stack.get(running).getClass() == type))
				running--;
			boolean inFront = running >= 0 && running == stack.size() - 1;
			if (!stack.isEmpty()) {
				instrumentation.callActivityOnPause(stack.get(stack.size() - 1));
				if (!inFront)
					instrumentation.callActivityOnStop(stack.get(stack.size() - 1));
			}
			if (running < 0) {
				stack.add(Robolectric.buildActivity(type, intent).setup().get());
				return stack.get(stack.size() - 1);
			}
			while (stack.size() > running + 1) {
				Activity above = stack.remove(stack.size() - 1);
				above.finish();
				destroy(above);
			}
			Activity front = stack.get(running);
			if (!inFront) {
				instrumentation.callActivityOnRestart(front);
				instrumentation.callActivityOnStart(front);
			}
			instrumentation.callActivityOnNewIntent(front, intent);
			instrumentation.callActivityOnResume(front);
			return front;
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Destroys the activity and, as Android's window manager does, removes the windows it left open (its dialogs). */
	public static void destroy(Activity activity) {
		instrumentation.callActivityOnDestroy(activity);
		for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
			Context owner = dialog.getContext();
			while (owner instanceof ContextWrapper && owner != activity)
				owner = ((ContextWrapper) owner).getBaseContext();
			if (owner == activity && dialog.isShowing())
				dialog.dismiss();
		}
	}
}
