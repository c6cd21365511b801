/*
 * Checks the left-panel setting popups of a connected camera. Each popup pre-checks the radio
 * button matching the camera's current value, read with camera.getSetting. Tapping another button
 * sends the new value. A last test clicks a panel button after the socket is dropped.
 */
package com.obletia.tachograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DeviceSettingsTest extends DashCamTestBase {

	/** Opens a left-panel popup of a connected, not recording camera; gives its radio group. */
	RadioGroup open(int button) throws Exception {
		camera.setRecording(false);
		startConnected().findViewById(button).performClick();
		// RecordingsTest.popup() returns the latest popup window the application showed.
		return (RadioGroup) RecordingsTest.popup().getContentView().findViewById(R.id.rg_options);
	}

	@Test
	public void gravityShowsLevelAndSendsChoice() throws Exception {
		RadioGroup g = open(R.id.iv_gravity);
		// The low button matching value 1 shows that opening the popup reads the value without
		// changing it.
		assertEquals(R.id.gravity_rb_low, g.getCheckedRadioButtonId());
		assertEquals(1, camera.getSetting(0xCE));
		g.findViewById(R.id.gravity_rb_high).performClick();
		// Tapping high changes the camera's value from 1 to 3.
		assertEquals(3, camera.getSetting(0xCE));
	}

	@Test
	public void recordingSettingsShowSegmentAndSizeAndSendSegment() throws Exception {
		RadioGroup g = open(R.id.iv_video_setting);
		assertEquals(R.id.resolution_rb_3minte, g.getCheckedRadioButtonId());
		TextView size = (TextView) g.getRootView().findViewById(R.id.tv_video_size);
		// The expected text is the str_video_size format filled with "1080P".
		assertEquals(g.getContext().getString(R.string.str_video_size, "1080P"), size.getText().toString());
		g.findViewById(R.id.resolution_rb_5minte).performClick();
		assertEquals(2, camera.getSetting(0x6E));
	}

	@Test
	public void loudspeakerShowsOnAndSendsOff() throws Exception {
		RadioGroup g = open(R.id.iv_loudspeaker);
		assertEquals(R.id.record_rb_open, g.getCheckedRadioButtonId());
		g.findViewById(R.id.record_rb_close).performClick();
		assertEquals(0, camera.getSetting(0x65));
	}

	@Test
	public void withoutConnectionToastAndNoPopup() throws Exception {
		VideoPlayerActivity a = startConnected();
		// Drops the socket after a successful start, so only the click itself meets the missing
		// connection.
		VLCApplication.disconnectSocket();
		a.findViewById(R.id.iv_gravity).performClick();
		assertEquals(a.getString(R.string.str_unconnect_device), ShadowToast.getTextOfLatestToast());
		// The camera still recording shows that no command reached it.
		assertTrue(a.notConnected);
		assertNull(RecordingsTest.popup());
		assertTrue(camera.isRecording());
	}
}
