/*
 * Runs on the decode thread's looper and decodes one preview frame per DECODE message. The frame
 * bytes arrive in obj, with width in arg1 and height in arg2, and are read through a
 * MultiFormatReader set up with the hints from CaptureActivityHandler. Every DECODE gets exactly
 * one reply to that handler, either DECODE_SUCCEEDED with the result and a thumbnail or
 * DECODE_FAILED, which drives its next step.
 */
package com.dalralor.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sw.core.camera.CameraManager;

import java.util.Map;

/**
 * 解码线程的Handler：解一帧预览，结果发回主线程的CaptureActivityHandler。
 */
final class DecodeHandler extends Handler {

	private final CaptureActivityHandler activityHandler;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(Looper looper, CaptureActivityHandler activityHandler, Map<DecodeHintType, Object> hints) {
		super(looper);
		this.activityHandler = activityHandler;
		multiFormatReader = new MultiFormatReader();
		// Hints are set once here; decodeWithState below reuses them for every frame.
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		// Messages with any other what are ignored.
		if (message.what == CaptureActivityHandler.DECODE) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		}
	}

	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result rawResult = null;
		try {
			// HybridBinarizer turns the luminance data into black and white, and decodeWithState
			// keeps the hints set in the constructor.
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 未识别
		} finally {
			// Reset runs even after a failed read, so no reader state carries into the next frame.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message message = Message.obtain(activityHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
			// 扫描区域的缩略图
			Bundle bundle = new Bundle();
			// The thumbnail is built from the source's rendered pixels at its own thumbnail size,
			// as ARGB_8888.
			bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			// The failure reply carries no payload; receiving it makes CaptureActivityHandler
			// request the next frame.
			Message.obtain(activityHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
