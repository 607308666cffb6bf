/*
 * Settings screen whose layout depends on login state and account type. It handles the push
 * toggle, cache size and cache clearing, the version check, login and logout, and role-specific
 * shortcuts. The push flag and the autologin flag are kept in the "settings" preferences. The
 * cache size is read through a reflected PackageManager call whose observer runs off the UI thread
 * and posts the label update back to the main looper. Clearing the cache uses another reflected
 * call, sized from the data partition's total space. Every clickable row routes to the one onClick
 * switch by view id.
 */
package com.dalralor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.common.Constants;
import com.dalralor.ui.AboutActivity;
import com.dalralor.ui.LoginActivity;
import com.dalralor.ui.MyElectricListActivity;
import com.dalralor.ui.RegisterElectricListActivity;
import com.dalralor.ui.ScanActivity;
import com.dalralor.ui.ViewStoreActivity;
import com.dalralor.utils.UpdateUtils;
import com.sw.core.fragment.base.SuperFragment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 
 * 设置fragment 
 */
public class SettingFragment extends SuperFragment implements View.OnClickListener {
	private  static final int DIALOG_RANGE = 0;
	private View mView;  
	private RelativeLayout pushLl;
	private LinearLayout clearCacheLl;
	private LinearLayout versionLl;
	private TextView aboutTv;
	private CheckBox pushCb;
	private TextView cacheSizeTv;
	private TextView versionTextTv;
	
	/**
	 * Opened in onCreate, which runs before onCreateView, so initData and the click handlers can
	 * use it.
	 */
	private SharedPreferences sharedPreferences;
	
	/**
	 * Filled by PkgSizeObserver from the package stats; all four stay 0 until a successful
	 * callback arrives.
	 */
	public long cacheSize =0;
	public long dataSize =0;
	public long codeSize = 0;
	public long totalSize =0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		// The "settings" file is private to the app and holds "setting_push" and "autologin".
		sharedPreferences =getActivity().getSharedPreferences("settings",  Context.MODE_PRIVATE);
	}
	private LinearLayout myReportedLl; 	//我的上报
	private LinearLayout myRegistedLl;	//我的注册
	private LinearLayout registerElectricLl;	//注册电器
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	 
		// A logged-in user gets a role layout and a logged-out user gets the plain layout with a
		// login button.
		if (((AppApplication)getActivity().getApplication()).isLogin()) {
			// Type 0 uses the user layout, 1 the dealer layout and 2 the company layout; each
			// registers only the rows its layout contains.
			switch (((AppApplication)getActivity().getApplication()).getLoginUser().getAccountType()) {
			case 0:
				mView = inflater.inflate(R.layout.fragment_setting_user, null);
				mView.findViewById(R.id.settings_my_electrics_layout).setOnClickListener(this);
				mView.findViewById(R.id.settings_my_reported_layout).setOnClickListener(this);
				break;
			case 1:		//销售商
				mView = inflater.inflate(R.layout.fragment_setting_dealer, null);
				mView.findViewById(R.id.settings_register_electric_layout).setOnClickListener(this);
				mView.findViewById(R.id.settings_my_registed_layout).setOnClickListener(this);
				mView.findViewById(R.id.settings_my_reported_layout).setOnClickListener(this);
				mView.findViewById(R.id.settings_replace_electric_parts_layout).setOnClickListener(this);
				break;
			case 2:		//厂家
				mView = inflater.inflate(R.layout.fragment_setting_company, null);
				mView.findViewById(R.id.settings_view_stock_layout).setOnClickListener(this);
				mView.findViewById(R.id.settings_my_reported_layout).setOnClickListener(this);
				break;
			}
			((TextView) mView.findViewById(R.id.tv_name)).setText((((AppApplication)getActivity().getApplication()).loginUser.getCheckup()?"":"（未审核）")+
					((AppApplication)getActivity().getApplication()).loginUser.getUsername());
			// Tapping the user header leads to the logout confirmation in onClick.
			mView.findViewById(R.id.rl_user).setOnClickListener(this);
		}else {
			mView = inflater.inflate(R.layout.fragment_setting, null);
			mView.findViewById(R.id.btn_login).setOnClickListener(this);
		}
		// initView looks up shared ids, so whichever layout was inflated must contain the push,
		// cache, version and about views.
		initView();
		initData();
		return mView;
	}
	 
	/**
	 * Binds the views common to every settings layout and routes their clicks to onClick.
	 */
	protected void initView() {
		pushLl = (RelativeLayout) mView.findViewById(R.id.settings_push_layout);
		clearCacheLl = (LinearLayout) mView.findViewById(R.id.settings_clear_cache_layout);
		versionLl = (LinearLayout) mView.findViewById(R.id.settings_version_layout);
		aboutTv = (TextView) mView.findViewById(R.id.settings_about_layout);
		cacheSizeTv = (TextView) mView.findViewById(R.id.settings_cache_size);
		versionTextTv = (TextView) mView.findViewById(R.id.settings_version_text);
		pushCb = (CheckBox) mView.findViewById(R.id.settings_push_cb);
		pushLl.setOnClickListener(this);
		clearCacheLl.setOnClickListener(this);
		versionLl.setOnClickListener(this);
		aboutTv.setOnClickListener(this); 
	}
	 
	protected void initData() {
		 
		// Push defaults to on when the key has never been written.
		boolean isPush = sharedPreferences.getBoolean("setting_push", true);
		pushCb.setChecked(isPush);
		
		versionTextTv.setText("当前版本 v" + ((AppApplication) getActivity().getApplication()).versionName);
		try {
			// The size lookup is asynchronous; if it fails, the exception is printed here and the
			// cache label keeps its layout text.
			queryPacakgeSize(AppApplication.getInstance().packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {  
		case R.id.settings_push_layout: 
			// Flips the checkbox first, then stores its new state, so the saved value always
			// matches what is shown.
			pushCb.setChecked(pushCb.isChecked() ? false : true);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("setting_push", pushCb.isChecked());
			// commit writes synchronously, so the value is on disk before the click returns.
			editor.commit();
			break;
		case R.id.settings_clear_cache_layout:
			// Clearing happens only on the positive button; the negative one just closes the
			// dialog.
			showAlertDialog("温馨提示", "确定要清除缓存吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clear(getActivity());
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break; 
		case R.id.settings_version_layout:
			UpdateUtils.getInstance().checkAppUpdate(getActivity(), true);
			break;
		case R.id.settings_about_layout:
			openActivity(AboutActivity.class);
			break; 
		case R.id.btn_login:
			// onActivityResult takes no action for this request code.
			openActivityForResult(LoginActivity.class, Constants.LOGIN_REQUEST_CODE);
			break;
		case R.id.rl_user:
			// Logout runs only after confirmation; afterwards "autologin" is set to false so the
			// next start does not sign in again.
			showAlertDialog(R.string.tips, R.string.tips_logout, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					((AppApplication)getActivity().getApplication()).logout();
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("autologin", false);
					editor.commit();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); 
				}
			});
			break;
		case R.id.settings_view_stock_layout://查看库存
			openActivity(ViewStoreActivity.class);
			break;
		case R.id.settings_my_reported_layout://我的上报
			// This row shows a toast only and opens no screen.
			showShortToast("我的上报");
			break;
		case R.id.settings_register_electric_layout://注册电器
			Bundle zhuceBundle = new Bundle();
			// Both dealer rows open ScanActivity; the EXT_TO value tells it to register a new
			// electric or to replace a part.
			zhuceBundle.putInt(ScanActivity.EXT_TO, ScanActivity.EXT_TYPE_DEALER_REGISTER);
			openActivity(ScanActivity.class, zhuceBundle);
			break;
		case R.id.settings_replace_electric_parts_layout://替换电器零件
			Bundle bundle = new Bundle();
			bundle.putInt(ScanActivity.EXT_TO, ScanActivity.EXT_TYPE_DEALER_REPLACE);
			openActivity(ScanActivity.class, bundle);
			break;
		case R.id.settings_my_registed_layout://我的注册
			openActivity(RegisterElectricListActivity.class);
			break;
		case R.id.settings_my_electrics_layout://我的电器
			openActivity(MyElectricListActivity.class);
			break;
		}
	}
	 
	/**
	 * Binder callback for the package size query; it may run on a non-UI thread, so view updates
	 * are posted to the main looper.
	 */
	public class PkgSizeObserver extends IPackageStatsObserver.Stub{
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			// pStats is only given when the sizes were read.
			if (!succeeded) {
				return;
			}
			cacheSize = pStats.cacheSize;
			dataSize =pStats.dataSize;
			codeSize = pStats.codeSize;
			// Sum of the three parts, e.g. cache 2048 + data 10000 + code 500 gives 12548 bytes.
			totalSize = cacheSize + dataSize + codeSize;
			// Views may only be changed on the main thread, so the label update is handed to a
			// Handler on the main looper.
			Handler handler =new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					cacheSizeTv.setText("" + formateFileSize(cacheSize));
				}
			});
		}
	}
	/**
	 * Formats bytes as text scaled to units, using the label's context for locale.
	 */
	private String formateFileSize(long size){
		return Formatter.formatFileSize(cacheSizeTv.getContext(), size);
	}
	/**
	 * Requests the size stats for pkgName; the result arrives later in PkgSizeObserver, not as a
	 * return value.
	 */
	public void queryPacakgeSize(String pkgName) throws Exception{
		// A null package name returns quietly without querying.
		if(pkgName == null){
			return;
		}
		PackageManager pm = getActivity().getPackageManager();
		try {
			// The method is looked up by name and signature at run time; if it is not found, an
			// exception is thrown.
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);			
			getPackageSizeInfo.invoke(pm,pkgName,new PkgSizeObserver());
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after printing so the caller in initData sees the failure.
			throw e;
		}
	}
	/**
	 * 获取数据分区总存储空间大小
	 * @return 总大小 ，单位为B
	 */
	private long getEnvironmentSize() {  
		// Measures the data partition, the same storage that app caches live on.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long totalBlocks = stat.getBlockCount();
	    // The block size is held in a long, so the product is computed in long and does not
	    // overflow, e.g. 4096 × 1000000 = 4096000000 bytes.
	    return blockSize * totalBlocks;
	}
	/**
	 * 清除缓存
	 */
	public void clear(final Activity pmcontext){
		try {
			PackageManager pm = pmcontext.getPackageManager();
			// Reflective lookup of the storage-freeing call; any lookup or invoke failure is
			// caught below and printed.
			Method method = pm.getClass().getMethod("freeStorageAndNotify",long.class, IPackageDataObserver.class);
			// Asks for one byte less than the partition's total size, a target the free space
			// cannot reach, so the system frees as much cache as it can; the observer ignores the
			// outcome.
			method.invoke(pm, getEnvironmentSize() - 1,new IPackageDataObserver.Stub() {
				@Override
				public void onRemoveCompleted(final String packageName,
						final boolean succeeded) throws RemoteException {
				}
			});
			// The label is reset right after the request is made, without waiting for the
			// observer.
			cacheSizeTv.setText("0.00 B");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// No request code, including the login one, triggers any action when a result comes back.
		switch (requestCode) {
		case Constants.LOGIN_REQUEST_CODE:
			break;
		default:
			break;
		}
	}

}
