package sydenix.brandon.ape.punch;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host would, with the game-server stand-in behind its addresses, and prints
 * what its window and any dialog over it show. Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends app_host {

	@Test
	public void start() throws Exception {
		Activity app = start_app();
		System.out.println("== window: " + app.getClass().getName() + " ==");
		System.out.println(String.join("\n", texts(app.getWindow().getDecorView())));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog over it ==");
			System.out.println(String.join("\n", texts(content(dialog))));
		}
	}
}
