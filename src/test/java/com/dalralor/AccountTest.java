/*
 * Robolectric tests of login, registration, the account page and logout, run against the base
 * class's stub server. Each test clicks views by id and uses waitUntil for the asynchronous
 * answers. It then checks texts, toasts, the "settings" shared preferences and the next started
 * activity. Activities started by a click are built by hand from the recorded intent, and results
 * are delivered back with receiveResult. The static helpers openTab, type, text and loginOnMyTab
 * are shared package-wide.
 */
package com.dalralor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralor.ui.AccountActivity;
import com.dalralor.ui.LoginActivity;
import com.dalralor.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends StubServerTestCase {

	static IndexActivity openTab(int tabId) {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Home's answer comes first, so only the next screen's requests are pending;
		// the first request of a run can be slow on a loaded machine
		ViewGroup company = (ViewGroup) index.findViewById(R.id.gv_company);
		// At most five waits. Each AssertionError is swallowed, so a slow first answer gets more
		// time, and after five timeouts the tab is still clicked.
		for (int i = 0; i < 5 && company.getChildCount() == 0; i++) {
			try {
				waitUntil(() -> company.getChildCount() > 0);
			} catch (AssertionError slow) {
			}
		}
		index.findViewById(tabId).performClick();
		// The condition is already true, so this wait ends at its first check.
		waitUntil(() -> true);
		return index;
	}

	/**
	 * type and text cast whatever view has the id. An id that is not in the current layout gives a
	 * NullPointerException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The My tab's form: a wrong password shows the server's info; the right one shows the account's page. */
	static IndexActivity loginOnMyTab(String username, String password) {
		IndexActivity index = openTab(R.id.rb_tab_my);
		type(index, R.id.et_login_username, username);
		type(index, R.id.et_login_password, password);
		index.findViewById(R.id.btn_submit).performClick();
		// With a refused password, tv_name never appears and this wait fails.
		waitUntil(() -> index.findViewById(R.id.tv_name) != null);
		return index;
	}

	@Test
	public void myTabLogsInAndShowsTheAccountPage() {
		IndexActivity index = openTab(R.id.rb_tab_my);
		type(index, R.id.et_login_username, "user");
		type(index, R.id.et_login_password, "wrong");
		index.findViewById(R.id.btn_submit).performClick();
		// The refused login shows the server's info as a toast and leaves the login form in place.
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(index.findViewById(R.id.et_login_username));

		type(index, R.id.et_login_password, "123456");
		index.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> index.findViewById(R.id.tv_name) != null);
		assertEquals("user", text(index, R.id.tv_name));
		assertNotNull(index.findViewById(R.id.settings_my_lostcar_layout));
		SharedPreferences prefs = index.getSharedPreferences("settings", 0);
		// A successful login stores autologin true and accounttype 0 for this ordinary user.
		assertTrue(prefs.getBoolean("autologin", false));
		assertEquals(0, prefs.getInt("accounttype", -1));

		index.findViewById(R.id.settings_my_electrics_layout).performClick();
		// The started activity is compared by class-name string.
		assertEquals("com.dalralor.ui.MyElectricListActivity",
				shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}

	/** The strip's settings page opens LoginActivity, which returns RESULT_OK; the page then shows the dealer rows and logs out. */
	@Test
	public void settingPageLogsInThroughLoginActivityAndOut() {
		IndexActivity index = openTab(R.id.rb_tab_home);
		ListView nav = (ListView) index.findViewById(R.id.lv_nav);
		// Position 6 of lv_nav is the settings entry described in the doc above. The same number
		// is passed as the id.
		nav.performItemClick(null, 6, 6);
		waitUntil(() -> true);
		index.findViewById(R.id.btn_login).performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		// Robolectric records the started intent rather than launching it, so LoginActivity is
		// built from that intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		login.findViewById(R.id.rb_account_dealer).performClick();
		type(login, R.id.et_login_username, "dealer");
		type(login, R.id.et_login_password, "123456");
		login.findViewById(R.id.btn_submit).performClick();
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Delivering the result with the same intent runs the index's onActivityResult.
		shadowOf(index).receiveResult(started, Activity.RESULT_OK, null);

		// Opening the entry again makes the page show the logged-in dealer.
		nav.performItemClick(null, 6, 6);
		waitUntil(() -> index.findViewById(R.id.tv_name) != null);
		assertEquals("dealer", text(index, R.id.tv_name));
		index.findViewById(R.id.settings_my_registed_layout).performClick();
		assertEquals("com.dalralor.ui.RegisterElectricListActivity",
				shadowOf(index).getNextStartedActivity().getComponent().getClassName());

		index.findViewById(R.id.rl_user).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button of the logout dialog clears the login. autologin is then read with a
		// default of true, so a missing key would fail the check.
		waitUntil(() -> !((AppApplication) index.getApplication()).isLogin());
		assertFalse(index.getSharedPreferences("settings", 0).getBoolean("autologin", true));
	}

	/** A taken name shows the server's info; a new dealer is created with its type's bit, logged in and sees its page. */
	@Test
	public void registerRejectsATakenNameAndCreatesADealer() {
		IndexActivity index = openTab(R.id.rb_tab_my);
		index.findViewById(R.id.btn_register).performClick();
		RegisterActivity register = Robolectric
				.buildActivity(RegisterActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
		type(register, R.id.et_username, "user");
		type(register, R.id.et_password, "123456");
		register.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> "用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));

		register.findViewById(R.id.rb_account_dealer).performClick();
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_dealer_company).getVisibility());
		register.findViewById(R.id.tv_type).performClick();
		// Item 3 is the fourth entry, checked below by the label it sets.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("二手车经销商", text(register, R.id.tv_type));
		type(register, R.id.et_username, "新车行");
		type(register, R.id.et_contacts, "周明");
		type(register, R.id.et_mobile, "13900000009");
		register.findViewById(R.id.btn_submit).performClick();
		waitUntil(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		AppApplication app = (AppApplication) register.getApplication();
		// For that choice, the logged-in dealer's stored type is 8.
		assertEquals(Integer.valueOf(8), app.getLoginUser().getDealerType());

		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		IndexActivity again = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		again.findViewById(R.id.rb_tab_my).performClick();
		waitUntil(() -> again.findViewById(R.id.tv_name) != null);
		// A new dealer's name is shown with the （未审核） prefix, along with the add-product row.
		assertEquals("（未审核）新车行", text(again, R.id.tv_name));
		assertNotNull(again.findViewById(R.id.settings_add_product_layout));
	}

	/** rl_user opens the account: accountInfo fills it, an edit is kept by the server, 注销 returns to the login form. */
	@Test
	public void accountShowsEditsAndLogsOut() {
		IndexActivity index = loginOnMyTab("user2", "123456");
		index.findViewById(R.id.rl_user).performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class, started).setup().get();
		// Waits until the view exists and the account info has loaded, because the mobile field is
		// filled by the server answer.
		waitUntil(() -> account.findViewById(R.id.account_mobile_text) != null
				&& "13800000004".equals(text(account, R.id.account_mobile_text)));
		assertEquals("赵敏", text(account, R.id.account_name_text));
		assertEquals("上海市徐汇区人民路20号", text(account, R.id.account_address_text));

		account.findViewById(R.id.account_address_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("上海市长宁区新华路5号");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "上海市长宁区新华路5号".equals(text(account, R.id.account_address_text)));
		// A second AccountActivity loads from the server, so seeing the new address there shows
		// the edit was stored.
		AccountActivity reopened = Robolectric.buildActivity(AccountActivity.class, started).setup().get();
		waitUntil(() -> reopened.findViewById(R.id.account_address_text) != null
				&& "上海市长宁区新华路5号".equals(text(reopened, R.id.account_address_text)));

		account.findViewById(R.id.btn_submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(account::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
		assertFalse(index.getSharedPreferences("settings", 0).getBoolean("autologin", true));
		shadowOf(index).receiveResult(started, Activity.RESULT_OK, null);
		// After the RESULT_OK, the My tab goes back to the login form.
		waitUntil(() -> index.findViewById(R.id.et_login_username) != null);
	}
}
