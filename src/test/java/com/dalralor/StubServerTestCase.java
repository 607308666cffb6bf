/*
 * Base class for the tests that talk to the in-process StubServer: it starts the server once per
 * class, and after each test it clears running animations and any path set to fail. Test code
 * waits with waitUntil, which alternately idles the main looper and sleeps, so loopj's answers
 * from other threads reach the screen. The list helpers (pull, loadMore and their failing
 * variants) act on the XListView header and footer the way a user would, and down sets the one
 * path the server answers with an error. launcherAfterHome gives a launcher whose Home request is
 * already done, so only the next screen's requests are pending when a test moves on.
 */
package com.dalralor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalralor.stub.StubServer;
import com.dalralor.widget.XListView;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * Runs a test against the in-process stub server. loopj answers on its own threads and hands the
 * result to the main looper, so a test idles the looper until the screen shows what it waits for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestCase {

	@BeforeClass
	public static void startServer() {
		// Runs before each test class; the server then serves every test in that class.
		StubServer.start();
	}

	/**
	 * The looper's queue is emptied between tests, but the animation library keeps its running
	 * animations in static lists and would wait forever for a frame that was dropped.
	 */
	@After
	public void clearAnimations() {
		ValueAnimator.clearAllAnimations();
		// Clears a failing path left by a test, so it cannot leak into the next one.
		System.clearProperty(StubServer.DOWN);
	}

	/** The server answers this path with an error until the test ends (null: all answer again). */
	protected static void down(String path) {
		if (path == null) {
			System.clearProperty(StubServer.DOWN);
		} else {
			// Only one path can fail at a time: a second call replaces the first.
			System.setProperty(StubServer.DOWN, path);
		}
	}

	/**
	 * The user drags the list down from the top: the first steps bring the (empty) header row
	 * back, the next pull it open; letting go refreshes.
	 */
	protected static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		// All events share the timestamp t; the finger goes down at y = 10.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Five moves, at y = 110, 210, 310, 410 and 510, drag 500 px in 100 px steps.
		for (int y = 110; y <= 510; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 510, 0));
	}

	/** Taps the footer, as the list does when scrolled to its end, and lets the screen's 1 s delay pass. */
	protected static void loadMore(ListView list) {
		// Clicking the footer's hint text is the same trigger the list fires when it reaches its
		// end.
		list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		// Only the main looper's clock moves on by 1 s; the server's answer still has to be waited
		// for by the caller.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** 查看更多 while the server fails on path, then again once it answers. */
	protected static void loadMoreAfterAFailure(ListView list, String path) {
		down(path);
		loadMore(list);
		// The failed request must finish before the path answers again, or the first load could
		// succeed.
		settle();
		down(null);
		loadMore(list);
	}

	/** A pull-to-refresh while the server fails on path; the server answers again after it. */
	protected static void pullWhileFailing(XListView list, String path) {
		down(path);
		pull(list);
		settle();
		down(null);
	}

	/** Lets the app's delayed list actions and the server's answer run (1.5 s). */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1500;
		// The condition ignores the screen, so this always runs the full 1.5 s of polling, idling
		// the looper throughout.
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Starts the launcher and waits for Home's answer, so that only the next screen's requests are
	 * pending when a test leaves Home.
	 */
	protected static IndexActivity launcherAfterHome() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final ViewGroup company = (ViewGroup) index.findViewById(R.id.gv_company);
		// The company grid fills only when Home's answer arrives, which marks Home's request as
		// done.
		waitUntil(() -> company.getChildCount() > 0);
		return index;
	}

	protected static void waitUntil(Callable<Boolean> condition) {
		// Gives up after 30 s of wall-clock time.
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				// the phone's clock moves on with the wait, so layout frames and animations run
				ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
				// A null from the condition counts as false, so polling goes on.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				// The real sleep lets loopj's threads deliver their answers to the looper before
				// the next round.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Anything thrown by the condition or by a queued task fails the test as an
			// AssertionError that keeps the cause.
			throw new AssertionError(e);
		}
		fail("condition not met in 30 s");
	}
}
