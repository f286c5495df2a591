package sydenix.brandon.ape.punch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Scanner;

////////////////////////
//  EULA
/////////////////
//
//    Shows the license agreement (res/raw/eula) until the user accepts it.  Accept is
// kept in the app's preferences, so later starts show nothing; Refuse or Back closes
// the activity that asked.

public class Eula {

	static void showEula(final Activity activity) {
		final SharedPreferences app_preferences = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
		if (app_preferences.getBoolean("eula_accepted", false)) {
			return;
		}
		
		String eula_text = new Scanner(activity.getResources().openRawResource(R.raw.eula)).useDelimiter("\\A").next();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("License Agreement");
		builder.setMessage(eula_text);
		builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = app_preferences.edit();
				editor.putBoolean("eula_accepted", true);
				editor.commit();
			}
		});
		builder.setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {		// Back refuses too
				activity.finish();
			}
		});
		builder.show();
	}
}
