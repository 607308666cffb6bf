package com.dalralor;

import android.view.ViewGroup;

import com.dalralor.stub.StubServer;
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
		StubServer.start();
	}

	/**
	 * The looper's queue is emptied between tests, but the animation library keeps its running
	 * animations in static lists and would wait forever for a frame that was dropped.
	 */
	@After
	public void clearAnimations() {
		ValueAnimator.clearAllAnimations();
	}

	/**
	 * Starts the launcher and waits for Home's answer: HomeFragment fails when it answers after
	 * Home is left, so a test that leaves Home at once starts here.
	 */
	protected static IndexActivity launcherAfterHome() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final ViewGroup company = (ViewGroup) index.findViewById(R.id.gv_company);
		waitUntil(() -> company.getChildCount() > 0);
		return index;
	}

	protected static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				// the phone's clock moves on with the wait, so layout frames and animations run
				ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in 30 s");
	}
}
