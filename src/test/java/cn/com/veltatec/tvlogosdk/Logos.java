package cn.com.veltatec.tvlogosdk;

import android.graphics.Color;

import java.util.Arrays;

/**
 * Paints the synthetic logos that the shipped cascades (assets data/) find: a 3x3 grid of dark
 * ('1') and light ('0') cells.
 */
public final class Logos {

	public static final String CCTV1 = "111010010";
	public static final String CCTV_FRAME = "111101111";
	public static final String CCTV5 = "101010101";

	/**
	 * @return ARGB pixels, white, with each logo painted at its (x, y, size) triple
	 */
	public static int[] paint(int width, int height, Object... logos) {
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, Color.WHITE);
		for (int i = 0; i < logos.length; i += 4) {
			String pattern = (String) logos[i];
			int x = (Integer) logos[i + 1], y = (Integer) logos[i + 2], cell = (Integer) logos[i + 3] / 3;
			for (int c = 0; c < 9; c++) {
				if (pattern.charAt(c) == '1') {
					for (int py = y + c / 3 * cell; py < y + (c / 3 + 1) * cell; py++) {
						for (int px = x + c % 3 * cell; px < x + (c % 3 + 1) * cell; px++) {
							pixels[py * width + px] = Color.BLACK;
						}
					}
				}
			}
		}
		return pixels;
	}
}
