package com.melvaren.btpv1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns images into the printer's raster format: rows of width / 8 bytes, most significant bit
 * leftmost, a set bit printing a black dot.
 */
final class ImageFactory {
	private static int printWidth = 384;

	private ImageFactory() {
	}

	static void setPrintWidth(int widthDots) {
		printWidth = widthDots;
	}

	static Bitmap loadBitmap(String fileName) {
		return BitmapFactory.decodeFile(fileName);
	}

	/** Draws the image on white, so transparent areas print blank. */
	static Bitmap prepareBitmap(Bitmap image) {
		Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(image, 0, 0, null);
		return out;
	}

	/**
	 * Shrinks an image wider than maxWidth to that width and centres it on a white strip whose
	 * width is a multiple of 8 dots. The timeout is the print call's and plays no part here.
	 */
	static Bitmap scaleBitmap(Bitmap image, int maxWidth, int timeout) {
		int width = Math.min(maxWidth > 0 ? maxWidth : printWidth, image.getWidth());
		int height = Math.max(1, image.getHeight() * width / image.getWidth());
		Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
		int paddedWidth = (width + 7) / 8 * 8;
		if (paddedWidth == width) {
			return scaled;
		}
		Bitmap out = Bitmap.createBitmap(paddedWidth, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(scaled, (paddedWidth - width) / 2, 0, new Paint());
		return out;
	}

	/** One bit per pixel: pixels darker than mid grey print. */
	static byte[] toRasterData(Bitmap image) {
		int w = image.getWidth();
		int h = image.getHeight();
		int rowBytes = (w + 7) / 8;
		byte[] data = new byte[rowBytes * h];
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			image.getPixels(row, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) {
				int c = row[x];
				int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				if (luminance < 128) {
					data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return data;
	}

	/** While debug logging is on, saves the raster as a PBM image in the app's cache folder. */
	static void dumpRaster(Context context, byte[] data, int w, int h) {
		if (!DebugLog.isDebugEnabled() || context == null) {
			return;
		}
		File file = new File(context.getCacheDir(), "last_raster.pbm");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(("P4\n" + w + " " + h + "\n").getBytes());
			out.write(data);
		} catch (IOException e) {
			DebugLog.logError("dumpRaster", e);
		}
	}
}
