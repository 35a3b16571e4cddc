/*
 * Captures the current activity's window as a bitmap, crops off the area above the visible display
 * frame, stamps a watermark scaled to 80% near the bottom-right corner, and can write the result
 * as a PNG file. saveImage calls takeScreenShot, which uses small for the watermark. The decor
 * view's drawing cache is enabled and built before it is read, and destroyed only after its pixels
 * are copied into the merged bitmap.
 */
package com.daldafen.stock.third;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import com.dalvivex.stock.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DecorView {

	/**
	 * Returns quietly for a null file and creates missing parent directories first. A
	 * FileNotFoundException is printed and swallowed, so the caller gets no sign of failure. PNG
	 * is lossless, so compress ignores the quality value of 80.
	 */
	public static void saveImage(Activity mActivity, File file) {
		if(file == null) {
			return;
		}
		if(!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if(fos != null) {
				takeScreenShot(mActivity).compress(Bitmap.CompressFormat.PNG, 80, fos);
			}
		} catch(FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} finally {
			// Flushing and closing in finally releases the stream even when taking or compressing
			// the screenshot throws.
			if(fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch(IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Scales both sides by 0.8 with filtering: a 100x50 watermark becomes 80x40.
	 */
	private static Bitmap small(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.8f,0.8f); //长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,
				bitmap.getWidth(),bitmap.getHeight(),matrix,true);
		return resizeBmp;
	}
	
	public static Bitmap takeScreenShot(Activity mActivity) {
		View view = mActivity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		
		
		Rect frame = new Rect();
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is used as the status bar height. With a 1080x1920 display
		// and frame.top 60, the crop starts at y=60 and is 1080x1860.
		int statusBarHeight = frame.top;

		int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		Bitmap bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight, width
				, height - statusBarHeight);
		
		Bitmap tagBitmap = BitmapFactory.decodeResource(mActivity.getResources()
				, R.drawable.share_watermark); 
		tagBitmap = small(tagBitmap);
		
		int screenWidth = bitmap.getWidth();
		int screenHeight = bitmap.getHeight();
		int tagWidth = tagBitmap.getWidth();
		int tagHeight = tagBitmap.getHeight();
		
		// RGB_565 gives an opaque 16-bit result with no alpha channel.
		Bitmap mergeBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(mergeBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// The +5 and +10 offsets push the watermark past the edges. For a 1080x1860 screenshot and
		// a 200x80 watermark, it is drawn at (885,1790), so 5 px on the right and 10 px at the
		// bottom fall outside the bitmap.
		canvas.drawBitmap(tagBitmap, screenWidth-tagWidth + 5, screenHeight - tagHeight + 10, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		view.destroyDrawingCache();
		
		return mergeBitmap;
	}
}
