/*
 * Drives a dealer account's screens after logging in on the My tab. It covers registering a bike
 * by hand and finding it by search, replacing a part and viewing the history, cancelling a
 * registration, paging through registered bikes and stocked models, and reloads that fail.
 * fromMyTab logs in and returns the intent the tapped settings row started. start checks that
 * intent's class before building the activity from it, so each test chains login, tap and start.
 * The view helpers find a shown row by list position, and a view by class and optional text,
 * anywhere in a window. Tests that log in as dealer2 rely on its longer lists to reach a second
 * page of results.
 */
package com.dalralor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalralor.ui.DealerAddProductActivity;
import com.dalralor.ui.DealerProductActivity;
import com.dalralor.ui.ElectricDetailActivity;
import com.dalralor.ui.RegisterElectricActivity;
import com.dalralor.ui.RegisterElectricDetailActivity;
import com.dalralor.ui.RegisterElectricListActivity;
import com.dalralor.ui.ReplaceElectricPartsActivity;
import com.dalralor.ui.ReplaceElectricPartsHistoryActivity;
import com.dalralor.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A dealer's work, reached from the My tab after logging in as the seed dealer. */
public class DealerWorkTest extends StubServerTestCase {

	/** Logs in through the My tab's form and clicks the settings row with the given id. */
	static Intent fromMyTab(int accountRadio, String username, int row) {
		// A fresh index activity on every call. The screen under test is built from the intent it
		// starts, not opened on top of it.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Home's requests answer first, so only the next screen's are pending; the first screen in
		// a JVM can take longer than one wait on a busy machine
		for (int i = 0; i < 3 && ((ViewGroup) index.findViewById(R.id.gv_company)).getChildCount() == 0; i++) {
			// At most three waits, and the loop stops as soon as the company grid has children.
			// Only the third timeout is rethrown, and the earlier ones are swallowed.
			try {
				waitUntil(() -> ((ViewGroup) index.findViewById(R.id.gv_company)).getChildCount() > 0);
			} catch (AssertionError e) {
				if (i == 2) {
					throw e;
				}
			}
		}
		index.findViewById(R.id.rb_tab_my).performClick();
		// Whichever shows first ends the wait: the login form, or the settings row when the
		// account is already logged in.
		waitUntil(() -> index.findViewById(R.id.btn_submit) != null || index.findViewById(row) != null);
		// When logged out, the form is filled and submitted. Every account uses the same password
		// here, and only the account type and user name change.
		if (index.findViewById(row) == null) {
			((RadioGroup) index.findViewById(R.id.rg_account_type)).check(accountRadio);
			((EditText) index.findViewById(R.id.et_login_username)).setText(username);
			((EditText) index.findViewById(R.id.et_login_password)).setText("123456");
			index.findViewById(R.id.btn_submit).performClick();
			// The row appears only after the login answer.
			waitUntil(() -> index.findViewById(row) != null);
		}
		index.findViewById(row).performClick();
		// The started intent is returned without being started, so the caller decides which
		// activity to build from it.
		return shadowOf(index).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails early if the row opened a different screen than the class about to be built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static RegisterElectricListActivity registeredList() {
		RegisterElectricListActivity list = start(RegisterElectricListActivity.class,
				fromMyTab(R.id.rb_account_dealer, "dealer", R.id.settings_my_registed_layout));
		// More than one child means at least one bike row is shown below the header.
		waitUntil(() -> ((ListView) list.findViewById(R.id.lv_listview)).getChildCount() > 1);
		return list;
	}

	/** The shown row at list position n (the header is position 0) */
	static View row(Activity activity, int n) {
		ListView lv = (ListView) activity.findViewById(R.id.lv_listview);
		// getChildAt counts shown children, so n is shifted by the first visible position. For
		// example, n 1 with first visible 0 gives child 1. A position that is not on screen gives
		// null.
		return lv.getChildAt(n - lv.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View find(View view, Class<?> type, String text) {
		// The cast to TextView runs only when text is given, so asking for text on a type that is
		// not a TextView would throw.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		// Searches depth first, and the first match wins. It returns null when no view in the tree
		// matches.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		// Searches from the decor view, so views outside the content frame, such as action bar
		// items, are found too.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Register a bike by hand; its detail opens and the list (searched by owner) shows it. */
	@Test
	public void registerThenFindInList() {
		RegisterElectricListActivity list = registeredList();
		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_electric_scan));
		// The scan item starts a screen with ext_to 2. It is only checked and popped, not
		// followed.
		assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("ext_to", 0));
		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_electric_manual));
		RegisterElectricActivity form = start(RegisterElectricActivity.class, shadowOf(list).getNextStartedActivity());
		((EditText) form.findViewById(R.id.et_machine)).setText("M99000001");
		((EditText) form.findViewById(R.id.et_frame)).setText("F99000001");
		form.findViewById(R.id.btn_submit).performClick();
		// The first submit has no owner fields filled, so it is refused with this toast.
		waitUntil(() -> "请填写车主姓名".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) form.findViewById(R.id.et_realName)).setText("钱多多");
		((EditText) form.findViewById(R.id.et_mobile)).setText("13712345678");
		((EditText) form.findViewById(R.id.et_idcard)).setText("110105199901011234");
		form.findViewById(R.id.btn_submit).performClick();
		// The form starts the detail only after the register request answers.
		waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		RegisterElectricDetailActivity detail = start(RegisterElectricDetailActivity.class, shadowOf(form).getNextStartedActivity());
		// An empty machine text means the detail's request has not answered yet.
		waitUntil(() -> text(detail, R.id.tv_machine).length() > 0);
		assertEquals("钱多多", text(detail, R.id.tv_realName));
		assertEquals("F99000001", text(detail, R.id.tv_frame));
		assertEquals("已注册", text(detail, R.id.tv_registerState));

		// A second login chain gives a new list that already includes the new bike.
		RegisterElectricListActivity again = registeredList();
		// the action bar's 搜索 expands into its SearchView
		View decor = again.getWindow().getDecorView();
		// The search item is found by its label and clicked for real, because that click is what
		// expands it into the SearchView.
		find(decor, ActionMenuItemView.class, "搜索").performClick();
		((SearchView) find(decor, SearchView.class, null)).setQuery("钱多多", true);
		// The count includes the list's extra rows. Row 1 is the one matching bike.
		waitUntil(() -> ((ListView) again.findViewById(R.id.lv_listview)).getAdapter().getCount() == 3);
		assertEquals("M99000001", text(row(again, 1), R.id.tv_machine));
		assertEquals("钱多多", text(row(again, 1), R.id.tv_realName));
	}

	/** Long press → replace parts: a new frame number shows in the detail and in the history. */
	@Test
	public void replacePartThenDetailAndHistory() {
		RegisterElectricListActivity list = registeredList();
		String frame = text(row(list, 1), R.id.tv_frame);
		row(list, 1).performLongClick();
		// Context item 1 is replace parts; elsewhere 2 is cancel.
		list.onContextItemSelected(new RoboMenuItem(1));
		ReplaceElectricPartsActivity replace = start(ReplaceElectricPartsActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals(frame, text(replace, R.id.tv_frame));
		// Tapping the frame row selects the frame as the part to replace before the new number is
		// typed.
		replace.findViewById(R.id.ll_frame).performClick();
		((EditText) replace.findViewById(R.id.et_new)).setText("F99000003");
		replace.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> shadowOf(replace).peekNextStartedActivity() != null);
		RegisterElectricDetailActivity detail = start(RegisterElectricDetailActivity.class, shadowOf(replace).getNextStartedActivity());
		waitUntil(() -> text(detail, R.id.tv_frame).length() > 0);
		assertEquals("F99000003", text(detail, R.id.tv_frame));

		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
		ReplaceElectricPartsHistoryActivity history = start(ReplaceElectricPartsHistoryActivity.class,
				shadowOf(detail).getNextStartedActivity());
		ListView lv = (ListView) history.findViewById(R.id.lv_listview);
		waitUntil(() -> lv.getChildCount() > 1);
		assertEquals("车架", text(row(history, 1), R.id.tv_partType));
		// The history row pairs the frame read from the list before the change with the new one.
		assertEquals(frame, text(row(history, 1), R.id.tv_oldNumber));
		assertEquals("F99000003", text(row(history, 1), R.id.tv_newNumber));
	}

	/** The dealer's bikes fit on one page: pulling up for more says there is no more. */
	@Test
	public void lastPageSaysNoMore() {
		RegisterElectricListActivity list = registeredList();
		loadMore((ListView) list.findViewById(R.id.lv_listview));
		// All of this dealer's bikes fit on page 1, so asking for more only shows this toast.
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
	}

	/** Long press → cancel, confirmed: the list reloads without the bike. */
	@Test
	public void cancelRegistration() {
		RegisterElectricListActivity list = registeredList();
		String motor = text(row(list, 1), R.id.tv_machine);
		row(list, 1).performLongClick();
		list.onContextItemSelected(new RoboMenuItem(2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView lv = (ListView) list.findViewById(R.id.lv_listview);
		// The toast alone does not mean the reload is done. The first row showing a different
		// motor number does.
		waitUntil(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()) && DealerTest.rows(lv) > 0
				&& !text(row(list, 1), R.id.tv_machine).equals(motor));
		// Collects the texts shown in the list; the cancelled motor must be absent from all of
		// them.
		assertFalse(HomeTest.texts(lv, new ArrayList<String>()).contains(motor));
	}

	/** After 查看更多, a cancel and a search each start again at page 1; a tapped bike shows its page. */
	@Test
	public void cancelAndSearchAfterLoadMore() {
		RegisterElectricListActivity list = start(RegisterElectricListActivity.class,
				fromMyTab(R.id.rb_account_dealer, "dealer2", R.id.settings_my_registed_layout));
		ListView lv = (ListView) list.findViewById(R.id.lv_listview);
		waitUntil(() -> DealerTest.rows(lv) == 20);
		loadMore(lv);
		// dealer2 has 22 bikes: 20 on page 1 and 2 on page 2.
		waitUntil(() -> DealerTest.rows(lv) == 22);

		row(list, 1).performLongClick();
		list.onContextItemSelected(new RoboMenuItem(2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After a cancel the list starts again at page 1 with 20 rows. The load below then adds
		// the 1 bike left of the 21.
		waitUntil(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()) && DealerTest.rows(lv) == 20);
		loadMore(lv);
		waitUntil(() -> DealerTest.rows(lv) == 21);

		View decor = list.getWindow().getDecorView();
		find(decor, ActionMenuItemView.class, "搜索").performClick();
		((SearchView) find(decor, SearchView.class, null)).setQuery("王", true);
		// A search also starts again at page 1, with 5 matching bikes.
		waitUntil(() -> DealerTest.rows(lv) == 5);
		lv.performItemClick(null, 1, 0);
		RegisterElectricDetailActivity detail = start(RegisterElectricDetailActivity.class, shadowOf(list).getNextStartedActivity());
		waitUntil(() -> text(detail, R.id.tv_realName).length() > 0);
		assertEquals("王丽", text(detail, R.id.tv_realName));
		// The detail's web view loads a page addressed by the bike's code.
		assertEquals("http://d.portal.example:8080/EB20240047", shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	/** My supply lists the dealer's stocked models; a tap opens the model. */
	@Test
	public void supplyList() {
		DealerProductActivity supply = start(DealerProductActivity.class,
				fromMyTab(R.id.rb_account_dealer, "dealer", R.id.settings_my_supply_layout));
		ListView lv = (ListView) supply.findViewById(R.id.lv_listview);
		// More than 2 adapter items means models are shown besides the list's extra rows.
		waitUntil(() -> lv.getAdapter().getCount() > 2);
		List<String> texts = HomeTest.texts(lv, new ArrayList<String>());
		assertTrue(texts.toString(), texts.contains("安骑 A1 锋行"));
		shadowOf(lv).performItemClick(1);
		Intent intent = shadowOf(supply).getNextStartedActivity();
		assertEquals(ElectricDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("ext_id"));
	}

	/**
	 * dealer2 stocks 22 models: 查看更多 asks for page 2 (after one that failed, again page 2); a
	 * refresh that fails leaves no rows behind.
	 */
	@Test
	public void supplyPagesAndFailedLoads() {
		DealerProductActivity supply = start(DealerProductActivity.class,
				fromMyTab(R.id.rb_account_dealer, "dealer2", R.id.settings_my_supply_layout));
		XListView lv = (XListView) supply.findViewById(R.id.lv_listview);
		waitUntil(() -> DealerTest.rows(lv) == 20);
		loadMoreAfterAFailure(lv, "/dealerElectricList");
		// 22 models means page 2 arrived after the failed attempt.
		waitUntil(() -> DealerTest.rows(lv) == 22);
		Set<String> names = new HashSet<String>();
		for (int i = 1; i <= 22; i++) {
			names.add(ElectricTest.textAt(lv, i, R.id.tv_name));
		}
		// 22 distinct names show that page 2 brought new models, not page 1 again.
		assertEquals(22, names.size());

		pullWhileFailing(lv, "/dealerElectricList");
		assertEquals(0, DealerTest.rows(lv));
	}

	/**
	 * 我登记的 when its reload fails after a cancel or a search: no rows are left behind; opened
	 * again on top of itself it loads page 1 once.
	 */
	@Test
	public void registeredListFailedReloadsAndReopen() {
		// The controller is kept so that newIntent can deliver a second intent to the same
		// activity.
		ActivityController<RegisterElectricListActivity> controller = Robolectric.buildActivity(RegisterElectricListActivity.class,
				fromMyTab(R.id.rb_account_dealer, "dealer", R.id.settings_my_registed_layout)).setup();
		RegisterElectricListActivity list = controller.get();
		ListView lv = (ListView) list.findViewById(R.id.lv_listview);
		waitUntil(() -> DealerTest.rows(lv) > 1);
		int shown = DealerTest.rows(lv);
		// CLEAR_TOP as when the screen opens on top of itself. The assertion below checks that the
		// rows stay the same and are not loaded twice.
		Intent reopen = new Intent(list, RegisterElectricListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		controller.newIntent(reopen);
		settle();
		assertEquals(shown, DealerTest.rows(lv));

		View decor = list.getWindow().getDecorView();
		// The search path is passed to down before searching. The list is then empty, not left
		// with the earlier rows.
		down("/searchRegisterElectrics");
		find(decor, ActionMenuItemView.class, "搜索").performClick();
		((SearchView) find(decor, SearchView.class, null)).setQuery("王", true);
		settle();
		assertEquals(0, DealerTest.rows(lv));

		// down(null) comes before reopening, and after it page 1 loads again to the first count.
		down(null);
		controller.newIntent(reopen);
		waitUntil(() -> DealerTest.rows(lv) == shown);
		row(list, 1).performLongClick();
		list.onContextItemSelected(new RoboMenuItem(2));
		down("/searchRegisterElectrics");
		// The search path is passed to down again before the cancel is confirmed. After the
		// success toast the list holds no rows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertEquals(0, DealerTest.rows(lv));
	}

	/** 供应别车型 hosts the three tab fragments. */
	@Test
	public void supplyModelTabs() {
		DealerAddProductActivity tabs = start(DealerAddProductActivity.class,
				fromMyTab(R.id.rb_account_dealer, "dealer", R.id.settings_add_product_layout));
		// Each tag must name an added fragment. A missing one makes findFragmentByTag return null,
		// and the test throws.
		for (String tag : new String[] { "tab_a", "tab_b", "tab_c" }) {
			assertTrue(tag, tabs.getSupportFragmentManager().findFragmentByTag(tag).isAdded());
		}
	}
}
