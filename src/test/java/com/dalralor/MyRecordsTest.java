/*
 * Logs in as the seed user through the My tab and walks that user's records: adding a bike,
 * viewing and deleting one, and four record lists. loginAsUser leaves the index on the logged-in
 * My page, whose rows open each record screen. next asserts the class of the activity that a
 * screen started last and builds it from that intent. check opens one record list, waits for
 * expected texts and counts its rows without header and footer.
 */
package com.dalralor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalralor.entity.ResultMyElectricEntity.MyElectric;
import com.dalralor.ui.AddMyElectricActivity;
import com.dalralor.ui.MyElectricDetailActivity;
import com.dalralor.ui.MyElectricListActivity;
import com.dalralor.ui.MyLostCarActivity;
import com.dalralor.ui.MyPickCarActivity;
import com.dalralor.ui.MySecondCarActivity;
import com.dalralor.ui.MyWantCarActivity;
import com.dalralor.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seed user's own records, reached from the My tab. */
public class MyRecordsTest extends StubServerTestCase {

	/** Logs in as the seed user through the My tab's form. */
	static IndexActivity loginAsUser() {
		final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Home's answer comes first, so only the next screen's requests are pending
		final ViewGroup company = (ViewGroup) index.findViewById(R.id.gv_company);
		waitUntil(() -> company.getChildCount() > 0);
		((RadioButton) index.findViewById(R.id.rb_tab_my)).performClick();
		// The login form exists only after the tab switch has added it.
		waitUntil(() -> index.findViewById(R.id.et_login_username) != null);
		((EditText) index.findViewById(R.id.et_login_username)).setText("user");
		((EditText) index.findViewById(R.id.et_login_password)).setText("123456");
		index.findViewById(R.id.btn_submit).performClick();
		// This row appears only on the logged-in My page, so it marks a finished login.
		waitUntil(() -> index.findViewById(R.id.settings_my_electrics_layout) != null);
		return index;
	}

	/** The activity that {@code from} started last, of the given type, built from its intent. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early when the tap opened a different screen than the test expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	static List<String> texts(View view) {
		return HomeTest.texts(view, new ArrayList<String>());
	}

	@Test
	public void addBikeOpensItsDetailAndDuplicateIsRefused() {
		IndexActivity index = loginAsUser();
		index.findViewById(R.id.settings_my_electrics_layout).performClick();
		MyElectricListActivity list = next(index, MyElectricListActivity.class).get();
		shadowOf(list).clickMenuItem(R.id.action_add_electric_scan);
		// The scan entry starts its screen with ext_to set to 1.
		assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("ext_to", 0));

		shadowOf(list).clickMenuItem(R.id.action_add_electric_manual);
		final AddMyElectricActivity add = next(list, AddMyElectricActivity.class).get();
		((EditText) add.findViewById(R.id.et_machine)).setText("M24000001");
		add.findViewById(R.id.btn_submit).performClick();
		// This machine number is already on the user's list, so the add is refused with a toast
		// and no detail opens.
		waitUntil(() -> "已添加过该电动车".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(add).getNextStartedActivity());

		((EditText) add.findViewById(R.id.et_machine)).setText("M24000002");
		((EditText) add.findViewById(R.id.et_frame)).setText("F24000002");
		add.findViewById(R.id.btn_submit).performClick();
		// A successful add finishes the form and starts the new bike's detail.
		waitUntil(() -> add.isFinishing());
		final MyElectricDetailActivity detail = next(add, MyElectricDetailActivity.class).get();
		waitUntil(() -> "M24000002".equals(((TextView) detail.findViewById(R.id.tv_machine)).getText().toString()));
		// The new bike comes back registered, so its registration block and dealer are shown.
		assertEquals("已注册", ((TextView) detail.findViewById(R.id.tv_registerState)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_registerInfo).getVisibility());
		assertEquals("北京朝阳安骑电动车专卖店", ((TextView) detail.findViewById(R.id.tv_dealerName)).getText().toString());
		assertEquals("http://d.bikeshop.example:8080/EB20240002", shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	@Test
	public void myBikesViewAndDelete() {
		IndexActivity index = loginAsUser();
		index.findViewById(R.id.settings_my_electrics_layout).performClick();
		final MyElectricListActivity list = next(index, MyElectricListActivity.class).get();
		final ListView lv = (ListView) list.findViewById(R.id.lv_list);
		waitUntil(() -> texts(lv).contains("M24000020"));
		// The count is kept so that the reload after the delete can be checked to hold exactly one
		// row fewer.
		int count = lv.getAdapter().getCount();
		int row = 0;
		// The row is found by machine number rather than by a fixed position.
		while (!"M24000020".equals(((MyElectric) lv.getItemAtPosition(row)).getMachine())) {
			row++;
		}

		// long press, 查看: the unregistered bike shows no registration block
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row), row, 0);
		// Context item id 0 is 查看 and id 1 is 删除.
		list.onContextItemSelected(new RoboMenuItem(0));
		final MyElectricDetailActivity detail = next(list, MyElectricDetailActivity.class).get();
		waitUntil(() -> "未注册".equals(((TextView) detail.findViewById(R.id.tv_registerState)).getText().toString()));
		assertEquals("M24000020", ((TextView) detail.findViewById(R.id.tv_machine)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_registerInfo).getVisibility());

		// long press, 删除, confirm: the list reloads without it
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row), row, 0);
		list.onContextItemSelected(new RoboMenuItem(1));
		// The delete runs only after the confirm dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The list is looked up again, since it reloads after the delete.
		waitUntil(() -> ((ListView) list.findViewById(R.id.lv_list)).getAdapter().getCount() == count - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(list.findViewById(R.id.lv_list)).contains("M24000020"));
	}

	/** Each record list shows the user's own rows; the wanted list shows wanted bikes, not second-hand ones. */
	@Test
	public void recordLists() {
		IndexActivity index = loginAsUser();
		// Lost bikes: two rows, among them the two brands given.
		XListView lost = check(index, R.id.settings_my_lostcar_layout, MyLostCarActivity.class, 2, "安骑", "驰悦");
		// one page only: asking for more tells there is no more and stops asking
		loadMore(lost);
		// A single page, so the first load-more already reports no_more.
		assertEquals(index.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
		assertFalse(lost.getPullLoadEnable());
		check(index, R.id.settings_my_pickcar_layout, MyPickCarActivity.class, 2, "博行", "电动三轮车");
		// Second-hand bikes: three rows showing the brand and two prices.
		check(index, R.id.settings_my_secendcar_layout, MySecondCarActivity.class, 3, "冠途", "2600", "1500");
		check(index, R.id.settings_my_want_layout, MyWantCarActivity.class, 2, "风禾", "皓驰", "5000");
	}

	private XListView check(IndexActivity index, int row, Class<? extends Activity> type, int rows, String... shown) {
		index.findViewById(row).performClick();
		final XListView lv = (XListView) next(index, type).get().findViewById(R.id.lv_listview);
		waitUntil(() -> texts(lv).containsAll(Arrays.asList(shown)));
		// Header and footer views are subtracted, so rows counts only records.
		assertEquals(rows, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		return lv;
	}
}
