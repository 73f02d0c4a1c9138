/*
 * Replacement for the BASS audio library (native, served by no registry): the calls MarmaladeBass
 * makes, done in Java, decoding to 16-bit PCM with javax.sound.sampled (WAV, AIFF, AU). There is no
 * output device: nothing is heard, and a channel plays until it is paused, stopped or freed.
 */
package com.un4seen.bass;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Holds handles, play states, config values and a per-thread error code in static maps and fields,
 * which each call checks and updates without producing any sound.
 */
public class BASS {

	public static final int BASS_OK = 0;
	public static final int BASS_ERROR_FILEOPEN = 2;
	public static final int BASS_ERROR_HANDLE = 5;
	public static final int BASS_ERROR_POSITION = 7;
	public static final int BASS_ERROR_INIT = 8;
	public static final int BASS_ERROR_START = 9;
	public static final int BASS_ERROR_ALREADY = 14;
	public static final int BASS_ERROR_NOCHAN = 18;
	public static final int BASS_ERROR_ILLTYPE = 19;
	public static final int BASS_ERROR_NOPLAY = 24;
	public static final int BASS_ERROR_FILEFORM = 41;

	public static final int BASS_ACTIVE_STOPPED = 0;
	public static final int BASS_ACTIVE_PLAYING = 1;
	public static final int BASS_ACTIVE_PAUSED = 3;

	public static class Asset {
		AssetManager manager;
		String file;

		public Asset(AssetManager manager, String file) {
			this.manager = manager;
			this.file = file;
		}
	}

	/** A sample, or a channel: a stream, a music, or one of a sample's. */
	static class Sound {
		int handle;
		AudioFormat format;
		long length;
		int max;
		int flags;
		Sound sample;
		ArrayList<Sound> channels = new ArrayList<Sound>();
		int state = BASS_ACTIVE_STOPPED;
		long position;
		HashMap<Integer, Float> attributes = new HashMap<Integer, Float>();
	}

	private static final ThreadLocal<Integer> sError = ThreadLocal.withInitial(() -> BASS_OK);
	private static final HashMap<Integer, Integer> sConfig = new HashMap<Integer, Integer>();
	private static final HashMap<Integer, Sound> sChannels = new HashMap<Integer, Sound>();
	private static final HashMap<Integer, Sound> sSamples = new HashMap<Integer, Sound>();
	private static boolean sInit = false;
	private static boolean sStarted = false;
	private static int sNextHandle = 1;

	private static boolean error(int code) {
		sError.set(code);
		return code == BASS_OK;
	}

	private static boolean ok() {
		return error(BASS_OK);
	}

	private static int fail(int code) {
		error(code);
		return 0;
	}

	private static Sound channel(int handle) {
		Sound channel = sChannels.get(handle);
		if (channel == null)
			error(BASS_ERROR_HANDLE);
		return channel;
	}

	public static int BASS_ErrorGetCode() {
		return sError.get();
	}

	/**
	 * Here device, freq and flags are ignored, whereas the native BASS_Init opens the given output
	 * device at the given rate.
	 */
	public static boolean BASS_Init(int device, int freq, int flags) {
		if (sInit)
			return error(BASS_ERROR_ALREADY);
		sInit = sStarted = true;
		return ok();
	}

	public static boolean BASS_Start() {
		return output(true);
	}

	public static boolean BASS_Pause() {
		return output(false);
	}

	/** Stops the output and every channel on it. */
	public static boolean BASS_Stop() {
		for (Sound channel : new ArrayList<Sound>(sChannels.values()))
			stop(channel);
		return output(false);
	}

	public static boolean BASS_Free() {
		sChannels.clear();
		sSamples.clear();
		boolean freed = output(false);
		sInit = false;
		return freed;
	}

	private static boolean output(boolean started) {
		if (!sInit)
			return error(BASS_ERROR_INIT);
		sStarted = started;
		return ok();
	}

	/**
	 * Any option is stored here, whereas BASS rejects an unknown option with BASS_ERROR_ILLTYPE.
	 */
	public static boolean BASS_SetConfig(int option, int value) {
		sConfig.put(option, value);
		return ok();
	}

	/**
	 * An option that was never set gives -1 and BASS_ERROR_ILLTYPE in this stub, whereas BASS
	 * returns the default value of a valid option.
	 */
	public static int BASS_GetConfig(int option) {
		Integer value = sConfig.get(option);
		if (value == null) {
			error(BASS_ERROR_ILLTYPE);
			return -1;
		}
		ok();
		return value;
	}

	public static int BASS_StreamCreateFile(Asset asset, long offset, long length, int flags) {
		return newChannel(load(asset, offset, length), flags);
	}

	public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
		return newChannel(load(file, offset, length), flags);
	}

	/**
	 * This stub reads only what javax.sound.sampled decodes and ignores freq, unlike
	 * BASS_MusicLoad, which loads tracker music such as MOD, XM, IT and S3M.
	 */
	public static int BASS_MusicLoad(Asset asset, long offset, int length, int flags, int freq) {
		return newChannel(load(asset, offset, length), flags);
	}

	public static int BASS_MusicLoad(String file, long offset, int length, int flags, int freq) {
		return newChannel(load(file, offset, length), flags);
	}

	public static int BASS_SampleLoad(Asset asset, long offset, int length, int max, int flags) {
		return newSample(load(asset, offset, length), max, flags);
	}

	public static int BASS_SampleLoad(String file, long offset, int length, int max, int flags) {
		return newSample(load(file, offset, length), max, flags);
	}

	public static int BASS_SampleLoad(ByteBuffer buffer, long offset, int length, int max, int flags) {
		return newSample(load(buffer, offset, length), max, flags);
	}

	public static int BASS_SampleGetChannel(int handle, boolean onlynew) {
		Sound sample = sSamples.get(handle);
		if (sample == null)
			return fail(BASS_ERROR_HANDLE);
		if (sample.channels.size() >= sample.max) {
			if (onlynew)
				return fail(BASS_ERROR_NOCHAN);
			stop(sample.channels.get(0));
		}
		Sound channel = sChannels.get(newChannel(sample, sample.flags));
		channel.sample = sample;
		sample.channels.add(channel);
		return channel.handle;
	}

	/** Stops the sample's channels, which frees them. */
	public static boolean BASS_SampleStop(int handle) {
		Sound sample = sSamples.get(handle);
		if (sample == null)
			return error(BASS_ERROR_HANDLE);
		for (Sound channel : new ArrayList<Sound>(sample.channels))
			stop(channel);
		return ok();
	}

	public static boolean BASS_SampleFree(int handle) {
		return BASS_SampleStop(handle) && sSamples.remove(handle) != null;
	}

	public static boolean BASS_StreamFree(int handle) {
		if (!BASS_ChannelStop(handle))
			return false;
		sChannels.remove(handle);
		return true;
	}

	public static boolean BASS_ChannelPlay(int handle, boolean restart) {
		Sound channel = channel(handle);
		if (channel == null)
			return false;
		if (!sStarted)
			return error(BASS_ERROR_START);
		if (restart)
			channel.position = 0;
		channel.state = BASS_ACTIVE_PLAYING;
		return ok();
	}

	public static boolean BASS_ChannelPause(int handle) {
		Sound channel = channel(handle);
		if (channel == null)
			return false;
		if (channel.state != BASS_ACTIVE_PLAYING)
			return error(BASS_ERROR_NOPLAY);
		channel.state = BASS_ACTIVE_PAUSED;
		return ok();
	}

	public static boolean BASS_ChannelStop(int handle) {
		Sound channel = channel(handle);
		if (channel == null)
			return false;
		stop(channel);
		return ok();
	}

	public static int BASS_ChannelIsActive(int handle) {
		Sound channel = channel(handle);
		if (channel == null)
			return BASS_ACTIVE_STOPPED;
		ok();
		return channel.state;
	}

	/** Lengths and positions are in bytes (BASS_POS_BYTE), whatever the mode. */
	public static long BASS_ChannelGetLength(int handle, int mode) {
		Sound channel = channel(handle);
		if (channel == null)
			return -1;
		ok();
		return channel.length;
	}

	public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
		Sound channel = channel(handle);
		if (channel == null)
			return false;
		if (pos < 0 || pos > channel.length)
			return error(BASS_ERROR_POSITION);
		channel.position = pos;
		return ok();
	}

	public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
		Sound channel = channel(handle);
		if (channel == null)
			return -1;
		ok();
		return pos / (double) (channel.format.getFrameRate() * channel.format.getFrameSize());
	}

	public static long BASS_ChannelFlags(int handle, int flags, int mask) {
		Sound channel = channel(handle);
		if (channel == null)
			return -1;
		ok();
		channel.flags = (channel.flags & ~mask) | (flags & mask);
		return channel.flags;
	}

	/**
	 * The value is only stored here; unlike BASS, volume, pan or rate attributes have no effect on
	 * anything.
	 */
	public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
		Sound channel = channel(handle);
		if (channel == null)
			return false;
		channel.attributes.put(attrib, value);
		return ok();
	}

	/** Stops a channel; a sample's channel is freed by stopping. */
	private static void stop(Sound channel) {
		channel.state = BASS_ACTIVE_STOPPED;
		if (channel.sample != null) {
			channel.sample.channels.remove(channel);
			sChannels.remove(channel.handle);
		}
	}

	private static int newChannel(Sound audio, int flags) {
		if (audio == null)
			return 0;
		Sound channel = new Sound();
		channel.handle = sNextHandle++;
		channel.format = audio.format;
		channel.length = audio.length;
		channel.flags = flags;
		sChannels.put(channel.handle, channel);
		ok();
		return channel.handle;
	}

	private static int newSample(Sound sample, int max, int flags) {
		if (sample == null)
			return 0;
		sample.max = max;
		sample.flags = flags;
		sSamples.put(sNextHandle, sample);
		return sNextHandle++;
	}

	/** Decodes the part of an Asset, a file or memory that offset and length (0: to the end) select. */
	private static Sound load(Object source, long offset, long length) {
		if (!sInit) {
			error(BASS_ERROR_INIT);
			return null;
		}
		byte[] bytes;
		try (InputStream in = open(source)) {
			in.skipNBytes(offset);
			bytes = length == 0 ? in.readAllBytes() : in.readNBytes((int) length);
		} catch (IOException e) {
			error(BASS_ERROR_FILEOPEN);
			return null;
		}
		try {
			AudioInputStream encoded = AudioSystem.getAudioInputStream(new ByteArrayInputStream(bytes));
			AudioFormat format = encoded.getFormat();
			Sound audio = new Sound();
			// Channel flags do not affect the decoded format in this stub: data is always 16-bit,
			// whereas BASS gives 32-bit float data when BASS_SAMPLE_FLOAT is set.
			audio.format = new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false);
			audio.length = AudioSystem.getAudioInputStream(audio.format, encoded).readAllBytes().length;
			ok();
			return audio;
		} catch (Exception e) {
			error(BASS_ERROR_FILEFORM);
			return null;
		}
	}

	private static InputStream open(Object source) throws IOException {
		if (source instanceof Asset)
			return ((Asset) source).manager.open(((Asset) source).file);
		if (source instanceof String)
			return new FileInputStream((String) source);
		return new ByteArrayInputStream(((ByteBuffer) source).array());
	}
}
