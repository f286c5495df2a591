/*
 * Checks the licence dialog that Eula shows on a first start. Accepting lets the activity run on,
 * and no dialog appears on the next start. Refusing or pressing Back finishes the activity and
 * leaves the licence unaccepted. The dialog is read through ShadowDialog.getLatestDialog after
 * each start_app.
 */
package sydenix.brandon.ape.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EulaTest extends app_host {

	@Test
	public void first_start_shows_the_licence_and_accept_keeps_it() throws Exception {
		Activity first = start_app();
		Dialog licence = ShadowDialog.getLatestDialog();
		assertTrue(licence.isShowing());
		assertTrue(texts(content(licence)).contains("Accept"));
		assertTrue(String.join("\n", texts(content(licence))).contains("End User License Agreement"));
		press(((AlertDialog) licence).getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(first.isFinishing());

		// Clears the latest dialog so the null check sees only what the second start shows;
		// without it the accepted dialog from the first start would still be returned.
		ShadowDialog.reset();
		start_app();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void refuse_or_back_closes_the_app() throws Exception {
		Activity refused = start_app();
		press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(refused.isFinishing());

		Activity backed = start_app();
		ShadowDialog.getLatestDialog().onBackPressed();
		// onBackPressed cancels the dialog, and idling the main looper lets the cancel listener
		// finish the activity before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(backed.isFinishing());
		ShadowDialog.reset();
		start_app();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());		// neither was kept as accepted
	}
}
