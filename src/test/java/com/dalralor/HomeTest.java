/*
 * Checks Home as the launcher builds it, and the automatic login when the app starts. texts
 * gathers every TextView's text in a view tree into a caller's list, and MyRecordsTest reuses it.
 */
package com.dalralor;

import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends StubServerTestCase {

	/** The launcher opens on Home, which shows index2's slides and companies under its eight menu entries. */
	@Test
	public void homeShowsSlidesMenuAndCompanies() {
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final ViewGroup company = (ViewGroup) activity.findViewById(R.id.gv_company);
		// Companies arrive with Home's answer, so every check waits for the first one to appear.
		waitUntil(() -> company.getChildCount() > 0);

		// HomeFragment asks for 4 slides and 8 companies; the seed has 5 slides
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.vp_images)).getAdapter().getCount());
		assertEquals(4, ((ViewGroup) activity.findViewById(R.id.ll_page)).getChildCount());
		// Texts are gathered from the whole content frame, so menu labels and company names are
		// found wherever they are nested.
		List<String> texts = texts(activity.findViewById(R.id.content_frame), new ArrayList<String>());
		assertTrue(texts.containsAll(Arrays.asList("电动车", "经销商", "维修", "最近充电站", "配件", "品牌库", "防伪查询", "最新资讯")));
		// The collected texts are the failure message, which shows what was on screen.
		assertTrue(texts.toString(), texts.contains("安骑电动车有限公司"));
		assertEquals(8, company.getChildCount());
	}

	/** A login kept with "autologin" is made again when the app starts. */
	@Test
	public void storedLoginIsMadeAgainAtStart() {
		final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		// Name and password are stored Base64-encoded. commit writes synchronously, so onCreate
		// below sees the values.
		app.sharedPreferences.edit().putBoolean("autologin", true)
				.putString("username", Base64.encodeToString("dealer".getBytes(), Base64.DEFAULT))
				.putString("password", Base64.encodeToString("123456".getBytes(), Base64.DEFAULT))
				.putInt("accounttype", 1).commit();
		// onCreate is called again by hand so that the app rereads the stored login.
		app.onCreate();
		// The login is asynchronous, so the account type is read only after isLogin turns true.
		waitUntil(() -> app.isLogin());
		assertEquals(1, (int) app.getLoginUser().getAccountType());
	}

	/**
	 * Visits depth first, parent before children, appending to into and returning the same list.
	 */
	static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}
}
