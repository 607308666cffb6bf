/*
 * Scans a barcode with the camera and routes the decoded text to a follow-up screen chosen by the
 * int extra under EXT_TO. On resume the camera opens through CameraManager, either at once or
 * after the surface callback fires, and a CaptureActivityHandler is created to drive decoding. The
 * handler reports back through handleDecode, which beeps and vibrates, then either queries UserApi
 * or rewrites the text, and opens the next screen. Most paths then close this activity. onPause
 * stops the handler before closing the camera driver; onDestroy releases the inactivity timer and
 * the beep player.
 */
package com.dalralor.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralor.AppApplication;
import com.dalralor.R;
import com.dalralor.api.UserApi;
import com.dalralor.decoding.CaptureActivityHandler;
import com.dalralor.entity.ResultMyElectricEntity;
import com.dalralor.entity.ResultRegisterElectricEntity;
import com.dalralor.entity.ResultRegisterElectricListEntity;
import com.dalralor.entity.ResultScanElectricDetailEntity;
import com.dalralor.widget.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sw.core.camera.CameraManager;
import com.sw.core.decoding.InactivityTimer;
import com.sw.core.ui.base.SuperActivity;
import com.sw.core.utils.StringUtils;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera and does the actual scanning. It draws a
 * viewfinder to help the user place the barcode correctly, and then overlays
 * the result when a scan is successful.
 * 
 * @see CaptureActivityHandler
 */
@SuppressWarnings("deprecation")
public class ScanActivity extends SuperActivity implements SurfaceHolder.Callback, View.OnClickListener {
	
	/**
	 * Exists only while the camera driver is open: it is built in initCamera after openDriver
	 * succeeds and set back to null in onPause, so getHandler can return null.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Records whether the preview surface currently exists, so onResume knows whether
	 * surfaceCreated will still arrive to open the camera.
	 */
	private boolean hasSurface;
	/**
	 * decodeFormats and characterSet are reset to null on every resume and passed unchanged into
	 * each new CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every resume: true only when the ringer mode is normal.
	 */
	private boolean playBeep;
	/**
	 * Applied to both the left and the right channel of the beep player.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private LinearLayout resultButtonView;
	private TextView txtResult;
	private Button btnCancel;
	private Button btnPickup;
	
	/**
	 * Last decoded text; the EXT_TYPE_ANTI branch may rewrite it into a URL before using it.
	 */
	private String data;
	
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private Camera.Parameters parameter;
	
	
	/**
	 * Read twice: in onCreate to pick the title and in handleDecode to route the result. A missing
	 * extra yields 0, which takes the default branch in both places.
	 */
	public static final String EXT_TO = "ext_to";
	
	/**
	 * Values 1 to 4 select the flows handled in handleDecode; 0 or any other value gives the
	 * generic scan behaviour.
	 */
	public static final int EXT_TYPE_USER_ADD = 1;
	public static final int EXT_TYPE_DEALER_REGISTER = 2;
	public static final int EXT_TYPE_DEALER_REPLACE = 3;
	public static final int EXT_TYPE_ANTI = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.full_transparent)));
		
		int ext_to = getIntent().getIntExtra(EXT_TO, 0);
		switch (ext_to) {
		case EXT_TYPE_USER_ADD:
			setTitle("添加电动车");
			break;
		case EXT_TYPE_DEALER_REGISTER:
			setTitle("注册电动车");
			break;
		case EXT_TYPE_DEALER_REPLACE:
			setTitle("更换配件");
			break;
		case EXT_TYPE_ANTI:
			setTitle("防伪扫描");
			break;
		default:
			setTitle("二维码/条码");
			break;
		}
		
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		txtResult = (TextView) findViewById(R.id.txtResult);
		resultButtonView = (LinearLayout) findViewById(R.id.result_button_view);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnPickup = (Button) findViewById(R.id.btn_pickup);
		
		btnCancel.setOnClickListener(this);
		btnPickup.setOnClickListener(this);
		
		// Starts false so the first onResume installs the surface callback instead of opening the
		// camera directly.
		hasSurface = false;
		// Notified on each decode and shut down in onDestroy.
		inactivityTimer = new InactivityTimer(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Needed for camera preview on older Android versions; newer platforms ignore this
			// deprecated setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		// Any ringer mode other than normal (silent or vibrate) suppresses the beep for this
		// resume.
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Builds the player only if beeping is allowed and no player exists yet, so repeated
		// resumes reuse one player.
		initBeepSound();
		// Vibration is enabled unconditionally on every resume.
		vibrate = true;
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped before closeDriver so decoding is not left running against a
		// closed camera. Setting it to null lets the next initCamera build a fresh one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		
		if (camera != null) {
			camera.release();
			camera = null;
		}
		if (parameter != null) {
			parameter = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the timer and player are released while the activity
		// still exists.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * An IOException or RuntimeException from openDriver returns silently and leaves handler null,
	 * so no decoding starts and the preview stays empty. A handler that already exists is kept
	 * rather than replaced.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag guard makes a second surfaceCreated without an intervening surfaceDestroyed
		// open nothing twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume installs the callback again and waits for a new surface.
		hasSurface = false;
	}
	
	
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	
	/**
	 * Feedback (timer notice, result bitmap, beep and vibration) happens even when the decoded
	 * text is empty. Only non-empty text is routed on.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		data = result.getText();
		
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		playBeepSoundAndVibrate();
		
		if (StringUtils.isEmpty(data)) {
			return;
		}
		
		switch (getIntent().getIntExtra(EXT_TO, 0)) {
		case EXT_TYPE_USER_ADD:
			// The second argument tells getElectricDNA which screen to open: 0 for the user-add
			// form, 1 for the dealer registration form.
			getElectricDNA(data, 0);
			break;
		case EXT_TYPE_DEALER_REGISTER:
			getElectricDNA(data, 1);
			break;
		case EXT_TYPE_DEALER_REPLACE:
			getRegisterElectric(data);
			break;
		case EXT_TYPE_ANTI:
			if (data.indexOf("http://") != 0) {
		        if (data.indexOf("www.315fwzx.com/admin/fwindex.aspx") == 0) {
		        	data = "http://" + data;
		        } else {
		        	data = "http://www.315fwzx.com/admin/fwindex.aspx?fwcode=" + data;
		        }
	        }
			if (data.indexOf("http://") == 0) {
				Bundle bundle = new Bundle();
				bundle.putString("EXT_URL", data);
				openActivity(AntiResultActivity.class, bundle);
			}
			// The scanner closes whether or not a result screen was opened.
			closeActivity();
			break;
		default:
			// A match for the registry host anywhere in the text starts a network lookup; the
			// scanner stays open until that request answers.
			if (data.indexOf("d.ebike-registry.example") >= 0) {
				scanElectricDetail(data);
				break;
			}
			
			// Other http or https text goes to whatever app handles ACTION_VIEW. Anything else,
			// such as plain text, is shown in ScanResultActivity under "ext_data".
			if (data.indexOf("http://") == 0 || data.indexOf("https://") == 0) { // 浏览器
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(data);
				intent.setData(uri);
				startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("ext_data", data);
				openActivity(ScanResultActivity.class, bundle);
			}
			closeActivity();
			break;
		}
		
		
	}
	
	
	// 扫描电动车详情
	private void scanElectricDetail(final String barCodeValue) {
		// The waiting dialog is dismissed in both callbacks. On success the raw JSON string, not
		// the parsed entity, is handed to the detail screen under EXT_JSON. A response that fails
		// to parse only shows a toast and leaves the scanner open.
		final AlertDialog alertDialog = showAlertDialog("温馨提示", "查询中，请稍候...");
		UserApi.scanElectricDetail(barCodeValue, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				alertDialog.dismiss();
				ResultScanElectricDetailEntity result = parseResult(ResultScanElectricDetailEntity.class, content);
				if (result == null) {
					showShortToast("没有查询到电动车");
				} else {
					if (result.success()) {
						Bundle bundle = new Bundle();
						bundle.putString("EXT_JSON", content);
						openActivity(ScanElectricDetailActivity.class, bundle);
					} else {
						showShortToast("查询失败");
					}
					closeActivity();
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				alertDialog.dismiss();
				showShortToast(R.string.do_failed);
				closeActivity();
			}
		});
	}
	
	/**
	 * Looks up the scanned code for the logged-in user. type 0 opens AddMyElectricActivity and
	 * type 1 opens RegisterElectricActivity. If nothing usable comes back, the target opens empty
	 * for manual entry. Otherwise it is pre-filled with machine, VIN and the scanned text and
	 * opened with FLAG_ACTIVITY_CLEAR_TOP. Any other type only closes the scanner.
	 */
	public void getElectricDNA(final String barCodeValue, final Integer type) {
		final AlertDialog alertDialog = showAlertDialog("温馨提示", "查询中，请稍候...");
		UserApi.getElectricDNA(((AppApplication) getApplication()).loginUser, barCodeValue, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				alertDialog.dismiss();
				ResultMyElectricEntity result = parseResult(ResultMyElectricEntity.class, content);
				
				switch (type) {
				case 0:
					if (result == null || !result.success() || result.getData() == null) {
						openActivity(AddMyElectricActivity.class);
						showLongToast("没有查询到电动车，请手动录入");
						break;
					}
					ResultMyElectricEntity.MyElectric myElectric = result.getData();
					Bundle bundle = new Bundle();
					bundle.putString("ext_machine", myElectric.getMachine());
					bundle.putString("ext_frame", myElectric.getVin());
					bundle.putString("ext_brand", barCodeValue);
					openActivity(AddMyElectricActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case 1:
					if (result == null || !result.success() || result.getData() == null) {
						openActivity(RegisterElectricActivity.class);
						showLongToast("没有查询到电动车，请手动录入");
						break;
					}
					ResultMyElectricEntity.MyElectric myElectric2 = result.getData();
					Bundle bundle2 = new Bundle();
					bundle2.putString("ext_machine", myElectric2.getMachine());
					bundle2.putString("ext_frame", myElectric2.getVin());
					bundle2.putString("ext_url", barCodeValue);
					openActivity(RegisterElectricActivity.class, bundle2, Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				default:
					break;
				}
				// Reached for every type value, so a successful response always closes the
				// scanner.
				closeActivity();
			}
			
			@Override
			public void onFailure(Throwable error) {
				alertDialog.dismiss();
				showShortToast("查询失败");
				closeActivity();
			}
		});
	}
	
	/**
	 * Finds an already registered vehicle by the scanned code and opens the parts replacement
	 * screen with its id, motor and frame numbers. A parsed but unsuccessful or empty reply shows
	 * the server's info text before closing.
	 */
	private void getRegisterElectric(final String barCodeValue) {
		final AlertDialog alertDialog = showAlertDialog("温馨提示", "查询中，请稍候...");
		UserApi.getRegisterElectric(((AppApplication) getApplication()).loginUser, barCodeValue, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				alertDialog.dismiss();
				ResultRegisterElectricEntity result = parseResult(ResultRegisterElectricEntity.class, content);
				
				if (result == null) {
					showShortToast("没有查询到电动车");
				} else {
					if (result.success() && result.getData() != null) {
						ResultRegisterElectricListEntity.RegisterElectric registerElectric = result.getData();
						Bundle bundle = new Bundle();
						bundle.putString("ext_id", registerElectric.getId());
						bundle.putString("ext_machine", registerElectric.getMotorNumber());
						bundle.putString("ext_frame", registerElectric.getFrameNumber());
						openActivity(ReplaceElectricPartsActivity.class, bundle);
					} else {
						showShortToast(result.getInfo());
					}
					closeActivity();
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				alertDialog.dismiss();
				showShortToast("查询失败");
				closeActivity();
			}
		});
	}
	
	/**
	 * Loads the raw beep resource into a prepared player at low volume. setVolumeControlStream
	 * makes the hardware volume keys adjust the music stream the beep plays on. If preparation
	 * throws IOException, the player is dropped, so playBeepSoundAndVibrate skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed right after setDataSource has taken the offset and
				// length from it.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}
	
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		// Vibrates for VIBRATE_DURATION milliseconds, which is 200.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	
	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	
	private static final long VIBRATE_DURATION = 200L;
	
	/**
	 * Restarts preview and decoding if the handler exists, then clears the result text and hides
	 * the result buttons.
	 */
	private void onReset() {
		if (handler != null) {
			handler.restartPreviewAndDecode();
		}
		txtResult.setText(null);
		resultButtonView.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel closes the scanner; pickup resets it so scanning can continue.
		case R.id.btn_cancel:
			closeActivity();
			break;
		case R.id.btn_pickup:
			onReset();
			break;
		default:
			break;
		}
		
	}
	
	
}
