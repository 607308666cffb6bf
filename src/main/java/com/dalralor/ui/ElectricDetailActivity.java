/*
 * Shows one electric vehicle's details for the id passed in the launching intent's extras.
 * loadData requests the record and keeps the entity in data and its pictures in dataList; setData
 * then fills the picture pager, spec text views, rating bar and the HTML remark in the WebView
 * from those fields. The page label shares crtPage with the pager listener, which updates it on
 * each swipe. A button animates the shopping-info panel between its first measured height and 5
 * pixels, and the dealer menu item fetches the dealers for this vehicle and opens a map with them.
 */
package com.dalralor.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalralor.R;
import com.dalralor.adapter.ViewPagerElectricAdapter;
import com.dalralor.api.ElectricApi;
import com.dalralor.entity.ResultDealerListEntity;
import com.dalralor.entity.ResultElectricEntity;
import com.dalralor.entity.ResultElectricListEntity;
import com.dalralor.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sw.core.utils.GsonUtils;
import com.sw.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电动车详细
 * 
 */
public class ElectricDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra keys: EXT_ID selects the record for both the detail and the dealer requests,
	 * while EXT_NAME only gives the title shown until setData replaces it with the product name.
	 */
	public static final String EXT_ID = "ext_id";
	public static final String EXT_NAME = "ext_name";

	/** 编码格式 */
	private final static String encoding = "utf-8";
	/** 网页文件格式 */
	private final static String mimeType = "text/html";

	/**
	 * Replaced, possibly with null, when the detail response arrives; setData and resetPage check
	 * it for null before use.
	 */
	private List<ResultElectricListEntity.ProductPicture> dataList = new ArrayList<ResultElectricListEntity.ProductPicture>();
	private ResultElectricListEntity.Electric data;
	private WebView webView;
	private ViewPager viewPager;
	private ViewPagerElectricAdapter adapter;
	private TextView machineTv; // 电机
	private TextView batteryTv; // 电池
	private TextView pageTv; // 翻页
	private TextView maxSpeedTv; // 最高时速
	private TextView speedLevelTv; // 参考限速
	private TextView priceTv; // 售价(元)
	private RatingBar appraisalRb; // 评价
	private TextView showInfoBtn; // 显示购物信息
	private LinearLayout infoLl; // 购物信息
	private Drawable expandDrawable;
	private Drawable collapseDrawable;

	/**
	 * Zero-based index of the visible picture; it is shown one-based, so index 0 of 4 pictures
	 * reads 1/4.
	 */
	private int crtPage = 0; // 页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_electric_detail);
		// Bounds are set here because setCompoundDrawables draws with the drawable's existing
		// bounds; these two arrows are swapped onto the right of showInfoBtn when an animation
		// ends.
		expandDrawable = this.getResources().getDrawable(
				R.drawable.ic_action_expand);
		expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(),
				expandDrawable.getMinimumHeight());
		collapseDrawable = this.getResources().getDrawable(
				R.drawable.ic_action_collapse);
		collapseDrawable.setBounds(0, 0, collapseDrawable.getMinimumWidth(),
				collapseDrawable.getMinimumHeight());
	}

	@Override
	public void initHeaderView() {
		// Falls back to the app name when the name extra is missing or empty.
		this.setTitle(StringUtils.isEmpty(this.getStringExtra(EXT_NAME)) ? this
				.getString(R.string.app_name) : this.getStringExtra(EXT_NAME));
	}

	@Override
	public void initView() {
		webView = (WebView) this.findViewById(R.id.wv_content);
		webView.getSettings().setUseWideViewPort(true); // 使用页面广角
		webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webView.getSettings().setDefaultTextEncodingName(encoding); // 设置编码默认值
		webView.getSettings().setJavaScriptEnabled(false); // 不支持JS
		webView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);

		viewPager = (ViewPager) this.findViewById(R.id.vp_images);

		machineTv = (TextView) this.findViewById(R.id.tv_machine);
		batteryTv = (TextView) this.findViewById(R.id.tv_battery);
		maxSpeedTv = (TextView) this.findViewById(R.id.tv_maxSpeed);
		speedLevelTv = (TextView) this.findViewById(R.id.tv_speedLevel);
		priceTv = (TextView) this.findViewById(R.id.tv_price);
		appraisalRb = (RatingBar) this.findViewById(R.id.rb_appraisal);
		pageTv = (TextView) this.findViewById(R.id.tv_page);
		infoLl = (LinearLayout) this.findViewById(R.id.ll_info);
		showInfoBtn = (TextView) this.findViewById(R.id.btn_show_info);
		// The shopping-info toggle is the only view routed to onClick.
		showInfoBtn.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// On success, an unparsable response or a missing data object leaves data null, so
		// setData's null check skips every view; a network failure goes to initEmptyView instead.
		ElectricApi.electricDetail(this.getStringExtra(EXT_ID),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						ResultElectricEntity result = parseResult(
								ResultElectricEntity.class, arg0);
						data = (result == null ? null : result.getData());
						dataList = (data != null ? data.getProductPictures()
								: null);

						// The results travel through the data and dataList fields rather than the
						// message, so they must be assigned before this send.
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onFailure(Throwable arg0) {
						initEmptyView();
					}
				});
	}

	@Override
	public void setData() {
		if (data != null) {
			if (dataList != null) {
				resetPage();
				// A fresh adapter is built on each call, and the listener keeps crtPage and the
				// page label in step with swipes.
				adapter = new ViewPagerElectricAdapter(this, dataList);
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(onPageChangeListener);
			}

			this.setTitle(data.getProductionName());
			this.setTextValue(machineTv, data.getProductionMachine());
			this.setTextValue(batteryTv, data.getProductionBattery());
			this.setTextValue(maxSpeedTv, data.getMaxSpeed());
			this.setTextValue(speedLevelTv, data.getSpeedLevel());
			this.setTextValue(priceTv, data.getProductionPrizeZone());
			// An empty appraisal counts as 0, so "" gives no stars and "3.5" gives 3.5; a
			// non-numeric string makes parseDouble throw NumberFormatException.
			Double appraisal = Double
					.parseDouble(StringUtils.isEmpty(data.getAppraisal()) ? "0"
							: data.getAppraisal());
			appraisalRb.setRating(appraisal.floatValue());
			if (dataList != null) {
				this.setTextValue(pageTv, (crtPage + 1) + "/" + dataList.size());
			}
			// The remark is HTML rendered against a fixed base URL, so relative links and images
			// in it resolve against that host; JavaScript stays off as set in initView.
			webView.loadDataWithBaseURL("http://www.sample-site.example",
					data.getProductionRemark(), mimeType, encoding, null);
		}
	}

	/**
	 * 设置页码
	 * 
	 */
	protected void resetPage() {
		// Writes the one-based page label, e.g. crtPage 2 with 5 pictures gives 3/5; does nothing
		// before pictures are loaded.
		if (dataList != null) {
			this.setTextValue(pageTv, (crtPage + 1) + "/" + dataList.size());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true, so every item counts as handled, including ones not matched here.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.closeActivity();
			break;
		case R.id.action_dealer:
			// Dealers are fetched each time the item is chosen; each becomes a map of coordinates,
			// a multi-line label with address and phone, and type dealer, and the list is handed
			// to MapActivity as JSON.
			ElectricApi.electricDealerList(this.getStringExtra(EXT_ID),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String arg0) {
							final ResultDealerListEntity result = parseResult(
									ResultDealerListEntity.class, arg0);
							final ResultDealerListEntity.DealerList list = (result == null ? null
									: result.getData());
							if (list != null) {
								List<ResultDealerListEntity.Dealer> resultDataList = list.getList();
								final List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
								for (ResultDealerListEntity.Dealer entity : resultDataList) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("latitude", entity.getLatitude());
									map.put("longitude", entity.getLongitude());
									map.put("name", entity.getName() + "\n地址："
											+ entity.getFullAddress() + "\n电话："
											+ entity.getTelephone());
									map.put("type", "dealer");
									dataList.add(map);
								}

								// Posting defers the toast or the activity launch to a later pass
								// of the current thread's looper.
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										// This dataList is the local dealer list, not the picture
										// field; an empty list shows a toast instead of opening an
										// empty map.
										if (dataList == null
												|| dataList.size() == 0) {
											showShortToast("没有找到正在销售此车的经销商");
										} else {
											Bundle bundle = new Bundle();
											bundle.putString("data_list_json",
													GsonUtils.getInstance()
															.toJson(dataList));
											// FLAG_ACTIVITY_SINGLE_TOP reuses a MapActivity
											// already on top of the stack instead of stacking
											// another.
											openActivity(MapActivity.class,
													bundle,
													Intent.FLAG_ACTIVITY_SINGLE_TOP);
										}
									}
								});
							} else {
								// A missing or unparsable dealer response falls back to
								// initEmptyView, the same path as a failed detail load.
								initEmptyView();
							}
						}
					});
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.dealer, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_show_info:
			ValueAnimator va = null;

			// The panel's height is captured only on the first click and reused as the expanded
			// height for all later animations, so the panel must be fully expanded at that moment.
			if (infoLl.getTag() == null) {
				infoLl.setTag(infoLl.getHeight());
			}

			// 未设置标记时信息区为展开状态，点击后收起
			if (showInfoBtn.getTag() != null && !(Boolean) showInfoBtn.getTag()) {
				// A false tag means collapsed: expand from 5 pixels up to the stored height, e.g.
				// 5 to 320 over 500 ms.
				va = ValueAnimator.ofInt(5, (Integer) infoLl.getTag());

				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						// Each frame writes the height into the layout params and requests layout,
						// since changing the params alone does not re-measure the view.
						infoLl.getLayoutParams().height = (Integer) animator
								.getAnimatedValue();
						infoLl.requestLayout();
					}
				});

				va.addListener(new Animator.AnimatorListener() {
					public void onAnimationStart(Animator arg0) {
					}

					public void onAnimationRepeat(Animator arg0) {
					}

					// The arrow flips only once the animation finishes.
					public void onAnimationEnd(Animator arg0) {
						showInfoBtn.setCompoundDrawables(null, null,
								collapseDrawable, null);
					}

					public void onAnimationCancel(Animator arg0) {
					}
				});

				va.setDuration(500).start();
				// The tag flips as soon as the animation starts, so a click mid-animation runs the
				// opposite animation from the stored height or from 5, not from the current
				// height.
				showInfoBtn.setTag(true);
			} else {
				// A null or true tag means expanded: collapse from the stored height down to 5
				// pixels rather than 0.
				va = ValueAnimator.ofInt((Integer) infoLl.getTag(), 5);

				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						infoLl.getLayoutParams().height = (Integer) animator
								.getAnimatedValue();
						infoLl.requestLayout();
					}
				});

				va.addListener(new Animator.AnimatorListener() {
					public void onAnimationStart(Animator arg0) {
					}

					public void onAnimationRepeat(Animator arg0) {
					}

					public void onAnimationEnd(Animator arg0) {
						showInfoBtn.setCompoundDrawables(null, null,
								expandDrawable, null);
					}

					public void onAnimationCancel(Animator arg0) {
					}
				});

				va.setDuration(500).start();
				showInfoBtn.setTag(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 页面改变通知
	 * 
	 */
	protected ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			// Stores the selected index before resetPage formats it.
			crtPage = arg0;
			resetPage();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
}
