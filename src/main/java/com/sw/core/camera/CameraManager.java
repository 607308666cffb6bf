/*
 * Holds one Camera for the whole process: init creates the instance once and get returns it. The
 * expected order is openDriver, then startPreview, then repeated requestPreviewFrame or
 * requestAutoFocus calls, then stopPreview and closeDriver. Frame and focus requests are one-shot:
 * each callback sends one message to the stored handler and clears it, so the caller must request
 * again after every message. getFramingRect defines a centred square in screen pixels, and
 * buildLuminanceSource maps that square onto preview-frame coordinates.
 */
package com.sw.core.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机管理：打开/关闭相机、预览、取帧和对焦。所有相机调用都在主线程。
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	/** 对焦间隔 */
	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	/**
	 * The first init wins. Later calls with another context are ignored.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private int previewWidth;
	private int previewHeight;
	private boolean previewing;

	private Handler previewHandler;
	private int previewWhat;
	private Handler autoFocusHandler;
	private int autoFocusWhat;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 打开相机并设置预览界面
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// While the camera is open, further calls do nothing, even with a different holder.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// The preview size is read once at open time and later sent as arg1 and arg2 with each
			// frame.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears the one-shot callback and both handlers, so a frame or focus result arriving
			// after the stop is dropped.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/**
	 * 请求一帧预览，帧数据交给handler：obj为数据，arg1/arg2为预览宽高
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewWhat = what;
			// Only one handler is kept. A new request replaces any pending one.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 请求对焦，对焦完成后延时发送消息给handler
	 */
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusWhat = what;
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * 屏幕中间的正方形扫描框（屏幕坐标），相机未打开时为null
	 */
	public Rect getFramingRect() {
		if (camera == null) {
			return null;
		}
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// The side is three quarters of the shorter screen dimension. For example, 1080x1920
			// gives side 810, left 135 and top 555.
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			// Cached on first use and never reset, not even by closeDriver.
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * 取扫描框对应的预览区域；扫描框放不下时用整帧
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect();
		if (rect != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Scales screen coordinates to the preview by ratio. For example, a 1280x720 preview
			// on a 1080x1920 screen maps 135/555/945/1365 to 160/208/1120/511, with integer
			// division rounding down.
			int left = rect.left * width / dm.widthPixels;
			int top = rect.top * height / dm.heightPixels;
			int right = rect.right * width / dm.widthPixels;
			int bottom = rect.bottom * height / dm.heightPixels;
			// Falls back to the whole frame if the scaled rectangle leaves the frame bounds or is
			// empty.
			if (left >= 0 && top >= 0 && right <= width && bottom <= height && right > left && bottom > top) {
				return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
			}
		}
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			// 只送一次，下一帧要重新请求
			if (previewHandler != null) {
				// Sends the message with arg1 as preview width, arg2 as preview height and obj as
				// the raw frame bytes.
				previewHandler.obtainMessage(previewWhat, previewWidth, previewHeight, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera cam) {
			if (autoFocusHandler != null) {
				// The message is sent after AUTOFOCUS_INTERVAL_MS, so a handler that asks for
				// focus again whenever it receives this message gets a focus attempt every 1.5 s.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusWhat, success), AUTOFOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};
}
