package com.brabefen.tmp;

import static org.junit.Assert.assertTrue;

import android.view.animation.AlphaAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	// O2: the share panel opens with its animated cancel button; cancel closes it
	@Test
	public void cancelClosesSharePanel() {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).create().get();

		assertTrue(share.findViewById(R.id.cancel).getAnimation() instanceof AlphaAnimation);
		share.findViewById(R.id.cancel).performClick();
		assertTrue(share.isFinishing());
	}
}
