/*
 * Checks Local Preview's video and sound from inside pViewer, after logging in to Office and
 * opening the preview. Tests read the frame size fields m_W and m_H, the last frame drawn, and the
 * drawable each indicator was created from. frame reaches the private m_oDraw field by reflection
 * and returns its DrawContent's buffer. colour reads that buffer's first two bytes, and light asks
 * Robolectric which resource a view's background came from. leave presses Back after each test.
 */
package net.jaldanix.herculestools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local Preview: live video and sound of the box's channels. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	private pViewer viewer;

	@Before
	public void preview() throws Exception {
		App.hostBoxes();
		App.start();
		App.login("Office", "12345");
		App.tap("Local Preview");
		viewer = (pViewer) App.current();
	}

	@After
	public void leave() {
		App.back();
	}

	/** The frame that reached SimpleDraw last. */
	private ByteBuffer frame() throws Exception {
		java.lang.reflect.Field draw = pViewer.class.getDeclaredField("m_oDraw");
		draw.setAccessible(true);
		// Returns the buffer object itself, so tests compare frames by reference: the same object
		// means that no new frame was drawn.
		return ((pViewer.DrawContent) draw.get(viewer))._byBuffer;
	}

	private int colour() throws Exception {
		ByteBuffer frame = frame();
		// Low byte first: bytes 0x00 then 0xF8 read as 0xF800.
		return (frame.get(0) & 0xFF) | (frame.get(1) & 0xFF) << 8;
	}

	private int light(int id) {
		// getCreatedFromResId tells which drawable resource the background came from, so green can
		// be told from gray, and soundon from soundoff.
		return shadowOf(viewer.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void channelOnePlaysOnOpenAndTheVideoLightTurnsGreen() throws Exception {
		// Channel one's frames are 640x480; the test waits for that size before it reads the
		// pixel.
		App.until(() -> viewer.m_W == 640 && viewer.m_H == 480);
		assertEquals(0xF800, colour());
		App.until(() -> light(R.id.Video) == R.drawable.green);
	}

	@Test
	public void channelTwoPlaysItsOwnFrames() throws Exception {
		App.until(() -> viewer.m_W == 640);
		Thread.sleep(2000); // a tap within two seconds of the last waits for further taps
		App.tap("Ch2");
		// Channel two's frames are 320x240, and their first pixel reads 0x07E0 rather than channel
		// one's 0xF800.
		App.until(() -> viewer.m_W == 320 && viewer.m_H == 240);
		assertEquals(0x07E0, colour());
	}

	@Test
	public void pauseStopsFramesAndResumeBringsThemBack() throws Exception {
		App.until(() -> viewer.m_W == 640);
		App.tap("Pause");
		App.until(() -> light(R.id.Video) == R.drawable.gray);
		ByteBuffer paused = frame();
		// Waits 1.5 s while paused, then lets posted work run; the buffer must still be the same
		// object.
		Thread.sleep(1500);
		App.settle();
		assertSame(paused, frame());
		assertEquals(R.drawable.gray, light(R.id.Video));
		App.tap("Resume");
		// The condition cannot throw a checked exception, so frame()'s is wrapped in an
		// AssertionError. The wait ends once a different buffer object arrives.
		App.until(() -> { try { return frame() != paused; } catch (Exception e) { throw new AssertionError(e); } });
		assertNotSame(paused, frame());
	}

	@Test
	public void soundButtonMutesAndUnmutes() {
		// Sound plays as soon as the preview opens. Each Sound tap toggles the AudioTrack between
		// playing and paused and swaps the button's drawable.
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, viewer.m_Audio.getPlayState());
		App.tap("Sound");
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, viewer.m_Audio.getPlayState());
		assertEquals(R.drawable.but_soundoff, light(R.id.AudioSound));
		App.tap("Sound");
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, viewer.m_Audio.getPlayState());
		assertEquals(R.drawable.but_soundon, light(R.id.AudioSound));
		// Unmuting also raises an alert, which is dismissed before leave runs.
		assertEquals("Sound is on.", App.alert());
		App.tap("OK");
	}
}
