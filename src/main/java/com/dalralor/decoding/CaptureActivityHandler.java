/*
 * Coordinates barcode scanning between the UI thread and a background decode thread. The
 * constructor builds the decode hints, starts a HandlerThread carrying a DecodeHandler, starts the
 * camera preview and begins the first cycle. Each cycle asks CameraManager for one preview frame
 * addressed to DecodeHandler as DECODE, and DecodeHandler answers with DECODE_SUCCEEDED or
 * DECODE_FAILED. A failure requests the next frame, while a success pauses the loop until
 * restartPreviewAndDecode is called. state gates both the frame loop and the autofocus loop, and
 * quitSynchronously ends them.
 */
package com.dalralor.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dalralor.ui.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.sw.core.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描界面的消息处理：预览取帧交给解码线程，解码结果回到主线程。
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * These codes are shared with DecodeHandler and must stay distinct, since both handlers switch
	 * on message.what.
	 */
	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;

	/**
	 * Bundle key under which DecodeHandler stores the thumbnail of a decoded frame.
	 */
	static final String BARCODE_BITMAP = "barcode_bitmap";

	/**
	 * PREVIEW means frames and focus are being requested, SUCCESS means a result was delivered and
	 * the loop is paused, and DONE means shut down.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final ScanActivity activity;
	private final HandlerThread decodeThread;
	private final DecodeHandler decodeHandler;
	private State state;

	public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		// With no formats given, it decodes QR codes and the common 1D formats listed below.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
			decodeFormats.add(BarcodeFormat.EAN_13);
			decodeFormats.add(BarcodeFormat.EAN_8);
			decodeFormats.add(BarcodeFormat.UPC_A);
			decodeFormats.add(BarcodeFormat.UPC_E);
			decodeFormats.add(BarcodeFormat.CODE_39);
			decodeFormats.add(BarcodeFormat.CODE_128);
			decodeFormats.add(BarcodeFormat.ITF);
		}
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		// With no character set, the hint is left out and the decoder picks an encoding itself.
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// 解码线程
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// The DecodeHandler runs on the decode thread's looper, so decoding stays off the UI
		// thread.
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, hints);

		// Starting in SUCCESS lets the guard in restartPreviewAndDecode pass, so the first frame
		// is requested.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// 扫描中持续对焦
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			// Staying in SUCCESS with no frame request stops scanning until the activity restarts
			// it.
			state = State.SUCCESS;
			// The thumbnail is the bitmap DecodeHandler attached under BARCODE_BITMAP.
			Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			// 解码失败，取下一帧
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Setting DONE first makes later AUTO_FOCUS messages a no-op. The join waits at most 500 ms
	 * for the decode thread, and the removals drop queued replies so no result reaches the
	 * activity after shutdown.
	 */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续退出
		}
		removeMessages(AUTO_FOCUS);
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	/**
	 * A no-op unless the last cycle succeeded, so calling it during scanning or after quit never
	 * requests a second frame stream.
	 */
	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}
}
