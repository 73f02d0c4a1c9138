/*
 * Exercises MarmaladeBass's BASS calls inside a launched Main. It covers Init and config, error
 * codes, streams from the assets, the internal files directory and the external files directory,
 * music read from a byte range, channel states, and sample channels capped at a maximum. @After
 * frees BASS, because a second Init without Free fails.
 */
import static org.junit.Assert.*;
import static com.un4seen.bass.BASS.*;

import com.garbevel.mykingdomfortheprincess4.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MarmaladeBassTest {

	MarmaladeBass bass = new MarmaladeBass();
	Main main;
	byte[] beep; // 400 16-bit mono frames at 8000 Hz: 800 bytes of audio, 0.05 s

	@Before
	public void launch() throws Exception {
		main = Robolectric.buildActivity(Main.class).setup().get();
		beep = main.getAssets().open("beep.wav").readAllBytes();
	}

	@After
	public void free() {
		bass.MARMALADE_BASS_Free();
	}

	@Test
	public void setUpConfigAndErrors() {
		// Before Init, creating a stream returns handle 0 and sets BASS_ERROR_INIT.
		assertEquals(0, bass.MARMALADE_BASS_StreamCreateFile("beep.wav", 0, 0, 0));
		assertEquals(BASS_ERROR_INIT, bass.MARMALADE_BASS_ErrorGetCode());
		assertTrue(bass.MARMALADE_BASS_Init(-1, 44100, 0));
		// Init fails while BASS is already initialised.
		assertFalse(bass.MARMALADE_BASS_Init(-1, 44100, 0));
		assertTrue(bass.MARMALADE_BASS_SetConfig(0, 250));
		assertEquals(250, bass.MARMALADE_BASS_GetConfig(0));
		// A name found in none of the places gives handle 0 and BASS_ERROR_FILEOPEN.
		assertEquals(0, bass.MARMALADE_BASS_StreamCreateFile("missing.wav", 0, 0, 0));
		assertEquals(BASS_ERROR_FILEOPEN, bass.MARMALADE_BASS_ErrorGetCode());
		assertTrue(bass.MARMALADE_BASS_Pause() && bass.MARMALADE_BASS_Start() && bass.MARMALADE_BASS_Stop());
	}

	@Test
	public void streamsAndMusicFromTheThreePlaces() throws Exception {
		bass.MARMALADE_BASS_Init(-1, 44100, 0);
		int asset = bass.MARMALADE_BASS_StreamCreateFile("beep.wav", 0, 0, 0);
		// Length counts audio bytes only: 400 frames times 2 bytes gives 800. 800 bytes divided by
		// 8000 Hz times 2 bytes a frame gives 0.05 s.
		assertEquals(800, bass.MARMALADE_BASS_ChannelGetLength(asset, 0));
		assertEquals(0.05, bass.MARMALADE_BASS_ChannelBytes2Seconds(asset, 800), 1e-9);
		Files.write(new File(main.getFilesDir(), "internal.wav").toPath(), beep);
		assertEquals(800, bass.MARMALADE_BASS_ChannelGetLength(bass.MARMALADE_BASS_StreamCreateFile("internal.wav", 0, 0, 0), 0));

		// The WAV sits after 10 leading zero bytes. MusicLoad with offset 10 and length
		// beep.length reads exactly the WAV, so the length is again 800.
		byte[] padded = new byte[10 + beep.length];
		System.arraycopy(beep, 0, padded, 10, beep.length);
		Files.write(new File(main.getExternalFilesDir(null), "external.wav").toPath(), padded);
		int music = bass.MARMALADE_BASS_MusicLoad("external.wav", 10, beep.length, 0, 44100);
		assertEquals(800, bass.MARMALADE_BASS_ChannelGetLength(music, 0));

		// Play, pause and stop move the channel through PLAYING, PAUSED and STOPPED.
		assertTrue(bass.MARMALADE_BASS_ChannelPlay(music, false));
		assertEquals(BASS_ACTIVE_PLAYING, bass.MARMALADE_BASS_ChannelIsActive(music));
		assertTrue(bass.MARMALADE_BASS_ChannelPause(music));
		assertEquals(BASS_ACTIVE_PAUSED, bass.MARMALADE_BASS_ChannelIsActive(music));
		assertTrue(bass.MARMALADE_BASS_ChannelStop(music));
		assertEquals(BASS_ACTIVE_STOPPED, bass.MARMALADE_BASS_ChannelIsActive(music));
	}

	@Test
	public void samplesGiveChannelsUpToMax() {
		bass.MARMALADE_BASS_Init(-1, 44100, 0);
		// The fourth argument caps the sample at 2 channels. A third request for a new channel
		// returns 0 with BASS_ERROR_NOCHAN, while a request without that flag still gets a
		// channel.
		int sample = bass.MARMALADE_BASS_SampleLoadFromMem(beep, 0, 0, 2, 0);
		assertNotEquals(0, bass.MARMALADE_BASS_SampleGetChannel(sample, true));
		assertNotEquals(0, bass.MARMALADE_BASS_SampleGetChannel(sample, true));
		assertEquals(0, bass.MARMALADE_BASS_SampleGetChannel(sample, true));
		assertEquals(BASS_ERROR_NOCHAN, bass.MARMALADE_BASS_ErrorGetCode());
		assertNotEquals(0, bass.MARMALADE_BASS_SampleGetChannel(sample, false));
		assertTrue(bass.MARMALADE_BASS_SampleStop(sample) && bass.MARMALADE_BASS_SampleFree(sample));
		// SampleLoad opens the same WAV by asset name, here with a cap of 1.
		assertNotEquals(0, bass.MARMALADE_BASS_SampleLoad("beep.wav", 0, 0, 1, 0));
	}
}
