/*
 * Drives both settings screens, reached from the home screen and from the child screen, through
 * the same useSettings steps. These check the vibration switch and the volume bar against what the
 * "lece" preferences hold.
 */
package com.brabefen.tmp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.brabefen.tools.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Turns vibration on and off and sets the volume, checking the "lece" preferences. */
	private static void useSettings(Activity settings) {
		SharedPreferencesUtil saved = new SharedPreferencesUtil(Ring.app());
		// At first the off layout shows; tapping off stores "Y" and brings the on layout, and
		// tapping on stores "N".
		assertEquals(View.VISIBLE, settings.findViewById(R.id.off_ly).getVisibility());
		settings.findViewById(R.id.off).performClick();
		assertEquals("Y", saved.readbackUp("lece", "viber", ""));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.on_ly).getVisibility());
		settings.findViewById(R.id.on).performClick();
		assertEquals("N", saved.readbackUp("lece", "viber", ""));

		SeekBar volume = (SeekBar) settings.findViewById(R.id.sb_detail_play_progress);
		volume.setProgress(5);
		// setProgress does not end a touch, so the stop-tracking call that saves the volume is
		// made by hand; the 1 passed below is only the default when nothing is saved.
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals(5, saved.readbackUp("lece", "volumn", 1));
	}

	// F6: the home screen's settings
	@Test
	public void feverSettingsAreSaved() {
		MainActivity main = Ring.start(true);
		main.findViewById(R.id.setting).performClick();
		useSettings(Ring.next(main, LostSetActivity.class));
	}

	// C5: the child screen's settings
	@Test
	public void protectionSettingsAreSaved() {
		MainActivity main = Ring.start(true);
		main.findViewById(R.id.child_p).performClick();
		ChildProtectActivity child = Ring.next(main, ChildProtectActivity.class);
		child.findViewById(R.id.setting).performClick();
		useSettings(Ring.next(child, ProtectSetActivity.class));
	}
}
