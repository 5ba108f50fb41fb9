/*
 * Device stand-in (Robolectric has no GPU, GL thread, touchscreen or accelerometer): a 480x800
 * phone that launches CandyFallActivity as Android would, then plays the GL thread and the user.
 * Each step prints what a person would see: the screen, a game's score, time and lives, the coins
 * when they change, a new toast, a shown dialog with its buttons, a started activity, a vibration,
 * and that the app closed. A new Phone is a new process, so the game's assets start unloaded.
 */
package com.quarorel.android.candyfall.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.CandyFallActivity;
import com.quarorel.android.candyfall.CandyFallGame;
import com.quarorel.android.candyfall.Settings;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.candyfall.screens.GameScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Phone {

	public static final int WIDTH = 480, HEIGHT = 800;

	public final CandyFallActivity activity;
	public final AndroidGraphics graphics;
	/** Every activity the game started, in order. */
	public final List<Intent> started = new ArrayList<Intent>();
	/** Every vibration's length in ms, in order. */
	public final List<Long> vibrations = new ArrayList<Long>();
	private final javax.microedition.khronos.opengles.GL10 gl10 = StandInGL.gl10();
	private final SensorManager sensors;
	private final Sensor accelerometer;
	private int toastsSeen, dialogsSeen, credits;
	private boolean closed;

	public Phone() {
		Assets.manager = null;
		Assets.loadedAssets = false;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<CandyFallActivity> controller = Robolectric.buildActivity(CandyFallActivity.class).create();
		activity = controller.get();
		sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		controller.start().postCreate((Bundle) null).resume().visible();
		graphics = (AndroidGraphics) activity.getGraphics();
		graphics.setGL20(StandInGL.gl20());
		graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
		credits = Settings.credits;
		show("start");
	}

	public CandyFallGame game() {
		return (CandyFallGame) activity.getApplicationListener();
	}

	public String screen() {
		return game().getScreen() == null ? "none" : game().getScreen().getClass().getSimpleName();
	}

	/** The World of the game screen, or null on any other screen. */
	public World world() {
		if (!(game().getScreen() instanceof GameScreen)) return null;
		try {
			Field world = GameScreen.class.getDeclaredField("world");
			world.setAccessible(true);
			return (World) world.get(game().getScreen());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Plays n frames of 1/60 s, running what was posted to the UI thread in between. */
	public Phone frames(int n) {
		for (int i = 0; i < n; i++) frame();
		return show("frames " + n);
	}

	/**
	 * Waits on the loading screen: plays frames until the assets are loaded, at most 30 s. The
	 * loader runs on its own thread, so how many frames that takes depends on the machine.
	 */
	public Phone load() {
		for (int i = 0; i < 1800 && !Assets.loadedAssets; i++) frame();
		return show("load");
	}

	/** A tap at (x, y) in screen pixels, y down: down, a frame, up, a frame. */
	public Phone tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
		return show("tap " + x + " " + y);
	}

	/**
	 * A drag from (x1, y1) to (x2, y2) in screen pixels over 10 frames; the finger then
	 * rests there for 10 frames before it lifts, so the drag ends without a fling.
	 */
	public Phone drag(float x1, float y1, float x2, float y2) {
		move(x1, y1, x2, y2);
		for (int i = 0; i < 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x2, y2);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
		return show("drag " + x1 + " " + y1 + " " + x2 + " " + y2);
	}

	/** A fling: the moves of a drag from (x1, y1) to (x2, y2), then the finger lifts at once. */
	public Phone fling(float x1, float y1, float x2, float y2) {
		move(x1, y1, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
		return show("fling " + x1 + " " + y1 + " " + x2 + " " + y2);
	}

	/** Clicks the button with this text on the dialog shown last. */
	public Phone button(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null) throw new IllegalArgumentException("no dialog shown");
		for (Button button : buttons(dialog)) {
			if (button.getText().toString().equals(text)) {
				button.performClick();
				return show("button " + text);
			}
		}
		throw new IllegalArgumentException("no button " + text + " on the dialog shown last");
	}

	/** The BACK key: down, a frame, up, a frame. */
	public Phone back() {
		View view = graphics.getView();
		input().onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame();
		input().onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
		return show("back");
	}

	/** Tilts the phone: the accelerometer's x axis reads x (m/s2) from now on. */
	public Phone tilt(float x) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
			.setSensor(accelerometer).setValues(new float[] {x, 0, 9.8f}).setTimestamp(System.nanoTime()).build());
		return show("tilt " + x);
	}

	/** The app goes to the background: the game's pause, as the GL thread calls it. */
	public Phone pause() {
		game().pause();
		return show("pause");
	}

	/** The app comes back: the game's resume, as the GL thread calls it. */
	public Phone resume() {
		game().resume();
		return show("resume");
	}

	/** Runs a script of steps, one a line; # starts a comment. */
	public void run(List<String> script) {
		for (String line : script) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "": break;
			case "frames": frames(Integer.parseInt(w[1])); break;
			case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "drag": drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
			case "fling": fling(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
			case "button": button(line.trim().substring(w[0].length()).trim()); break;
			case "load": load(); break;
			case "back": back(); break;
			case "tilt": tilt(Float.parseFloat(w[1])); break;
			case "pause": pause(); break;
			case "resume": resume(); break;
			default:
				if (!w[0].startsWith("#")) throw new IllegalArgumentException("unknown step: " + line);
			}
		}
	}

	private AndroidInput input() {
		return (AndroidInput) activity.getInput();
	}

	/** The finger goes down at (x1, y1) and moves to (x2, y2) over 10 frames. */
	private void move(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			frame();
		}
	}

	/** The dialog's shown buttons: positive, negative, neutral. */
	private static List<Button> buttons(AlertDialog dialog) {
		List<Button> buttons = new ArrayList<Button>();
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
			Button button = dialog.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE) buttons.add(button);
		}
		return buttons;
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		input().onTouch(graphics.getView(), event);
		event.recycle();
	}

	private void frame() {
		// While the loader thread works, a frame takes its real 1/60 s, as on a phone.
		if (Assets.manager != null && !Assets.loadedAssets) {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		graphics.onDrawFrame(gl10);
	}

	private Phone show(String step) {
		ShadowLooper.idleMainLooper();
		StringBuilder sb = new StringBuilder("> ").append(step).append("\n  screen: ").append(screen());
		if (!Assets.loadedAssets) sb.append(" (loading screen: baking cakes... ").append(Assets.manager == null ? 0 : (int) (Assets.manager.getProgress() * 100)).append("%)");
		World world = world();
		if (world != null) sb.append(String.format(Locale.ROOT, "\n  game: score %d, time %.1f, lives %d", world.vScore, world.vLevelTimer, world.vAttempts));
		if (Settings.credits != credits) {
			credits = Settings.credits;
			sb.append("\n  coins: ").append(credits);
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			sb.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			if (dialogs.get(dialogsSeen) instanceof AlertDialog) {
				ShadowAlertDialog dialog = shadowOf((AlertDialog) dialogs.get(dialogsSeen));
				sb.append("\n  dialog: ").append(dialog.getTitle()).append(" - ").append(dialog.getMessage());
				for (Button button : buttons((AlertDialog) dialogs.get(dialogsSeen))) sb.append(" [").append(button.getText()).append(']');
			}
		}
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			started.add(intent);
			sb.append("\n  activity: ").append(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData());
			if (intent.getExtras() != null) {
				for (String key : intent.getExtras().keySet()) sb.append(' ').append(key).append('=').append(intent.getExtras().get(key));
			}
		}
		long vibration = shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds();
		if (vibration > 0) {
			vibrations.add(vibration);
			sb.append("\n  vibration: ").append(vibration).append(" ms");
		}
		ShadowVibrator.reset();
		if (!closed && activity.isFinishing()) {
			closed = true;
			sb.append("\n  app closed");
		}
		System.out.println(sb);
		return this;
	}
}
