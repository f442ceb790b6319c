package com.velletra.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bitmap font: glyphs cut from one font bitmap, placed by a text descriptor with a "common
 * lineHeight=N" line and one "char id=C x= y= width= height= xoffset= yoffset= xadvance=" line a
 * glyph.
 */
public class ImageFont {

	private Bitmap fontBitmap;
	/**
	 * Each glyph is stored as {x, y, width, height, xoffset, yoffset, xadvance}, and the code
	 * reads it by those indices.
	 */
	private Map<Character, int[]> glyphs = new HashMap<Character, int[]>();
	private int lineHeight;
	// extra pixels between letters
	private int spacing;
	// reused by write, which runs every frame
	private final Paint paint = new Paint();
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public ImageFont(Context context, Resources resources, int bitmapId, int fntId, int spacing) {
		this.spacing = spacing;
		fontBitmap = BitmapFactory.decodeResource(resources, bitmapId);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(resources.openRawResource(fntId), "US-ASCII"));
			String line;
			while ((line = reader.readLine()) != null) {
				Map<String, Integer> values = new HashMap<String, Integer>();
				// The first token names the line. Every later token must be key=integer, or
				// Integer.valueOf throws.
				String[] parts = line.trim().split("\\s+");
				for (int i = 1; i < parts.length; i++) {
					String[] pair = parts[i].split("=");
					values.put(pair[0], Integer.valueOf(pair[1]));
				}
				if (parts[0].equals("common")) {
					lineHeight = values.get("lineHeight");
				} else if (parts[0].equals("char")) {
					// Lines that are neither "common" nor "char" are skipped. A repeated id
					// replaces the earlier glyph.
					glyphs.put((char) values.get("id").intValue(), new int[] { values.get("x"), values.get("y"),
							values.get("width"), values.get("height"), values.get("xoffset"), values.get("yoffset"),
							values.get("xadvance") });
				}
			}
			reader.close();
		} catch (IOException e) {
			// Glyphs read before the failure are kept. If no "common" line was read, lineHeight
			// stays 0 and all lines draw at y.
			Log.e(getClass().getSimpleName(), "Failed to read font descriptor", e);
		}
	}

	/**
	 * Each known glyph adds xadvance plus spacing, including after the last glyph, and unknown
	 * characters add nothing. Three glyphs of advance 10 with spacing 2 give 36.
	 */
	private int lineWidth(String text) {
		int result = 0;
		for (int i = 0; i < text.length(); i++) {
			int[] glyph = glyphs.get(text.charAt(i));
			if (glyph != null) {
				result += glyph[6] + spacing;
			}
		}
		return result;
	}

	/**
	 * Breaks the text at spaces into lines no wider than width; a word wider than that stands on
	 * a line of its own.
	 */
	public String[] wrap(String text, int width) {
		List<String> lines = new ArrayList<String>();
		String current = null;
		// Leading spaces yield an empty first token, which is skipped, so blank text gives an
		// empty array.
		for (String word : text.split(" +")) {
			if (word.length() == 0) {
				continue;
			}
			String candidate = current == null ? word : current + " " + word;
			// The first word of a line is never moved on, which is why a word wider than width
			// gets a line of its own.
			if (current != null && lineWidth(candidate) > width) {
				lines.add(current);
				current = word;
			} else {
				current = candidate;
			}
		}
		if (current != null) {
			lines.add(current);
		}
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * Draws the lines from y downwards, each centred on x, in the colour (red, green, blue).
	 */
	public void write(Canvas canvas, String[] lines, int x, int y, int red, int green, int blue) {
		// SRC_IN keeps the bitmap's alpha and replaces its colour, so the font bitmap's own
		// colours do not show.
		paint.setColorFilter(new PorterDuffColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_IN));
		for (int l = 0; l < lines.length; l++) {
			int left = x - lineWidth(lines[l]) / 2;
			// Lines are lineHeight apart, and line l has its top at y + l·lineHeight.
			int top = y + l * lineHeight;
			for (int i = 0; i < lines[l].length(); i++) {
				int[] g = glyphs.get(lines[l].charAt(i));
				if (g == null) {
					continue;
				}
				src.set(g[0], g[1], g[0] + g[2], g[1] + g[3]);
				// The offsets place the glyph inside its cell. The pen then moves by the advance,
				// not by the glyph width.
				dst.set(left + g[4], top + g[5], left + g[4] + g[2], top + g[5] + g[3]);
				canvas.drawBitmap(fontBitmap, src, dst, paint);
				left += g[6] + spacing;
			}
		}
	}
}
