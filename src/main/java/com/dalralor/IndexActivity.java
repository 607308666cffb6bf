/*
 * Main screen that shows one fragment at a time in content_frame. The bottom radio tabs and the
 * side ListView both call switchContent, which replaces whatever fragment is shown. Choosing a
 * side item clears the tab selection with the listener detached, so that clearing does not feed
 * back into onCheckedChanged. The scan item opens a separate activity instead and leaves the tabs
 * untouched.
 */
package com.dalralor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalralor.adapter.ListViewNavAdapter;
import com.dalralor.fragment.DealerFragment;
import com.dalralor.fragment.ElectricFragment;
import com.dalralor.fragment.FastChargingPointFragment;
import com.dalralor.fragment.FixFragment;
import com.dalralor.fragment.IndexFragment;
import com.dalralor.fragment.SettingFragment;
import com.dalralor.ui.ScanActivity;

/**
 * 主页: 底部四个标签(首页、推荐、我的、更多)和左侧七个图标的导航条, 中间显示当前的Fragment
 */
public class IndexActivity extends ActionBarActivity implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Kept as a field so onItemClick can clear the tab selection after showing a side page.
	 */
	private RadioGroup tabRg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		ListView navLv = (ListView) findViewById(R.id.lv_nav);
		navLv.setAdapter(new ListViewNavAdapter(this));
		navLv.setOnItemClickListener(this);

		tabRg = (RadioGroup) findViewById(R.id.rg_tab);
		tabRg.setOnCheckedChangeListener(this);
		// Only on first creation; after recreation the fragment manager brings back the shown
		// fragment, and checking home again would replace it.
		if (savedInstanceState == null) {
			// RadioGroup.check() would report the change twice and build Home twice
			((RadioButton) findViewById(R.id.rb_tab_home)).setChecked(true);
		}
	}

	/**
	 * 替换中间显示的Fragment
	 */
	public void switchContent(Fragment fragment) {
		// replace removes whatever fragment is in content_frame, so only one is ever shown.
		// Nothing is added to the back stack, so Back leaves the activity rather than returning to
		// the previous page.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, including the -1 a cleared group reports, matches no case and leaves the
		// content unchanged.
		switch (checkedId) {
			case R.id.rb_tab_home:
				switchContent(new HomeFragment());
				break;
			case R.id.rb_tab_seller:
				switchContent(new SellerFragment());
				break;
			case R.id.rb_tab_my:
				switchContent(new MyFragment());
				break;
			case R.id.rb_tab_more:
				switchContent(new MoreFragment());
				break;
		}
	}

	/**
	 * 导航条, 顺序与ListViewNavAdapter一致: 首页、经销商、充电、维修、电动车、扫描、设置
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions must match the adapter order; for example position 5 opens ScanActivity and
		// returns early, so the current tab stays checked.
		switch (position) {
			case 0:
				switchContent(new IndexFragment());
				break;
			case 1:
				switchContent(new DealerFragment());
				break;
			case 2:
				switchContent(new FastChargingPointFragment());
				break;
			case 3:
				switchContent(new FixFragment());
				break;
			case 4:
				switchContent(new ElectricFragment());
				break;
			case 5:
				startActivity(new Intent(this, ScanActivity.class));
				return;
			case 6:
				switchContent(new SettingFragment());
				break;
		}
		// 导航条的页面不属于任何标签
		tabRg.setOnCheckedChangeListener(null);
		tabRg.clearCheck();
		tabRg.setOnCheckedChangeListener(this);
	}
}
