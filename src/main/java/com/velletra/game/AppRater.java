package com.velletra.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velletra.touchmeads.R;

/**
 * Asks the player once for a rating: every call is counted, and from LAUNCHES_UNTIL_PROMPT calls
 * on a dialog offers the store page until the player rates or declines.
 */
public class AppRater {

	private final static int LAUNCHES_UNTIL_PROMPT = 3;

	/**
	 * True while the rating dialog is showing.
	 */
	public static boolean DISPLAYED = false;

	/**
	 * Counts the call; returns true when the dialog shows (or still shows) instead of the game
	 * going on.
	 */
	public static boolean appLaunched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return false;
		}
		// This is checked before counting, so calls made while the dialog is up neither raise the
		// count nor open a second dialog.
		if (DISPLAYED) {
			return true;
		}
		// The count is committed before the threshold test. Calls 1 and 2 return false; call 3 and
		// every later unanswered call reach the dialog.
		int count = prefs.getInt("launch_count", 0) + 1;
		prefs.edit().putInt("launch_count", count).commit();
		if (count < LAUNCHES_UNTIL_PROMPT) {
			return false;
		}
		// This is set before show(), so a call made while the dialog is being built already
		// returns true.
		DISPLAYED = true;
		// The dialog is not cancelable, so only the two buttons close it. Both go through
		// answered, which clears DISPLAYED.
		new AlertDialog.Builder(context)
				.setTitle("Rate " + context.getString(R.string.app_name))
				.setMessage("If you enjoy the game, please take a moment to rate it.")
				.setCancelable(false)
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The answer is saved before the store page opens, so it stands even if
						// opening that page fails.
						answered(prefs);
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
								context.getString(R.string.app_market_uri) + context.getString(R.string.app_pname))));
					}
				})
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						answered(prefs);
					}
				})
				.show();
		return true;
	}

	/**
	 * Either answer ends the prompting for good, because appLaunched returns false at once from
	 * then on.
	 */
	private static void answered(SharedPreferences prefs) {
		prefs.edit().putBoolean("dontshowagain", true).commit();
		DISPLAYED = false;
	}
}
