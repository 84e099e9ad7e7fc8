/*
 * The start: the device and Android's part in a run of the app under Robolectric, no more.
 *   mvn -B test -Dtest=Start -Dscript=stubs/start-fresh.txt
 * It starts the stand-in servers, gives the device free storage (Robolectric's StatFs has none),
 * launches LogActivity as the launcher would, launches each activity
 * the app starts into its task (Host.launch, honouring singleTask) and runs each service it starts,
 * plays media (Host.media; a VideoView ends after MEDIA_MS), draws GameView's frames (Host.frames)
 * in real time, so that the app's own threads run alongside, plays the mobile network (this machine
 * has none: each SMS the app sends is reported to its sent intent as not sent, no service), and
 * prints what shows as it changes: the task's activities and the texts of the one in front, dialogs
 * with their items and buttons, toasts, notifications, activities opened by action, and
 * GameView.state, the menu screen and the race state. System.exit ends the run.
 * The game reads the SIM's operator once, when it starts: a sim line goes before it.
 * The script (one command a line, # comments):
 *   wait N | wait Nms            N frames of 33 ms, or N milliseconds
 *   tap X Y | down X Y | up X Y  a touch in the game's 800x480 space
 *   swipe X1 Y1 X2 Y2            a quick swipe
 *   key CODE                     a key press (KeyEvent code, e.g. 4 back)
 *   tilt X Y Z                   accelerometer values
 *   button positive|negative|neutral   a button of the dialog in front
 *   click TEXT                   a tap on the button or list item showing TEXT in front
 *   sim OPERATOR                 a ready SIM of that operator (e.g. 46000, 46001, 46003)
 *   update                       the statistics server publishes its update notice
 *   boot                         the boot broadcast
 *   launch                       ends the app's activities and launches it again (a later run)
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivira.tgcar3d2.GameMenuRenderer;
import com.brivira.tgcar3d2.LogActivity;
import com.brivira.tgcar3d2.RaceScene;
import com.brivira.tgcar3d2.engine.GamePrefs;
import com.brivira.tgcar3d2.view.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Start {
	public static final int MEDIA_MS = 3000;
	private final Application app = RuntimeEnvironment.getApplication();
	private final Instrumentation instrumentation = new Instrumentation();
	private final List<Activity> stack = Host.stack;
	private final Map<String, ServiceController<?>> services = new HashMap<>();
	private final Map<String, String> shown = new HashMap<>();
	private final List<VideoView> videosEnded = new ArrayList<>();
	private long videoStart;
	private int startId;

	/** Thrown instead of ending the JVM when the app calls System.exit. */
	public static final class Exit extends SecurityException {
		public final int status;

		Exit(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	/** Turns the app's System.exit into an Exit exception (the JVM of the start or test goes on). */
	@SuppressWarnings("removal")
	public static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				for (StackTraceElement caller : Thread.currentThread().getStackTrace())
					if (caller.getClassName().startsWith("com.brivira."))
						throw new Exit(status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
	}

	@Test
	public void run() throws Exception {
		trapExit();
		// AsyncTasks run at once, so the app's background requests answer in script order
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Host.media(MEDIA_MS);
		Host.alipay();
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // the device's storage: 2 GB free
		PayServer.start();
		ActivationServer.start();
		StatsServer.start();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		try {
			launch();
			for (String line : Files.readAllLines(Path.of(System.getProperty("script")))) {
				String[] w = line.trim().split("\\s+");
				if (w[0].isEmpty() || w[0].startsWith("#"))
					continue;
				System.out.println("> " + line.trim());
				command(w);
				settle();
			}
		} catch (Throwable t) {
			for (Throwable c = t; c != null; c = c.getCause())
				if (c instanceof Exit) {
					System.out.println("the app ends: " + c.getMessage());
					return;
				}
			throw t;
		}
	}

	private void command(String[] w) throws Exception {
		switch (w[0]) {
		case "wait":
			int ms = w[1].endsWith("ms") ? Integer.parseInt(w[1].replace("ms", "")) : Integer.parseInt(w[1]) * Host.FRAME_MS;
			for (int t = 0; t < ms; t += Host.FRAME_MS)
				step();
			break;
		case "tap":
			touch(MotionEvent.ACTION_DOWN, w);
			touch(MotionEvent.ACTION_UP, w);
			break;
		case "down":
			touch(MotionEvent.ACTION_DOWN, w);
			break;
		case "up":
			touch(MotionEvent.ACTION_UP, w);
			break;
		case "swipe":
			long t0 = SystemClock.uptimeMillis();
			float x1 = Float.parseFloat(w[1]), y1 = Float.parseFloat(w[2]), x2 = Float.parseFloat(w[3]), y2 = Float.parseFloat(w[4]);
			for (int i = 0; i <= 4; i++)
				dispatch(MotionEvent.obtain(t0, t0 + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP
						: MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
			break;
		case "key":
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent event = new KeyEvent(action, Integer.parseInt(w[1]));
				Dialog dialog = front();
				if (dialog != null)
					dialog.dispatchKeyEvent(event);
				else if (!stack.isEmpty())
					top().dispatchKeyEvent(event);
			}
			break;
		case "tilt":
			SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setTimestamp(SystemClock.elapsedRealtimeNanos())
					.setValues(new float[] { Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]) }).build());
			break;
		case "button":
			Dialog dialog = front();
			if (dialog instanceof AlertDialog)
				((AlertDialog) dialog).getButton(w[1].equals("positive") ? -1 : w[1].equals("negative") ? -2 : -3).performClick();
			else
				System.out.println("no dialog with buttons in front");
			break;
		case "click":
			String text = String.join(" ", Arrays.copyOfRange(w, 1, w.length));
			View target = front() != null ? find(front().getWindow().getDecorView(), text)
					: stack.isEmpty() ? null : find(top().getWindow().getDecorView(), text);
			if (target == null)
				System.out.println("nothing in front shows " + text);
			else if (target.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) target.getParent();
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
			} else
				target.performClick();
			break;
		case "sim":
			TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
			shadowOf(telephony).setSimOperator(w[1]);
			shadowOf(telephony).setNetworkOperator(w[1]);
			shadowOf(telephony).setSubscriberId(w[1] + "0123456789");
			break;
		case "update":
			StatsServer.update = true;
			break;
		case "boot":
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			break;
		case "launch":
			while (!stack.isEmpty()) {
				top().finish();
				settle();
			}
			launch();
			break;
		default:
			System.out.println("unknown command " + w[0]);
		}
	}

	private void launch() throws Exception {
		app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, LogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		settle();
	}

	private void touch(int action, String[] w) {
		long now = SystemClock.uptimeMillis();
		dispatch(MotionEvent.obtain(now, now, action, Float.parseFloat(w[1]), Float.parseFloat(w[2]), 0));
	}

	private void dispatch(MotionEvent event) {
		Dialog dialog = front();
		if (dialog != null)
			dialog.dispatchTouchEvent(event);
		else if (!stack.isEmpty())
			top().dispatchTouchEvent(event);
	}

	/** One frame: the GL view of the activity in front draws, or the time passes; a video may end. */
	private void step() throws Exception {
		long begin = System.nanoTime();
		GLSurfaceView gl = stack.isEmpty() ? null : find(top().getWindow().getDecorView(), GLSurfaceView.class);
		if (gl != null)
			Host.frames(gl, 1);
		else
			Host.idle(Host.FRAME_MS);
		VideoView video = stack.isEmpty() ? null : find(top().getWindow().getDecorView(), VideoView.class);
		if (video != null && !videosEnded.contains(video) && shadowOf(video).getCurrentVideoState() == ShadowVideoView.START
				&& SystemClock.uptimeMillis() - videoStart >= MEDIA_MS) {
			videosEnded.add(video);
			shadowOf(video).getOnCompletionListener().onCompletion(null);
		}
		// the frame takes its real time: the app's own threads (pay threads, the report queue) run meanwhile
		long rest = Host.FRAME_MS - (System.nanoTime() - begin) / 1000000;
		if (rest > 0)
			Thread.sleep(rest);
		settle();
	}

	/** Runs what is due, starts what the app started, and ends the activities that finished. */
	private void settle() throws PendingIntent.CanceledException {
		for (boolean more = true; more;) {
			while (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				show();
			}
			more = false;
			ShadowSmsManager network = shadowOf(SmsManager.getDefault());
			ShadowSmsManager.TextSmsParams sms = network.getLastSentTextMessageParams();
			if (sms != null) {
				network.clearLastSentTextMessageParams();
				System.out.println("sms to " + sms.getDestinationAddress() + ": not sent, no service");
				sms.getSentIntent().send(SmsManager.RESULT_ERROR_NO_SERVICE);
				more = true;
			}
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null && service.getComponent() == null) {
				// Robolectric lists the bind to another app's service (Host.alipay) as a start
				System.out.println("binds: " + service.getAction());
				more = true;
			} else if (service != null) {
				ServiceController<?> controller = services.get(service.getComponent().getClassName());
				if (controller == null) {
					controller = Robolectric.buildService(type(service, Service.class), service).create();
					services.put(service.getComponent().getClassName(), controller);
				}
				controller.withIntent(service).startCommand(0, ++startId);
				// the service's own threads (a download) get a moment of real time to post their news
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				more = true;
			}
			for (Intent intent : Host.started()) {
				more = true;
				if (intent.getComponent() == null) {
					System.out.println("opens: " + intent.getAction() + " " + intent.getDataString()
							+ (intent.getType() == null ? "" : " " + intent.getType()));
					continue;
				}
				Host.launch(intent);
				videoStart = SystemClock.uptimeMillis();
			}
			for (int i = stack.size() - 1; i >= 0; i--)
				if (stack.get(i).isFinishing()) {
					Activity gone = stack.remove(i);
					if (i == stack.size()) {
						instrumentation.callActivityOnPause(gone);
						instrumentation.callActivityOnStop(gone);
						if (!stack.isEmpty()) {
							instrumentation.callActivityOnRestart(top());
							instrumentation.callActivityOnStart(top());
							instrumentation.callActivityOnResume(top());
						}
					}
					Host.destroy(gone);
					more = true;
				}
			show();
		}
	}

	private static <T> Class<? extends T> type(Intent intent, Class<T> kind) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1);
	}

	private static Dialog front() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing())
				return dialogs.get(i);
		return null;
	}

	/** Prints each of the things shown that changed since it was last printed. */
	private void show() {
		StringBuilder task = new StringBuilder();
		for (Activity a : stack)
			task.append(task.length() == 0 ? "" : " > ").append(a.getClass().getSimpleName());
		String front = stack.isEmpty() ? "" : texts(top().getWindow().getDecorView());
		print("activity", stack.isEmpty() ? "none" : task + (front.isEmpty() ? "" : " [" + front + "]"));
		StringBuilder dialogs = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				dialogs.append(d instanceof AlertDialog ? describe((AlertDialog) d) : "[" + texts(d.getWindow().getDecorView()) + "]");
		print("dialogs", dialogs.length() == 0 ? "none" : dialogs.toString());
		if (ShadowToast.shownToastCount() > 0)
			print("toast", ShadowToast.shownToastCount() + ": " + ShadowToast.getTextOfLatestToast());
		StringBuilder notes = new StringBuilder();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			notes.append("[").append(n.contentView != null ? texts(n.contentView.apply(app, null))
					: n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("]");
		print("notifications", notes.length() == 0 ? "none" : notes.toString());
		if (!stack.isEmpty() && top().getClass().getSimpleName().equals("Car3DActivity"))
			print("game", "view state " + GameView.state + ", menu screen " + GameMenuRenderer.gameScreen + ", race state " + RaceScene.state
					+ ", coins " + GamePrefs.getIntPref("money", 0));
	}

	private void print(String what, String now) {
		if (!now.equals(shown.put(what, now)))
			System.out.println(what + ": " + (what.equals("toast") ? now.substring(now.indexOf(": ") + 2) : now));
	}

	private static String describe(AlertDialog d) {
		StringBuilder s = new StringBuilder("[").append(shadowOf(d).getTitle()).append(" | ").append(shadowOf(d).getMessage());
		if (d.getListView() != null)
			s.append(" | items ").append(String.join(", ", shadowOf(d).getItems()));
		for (int which = -1; which >= -3; which--)
			if (d.getButton(which) != null && d.getButton(which).getVisibility() == View.VISIBLE)
				s.append(" | ").append(which == -1 ? "positive " : which == -2 ? "negative " : "neutral ").append(d.getButton(which).getText());
		return s.append("]").toString();
	}

	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().toString().trim() + " ";
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** The clickable view that shows text, or the list item that does. */
	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)
				&& (v.isClickable() || v.getParent() instanceof AdapterView))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
