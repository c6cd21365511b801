package com.obletia.tachograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import org.videolan.vlc.util.SharedDataUtils;

public class StartTest extends DashCamTestBase {

	@Test
	public void firstStartShowsNoticeThenConnects() throws Exception {
		VideoPlayerActivity activity = startConnected();
		assertTrue(VLCApplication.isSocketConnected());
		assertFalse(activity.notConnected);
	}
}
