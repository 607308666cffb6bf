/*
 * Lets the user report a dealer, repair point or fast-charge point through a form, a logo image
 * and location fields that fill themselves in. On start, setData attaches MyLocationListenner to
 * the application's shared LocationClient, and the first fix writes the coordinates, province,
 * city, district and street address into the form. Taps on the type fields and the logo go through
 * onCreateDialog: the type dialogs set both the shown text and a code field, and the image dialog
 * sets imageUri. onActivityResult then reads imageUri to set mLogoFile. On submit the form is
 * checked by valid(), confirmed, packed by getEntity, sent with UserApi.reportDealer, and on
 * success DealerDetailActivity is opened.
 */
package com.dalralor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.UserApi;
import com.dalralor.entity.ResultEntity;
import com.dalralor.entity.ResultReportDealerEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sw.core.ui.base.SuperActivity;
import com.sw.core.utils.StringUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description:上报经销商界面
 *
 */
public class ReportActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * Each request code is passed to startActivityForResult and matched in onActivityResult; a
	 * REQUEST_PHOTO result starts a crop, which comes back as REQUEST_CROP_PICTURE.
	 */
	private static final int REQUEST_SELECT = 1;
	private static final int REQUEST_PHOTO = 2;// 拍照
	private static final int REQUEST_CROP_PICTURE = 3;// 截图
	
	private ActionBar mActionBar;
	private ImageView mDealerLogoIv;
	private EditText mDealerNameEt;
	private EditText mStoreTypeNameEt;
	private EditText mDealerTypeNameEt;
	private EditText mDealerAddressEt;
	private EditText mLinkNameEt;// 联系人
	private EditText mTelephoneEt;// 固定电话
	private EditText mMobileEt;// 手机号
	private EditText mIntroductionEt;// 简介
	private EditText mLongitudeEt;// 所在经度
	private EditText mLatitudeEt;// 所在纬度
	private EditText mProvinceEt;// 省份
	private EditText mCityEt;// 城市
	private EditText mDistrictEt;// 县（区）
	private TextView mResetTv;
	private TextView mNextTv;

	/**
	 * Set only in onActivityResult, once the file at imageUri is found to exist. onReset clears
	 * it, and valid() refuses to submit while it is null.
	 */
	private File mLogoFile;// logo logo图片文件
	/**
	 * Holds the code chosen in the store-type dialog ("1", "2" or "4"), not the shown label. It
	 * stays null until a choice is made, and getEntity sends it as it is.
	 */
	private String mStoreType;
	private String mDealerType;

	/**
	 * Ids that onClick passes straight to onCreateDialog, which builds a new dialog on every tap.
	 */
	private static final int DIALOG_CHOOSE = 0;
	private static final int DIALOG_TYPE = 1;
	private static final int DIALOG_STORE_TYPE = 2;
	/**
	 * Assigned in onCreate; the image dialog is not built while it is null.
	 */
	private Context context;
	
	/** 获取当前位置 **/
	public LocationClient mLocClient = null;
	/**
	 * The same instance is registered in setData and unregistered in onDestroy, so the right
	 * listener is removed from the shared client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * File URI for the next logo image. It is set when an item in the image dialog is picked,
	 * before the picker or camera starts, and read again in onActivityResult.
	 */
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_dealer);
		
		context = this;

		// Views must be looked up before setData, because a location fix can write into these edit
		// texts.
		initView();
		setData();
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		setTitle("上报经销商/维修点/快充点");
		mActionBar = getSupportActionBar();
		mActionBar.setHomeButtonEnabled(true);// 设置此图标是否可以点击
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);// 设置模式

		mDealerNameEt = (EditText) findViewById(R.id.et_report_dealerName);
		mStoreTypeNameEt = (EditText) findViewById(R.id.et_report_storeTypeName);
		// The type fields are edit texts, but a tap on them opens a choice dialog; their text is
		// what valid() checks.
		mStoreTypeNameEt.setOnClickListener(this);
		mDealerAddressEt = (EditText) findViewById(R.id.et_report_dealerAddress);
		mDealerTypeNameEt = (EditText) findViewById(R.id.et_report_dealerTypeName);
		mLinkNameEt = (EditText) findViewById(R.id.et_report_linkName);
		mTelephoneEt = (EditText) findViewById(R.id.et_report_telephone);
		mMobileEt = (EditText) findViewById(R.id.et_report_mobile);
		mIntroductionEt = (EditText) findViewById(R.id.et_report_introduction);
		mDealerLogoIv = (ImageView) findViewById(R.id.iv_report_logo);
		mDealerLogoIv.setOnClickListener(this);
		mLongitudeEt = (EditText) findViewById(R.id.et_report_longitude);
		mLatitudeEt = (EditText) findViewById(R.id.et_report_latitude);
		mProvinceEt = (EditText) findViewById(R.id.et_report_province);
		mCityEt = (EditText) findViewById(R.id.et_report_city);
		mDistrictEt = (EditText) findViewById(R.id.et_report_district);

		mResetTv = (TextView) findViewById(R.id.btn_report_reset);
		mNextTv = (TextView) findViewById(R.id.btn_report_submit);
		
		mResetTv.setOnClickListener(this);
		mNextTv.setOnClickListener(this);
		mDealerTypeNameEt.setOnClickListener(this);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// The client is owned by AppApplication. A fix is requested only if start() left it
		// running, and results arrive later in MyLocationListenner.
		mLocClient = ((AppApplication) getApplication()).mLocationClient;
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		mLocClient.start();
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.requestLocation();
		else
			Log.d("LocSDK3", "locClient is null or not started");
	}
	
	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		Dialog dialog;

		switch (v.getId()) {
		case R.id.iv_report_logo:
			dialog = onCreateDialog(DIALOG_CHOOSE);
			dialog.show();
			break;
		case R.id.et_report_storeTypeName:
			dialog = onCreateDialog(DIALOG_STORE_TYPE);
			dialog.show();
			break;
		case R.id.et_report_dealerTypeName:
			dialog = onCreateDialog(DIALOG_TYPE);
			dialog.show();
			break;
		case R.id.btn_report_reset:
			onReset();
			break;
		case R.id.btn_report_submit:
			onSubmit();
			break;
		}
	}

	/**
	 * 提交上报信息到服务器
	 */
	private void onSubmit() {
		// valid() shows its own toast naming the first missing item.
		if (!valid())
			return;

		// Submission takes two steps. The confirmation's positive button shows a tip dialog that
		// an outside touch cannot close, then posts the report.
		showAlertDialog(
				"温馨提示",
				"上报经销商需2到14个工作日进行审核，审核结果可在【我的经销商】中查看，是否提交？",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Kept final so each response path can dismiss it: a parse error, a failed
						// status, success, or a network failure.
						final AlertDialog alertDialog = showAlertDialog(
								R.string.tips, R.string.tips_report);
						alertDialog.setCanceledOnTouchOutside(false);

						UserApi.reportDealer(
								((AppApplication) getApplication()).loginUser,
								getEntity(),
								new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(String content) {
										// When the reply does not parse as a report result, it is
										// parsed again as a plain ResultEntity, and its info is
										// toasted only when the status is 0.
										ResultReportDealerEntity result = parseResult(
												ResultReportDealerEntity.class,
												content, false);
										if (null == result) {// 出错
											alertDialog.dismiss();
											ResultEntity res = parseResult(
													ResultEntity.class, content);
											if (null != res
													&& res.getStatus() == 0) {
												showShortToast(res.getInfo());
											}
											return;
										}
										// The server answered but reported a failure, so its
										// message is shown and the form is kept.
										if (result.failed()) {
											alertDialog.dismiss();
											showShortToast(result.getInfo());
											return;
										}

										// On success the tip dialog is closed after the detail
										// screen has been opened.
										showLongToast(result.getInfo());
										Bundle bundle = new Bundle();
										// The detail screen reads the reported dealer's id and name (its title) from the answer.
										bundle.putString(DealerDetailActivity.EXT_ID, result.getData().getId());
										bundle.putString(DealerDetailActivity.EXT_NAME, result.getData().getDealersName());
										openActivity(DealerDetailActivity.class, bundle);
										alertDialog.dismiss();
									}

									@Override
									public void onFailure(Throwable error) {
										showShortToast(R.string.connect_fail);
										alertDialog.dismiss();
									}
								});
						// Closes the confirmation as soon as the request is sent; the reply is
						// handled later in the handler above.
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}); 
	}

	private ResultReportDealerEntity.ReportDealer getEntity() {
		// Appending "" turns each Editable into a String, so an empty field is sent as an empty
		// string. Latitude and longitude are sent as the text the location listener wrote.
		ResultReportDealerEntity.ReportDealer entity = new ResultReportDealerEntity.ReportDealer();
		entity.setLogoFile(mLogoFile);
		entity.setDealersName(mDealerNameEt.getText() + "");
		entity.setStoreType(mStoreType);
		entity.setDealersType(mDealerType);
		entity.setDealersProvince(mProvinceEt.getText() + "");
		entity.setDealersCity(mCityEt.getText() + "");
		entity.setDealersCounty(mDistrictEt.getText() + "");
		entity.setDealersAddress(mDealerAddressEt.getText() + "");
		entity.setDealersLatitude(mLatitudeEt.getText() + "");
		entity.setDealersLongitude(mLongitudeEt.getText() + "");
		entity.setDealersLinkName(mLinkNameEt.getText() + "");
		entity.setDealersTelephone(mTelephoneEt.getText() + "");
		entity.setDealersLinkMobile(mMobileEt.getText() + "");
		entity.setDealersIntroduction(mIntroductionEt.getText() + "");
		return entity;
	}

	/*
	 * 数据有效验证: 名称、分类、经销商类型、地址、联系电话 (固定电话或手机) 和 logo 都要有, 缺的一项提示出来;
	 * 分类和类型看所显示的选择 (重置只清空显示)
	 */
	private boolean valid() {
		// Only the first missing item is reported. For example, with a name but no category the
		// toast is "请选择分类", whatever else is missing. Either a landline or a mobile number is
		// enough.
		String missing = null;
		if (StringUtils.isEmpty(mDealerNameEt.getText() + ""))
			missing = "请填写名称";
		else if (StringUtils.isEmpty(mStoreTypeNameEt.getText() + ""))
			missing = "请选择分类";
		else if (StringUtils.isEmpty(mDealerTypeNameEt.getText() + ""))
			missing = "请选择经销商类型";
		else if (StringUtils.isEmpty(mDealerAddressEt.getText() + ""))
			missing = "请填写地址";
		else if (StringUtils.isEmpty(mTelephoneEt.getText() + "") && StringUtils.isEmpty(mMobileEt.getText() + ""))
			missing = "请填写电话或手机";
		else if (mLogoFile == null)
			missing = "请上传经销商图片";
		if (missing != null) {
			showShortToast(missing);
			return false;
		}
		return true;
	}
	
	/**
	 * 重置
	 */
	private void onReset() {
		// Restores the placeholder image and drops the chosen logo file. Address, coordinates and
		// region are not cleared here, because the location request below fills them in again.
		mDealerLogoIv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_new_picture));
		mLogoFile = null;
		mDealerNameEt.setText("");
		mStoreTypeNameEt.setText("");
		mDealerTypeNameEt.setText("");
		mLinkNameEt.setText("");
		mTelephoneEt.setText("");
		mMobileEt.setText("");
		mIntroductionEt.setText("");
		
		// The listener stops the client after each fix, so it must be started again before a new
		// fix can be requested.
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
		}
		showShortToast("定位中...");
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.requestLocation();
		else
			Log.d("LocSDK3", "locClient is null or not started");
	}

	/**
	 * 弹出菜单框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		String[] items;
		Dialog dialog = null;

		switch (id) {
		// 选择
		case DIALOG_CHOOSE:
			if (context == null)
				return dialog;
			final String[] modes = { "相册", "拍照" };
			AlertDialog.Builder modeBuilder = new AlertDialog.Builder(context);
			modeBuilder.setTitle("上传经销商图片");
			modeBuilder.setItems(modes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Images go to a "ddc110" folder under the public DCIM directory. mkdir
					// creates only that last folder.
					String sdPath = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+ "/ddc110";
					File destDir = new File(sdPath);
					if (!destDir.exists()) {
						destDir.mkdir();
					}

					// The file name has a timestamp that goes down to the second, so two picks
					// within the same second reuse one file name.
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					File newImage = new File(sdPath
							, "/IMG_" + dateFormat.format(new Date())
							+ ".jpg");// new Date()为获取当前系统时间
					// Set before branching, so the gallery and camera paths both write to the file
					// and onActivityResult reads it back.
					imageUri = Uri.fromFile(newImage);
					
					switch (which) {
					case 0:
						// The gallery picker is asked to crop to a 2:1 ratio at 600x300 and write
						// the result to imageUri instead of returning a bitmap. The result is then
						// read straight from that file under REQUEST_SELECT.
						Intent selectIntent = new Intent(
								Intent.ACTION_GET_CONTENT, null);
						selectIntent.setType("image/*");
						// 可裁减
						selectIntent.putExtra("crop", "true");
						// 设置宽高比例
						selectIntent.putExtra("aspectX", 2);
						selectIntent.putExtra("aspectY", 1);
						// 设置输出图片的宽度
						selectIntent.putExtra("outputX", 600);
						// 输出图片的高度
						selectIntent.putExtra("outputY", 300);
						selectIntent.putExtra("scale", true);
						selectIntent.putExtra("return-data", false);
						// 将输出图片的保存到uri
						selectIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						selectIntent.putExtra("orientation", 0);
						selectIntent.putExtra("outputFormat",
								Bitmap.CompressFormat.JPEG.toString());
						selectIntent.putExtra("noFaceDetection", true);
						startActivityForResult(selectIntent, REQUEST_SELECT);
						break;
					case 1:
						// The camera is used only when external storage is mounted; otherwise a
						// toast says there is no memory card.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							Intent captureIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							context.getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new ContentValues());
							// The camera writes the full photo to imageUri, and the REQUEST_PHOTO
							// result then sends it to the crop step.
							captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							startActivityForResult(captureIntent, REQUEST_PHOTO);
						} else {
							Toast.makeText(context, "内存卡不存在",
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
			});
			dialog = modeBuilder.create();
			break;

		// 经销商类型
		case DIALOG_TYPE:
			// The dealer-type code is 2 raised to the item index, as a string: index 2
			// ("整车+配件经销商") gives "4", and index 6 gives "64".
			items = new String[] { "整车经销商", "配件经销商", "整车+配件经销商", "二手车经销商",
					"整车+二手经销商", "配件+二手经销商", "整车+配件+二手车经销商" };
			final String[] dealerTypeItems = items;
			AlertDialog.Builder dealerTypeBuilder = new AlertDialog.Builder(context);
			dealerTypeBuilder.setTitle("经销商类型");
			dealerTypeBuilder.setItems(dealerTypeItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String newValue = dealerTypeItems[which];
					setTextValue(R.id.et_report_dealerTypeName, newValue);
					switch (which) {
					case 0:
						mDealerType = "1";
						break;
					case 1:
						mDealerType = "2";
						break;
					case 2:
						mDealerType = "4";
						break;
					case 3:
						mDealerType = "8";
						break;
					case 4:
						mDealerType = "16";
						break;
					case 5:
						mDealerType = "32";
						break;
					case 6:
						mDealerType = "64";
						break;
					}
				}
			});
			dialog = dealerTypeBuilder.create();
			break;

		case DIALOG_STORE_TYPE:
			// The shown label goes into the field, and the code goes into mStoreType for
			// getEntity.
			items = new String[] { "经销商", "快充点", "维修点" };
			final String[] storeTypeItems = items;
			AlertDialog.Builder storeTypeBuilder = new AlertDialog.Builder(context);
			storeTypeBuilder.setTitle("经销商分类");
			storeTypeBuilder.setItems(storeTypeItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String newValue = storeTypeItems[which];
					setTextValue(R.id.et_report_storeTypeName, newValue);
					// 类型：1 经销商；2 快充点；4 维修点
					switch (which) {
					case 0:
						mStoreType = "1";
						break;
					case 1:
						mStoreType = "2";
						break;
					case 2:
						mStoreType = "4";
						break;
					}
				}
			});
			dialog = storeTypeBuilder.create();
			break;
		default:
			break;
		}
		// Outside touches close whichever dialog was built above.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 设置弹出框结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are used; a cancelled result only deletes the file at imageUri.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SELECT) {
				if (imageUri == null) {
					Toast.makeText(context, "操作失败",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// Turns the file: URI back into a File. Checking that it exists shows
						// whether the picker or crop really wrote its output there.
						File mFile = new File(new URI("" + imageUri));
						if (null != mFile && mFile.exists()) {
							// logo上传
							mLogoFile = new File(new URI("" + imageUri));
							ImageLoader.getInstance().displayImage("" + imageUri,
									mDealerLogoIv);
						} else {
							Toast.makeText(context, "图片格式不正确",
									Toast.LENGTH_SHORT).show();
						}
					} catch (URISyntaxException e) {
						Toast.makeText(context, "操作失败",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}

				}
				
			} else if (requestCode == REQUEST_PHOTO) {
				if (imageUri == null) {
					Toast.makeText(context, "操作失败",
							Toast.LENGTH_SHORT).show();
				} else {
					// The photo is not used directly: the crop reads and writes the same URI, so
					// the cropped 600x300 image replaces the photo.
					cropImageUri(imageUri,
							600,
							300, requestCode);
				}
			} else if (requestCode == REQUEST_CROP_PICTURE) {
				if (imageUri == null) {
					Toast.makeText(context, "操作失败",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						File mFile = new File(new URI("" + imageUri));
						if (null != mFile && mFile.exists()) {
							// logo上传
							mLogoFile = new File(new URI("" + imageUri));
							ImageLoader.getInstance().displayImage("" + imageUri,
									mDealerLogoIv);
						} else {
							Toast.makeText(context, "图片格式不正确",
									Toast.LENGTH_SHORT).show();
						}
					} catch (URISyntaxException e) {
						Toast.makeText(context, "操作失败",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}
		} else if (resultCode == RESULT_CANCELED && imageUri != null) {
			try {
				File mFile = new File(new URI("" + imageUri));
				if (null != mFile && mFile.exists()) {
					mFile.delete();
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 裁剪图片
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// An external crop activity handles this action. Its input and output are the same URI,
		// and its result comes back as REQUEST_CROP_PICTURE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUEST_CROP_PICTURE);

	}
	
	@Override
	public void onDestroy() {
		// The client belongs to the application and is shared, so this screen's listener is
		// removed and the client stopped before the activity is torn down.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 获取当前位置 百度地图
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix leaves the form as it is.
			if (location == null)
				return;
			// Receive Location
			if (location != null) {
				// Coordinates are doubles turned into text. The street and its number are joined,
				// and a null part counts as empty.
				mLatitudeEt.setText(location.getLatitude() + ""); // 纬度
				mLongitudeEt.setText(location.getLongitude() + ""); // 经度
				mProvinceEt.setText(location.getProvince()); // 省份
				mCityEt.setText(location.getCity()); // 当前城市
				mDistrictEt.setText(location.getDistrict()); // 县（区）
				mDealerAddressEt.setText((location.getStreet() == null ? "" : location.getStreet()) 
						+ (location.getStreetNumber() == null ? "" : location.getStreetNumber())); // 街道及门牌号
				// Stopping after the first fix stops later fixes from overwriting what the user
				// edits; onReset starts the client again.
				mLocClient.stop(); // 获取到当前位置之后关闭定位
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
