package com.welrerex.edui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.AccountActions;
import backend.Backend;

import com.easemob.chat.EMChatServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.login.LoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starts the backend stand-in afresh for each test and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** Requests handed to the app's HTTP client and not yet answered, queued ones included. */
	private final AtomicInteger requests = new AtomicInteger();

	/** The screens created in this test, whose countdowns are stopped when it ends. */
	private final List<Activity> created = new ArrayList<Activity>();

	@Before
	public void startBackend() throws Exception {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				created.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
		Backend.start();
		Backend.reset();
		EMChatServer.reset();
		AppContext.userInfo = null;
		AppContext.activitiesInfo = new ActivitiesInfo();
		// uploads restart at f1 after the reset, so no picture of an earlier test may be shown
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// one request at a time: loopj runs every request of a client with one shared HttpContext, where
		// a request in flight beside another can pick up the other's released connection and fail
		AsyncHttpClient client = ReflectionHelpers.getStaticField(API.class, "client");
		client.setThreadPool(new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			public void execute(Runnable request) {
				requests.incrementAndGet();
				super.execute(request);
			}

			@Override
			protected void afterExecute(Runnable request, Throwable failure) {
				requests.decrementAndGet();
			}
		});
	}

	/**
	 * Lets the replies still on their way arrive, so that none reaches the next test's screens. They are
	 * not cancelled: loopj aborts finished requests too, which shuts down pooled connections still in use.
	 */
	@After
	public void finishRequests() {
		waitFor(() -> requests.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * Stops the countdowns (the code's and the voice's) that the test's screens left ticking on their
	 * Timers, and handles their last ticks now: in the app they run on while the screen is open, but a
	 * tick posted during the next test's setup would lay out this test's views there.
	 */
	@After
	public void stopCountdowns() throws Exception {
		for (Activity activity : created) {
			for (Class<?> type = activity.getClass(); type != Activity.class; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					if (field.getType() == Timer.class) {
						field.setAccessible(true);
						Timer timer = (Timer) field.get(activity);
						if (timer != null) {
							stop(timer);
						}
					}
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Cancels the timer from its own thread, after the tick it may be running, so that none runs after this. */
	private static void stop(Timer timer) throws InterruptedException {
		CountDownLatch stopped = new CountDownLatch(1);
		try {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					stopped.countDown();
				}
			}, 0);
		} catch (IllegalStateException cancelled) {
			// the screen has stopped it already
			return;
		}
		assertTrue("timer still ticking", stopped.await(15, TimeUnit.SECONDS));
	}

	/** Runs the main looper until the condition holds (backend replies arrive on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets pending replies arrive for a while, for checks that something did not happen. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Taps while the backend takes longer over the action than the app waits (a timeout) and waits
	 * for the failure to be shown; then the area's register answers the action again.
	 */
	public static void timingOut(String action, Runnable register, Runnable tap) {
		AsyncHttpClient client = ReflectionHelpers.getStaticField(API.class, "client");
		int timeout = client.getResponseTimeout();
		client.setResponseTimeout(1000);
		Backend.register(action, r -> {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			return null;
		});
		ShadowToast.reset();
		try {
			tap.run();
			waitFor(() -> "请求服务器失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			client.setResponseTimeout(timeout);
			register.run();
		}
	}

	public static JsonObject call(String action, String json) {
		return Backend.call(action, JsonParser.parseString(json).getAsJsonObject());
	}

	/** Registers a user through the backend's own actions and returns the UserId. */
	public static String newUser(String mobile, String password, String nick) {
		call("sendverifycodecommand", "{\"Mobile\":\"" + mobile + "\"}");
		String id = call("createusercommand", "{\"Mobile\":\"" + mobile + "\",\"Code\":\""
				+ AccountActions.codes.get(mobile) + "\",\"Password\":\"" + password + "\",\"Sex\":1}")
				.get("Value").getAsString();
		call("edituserbasecommand", "{\"UserId\":\"" + id + "\",\"Nick\":\"" + nick
				+ "\",\"Birthday\":631152000,\"Mood\":\"你好\",\"Lat\":39.91,\"Lng\":116.39}");
		return id;
	}

	/** Logs in on the login screen and returns the main screen it opens. */
	public static MainActivity logIn(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_login_mobile)).setText(mobile);
		((TextView) login.findViewById(R.id.et_login_pwd)).setText(password);
		login.findViewById(R.id.tv_login).performClick();
		waitFor(() -> login.isFinishing());
		return start(MainActivity.class, nextStarted());
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		assertTrue("expected " + type.getSimpleName() + " but got " + intent,
				intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text of every shown TextView under the view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
