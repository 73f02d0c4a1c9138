/*
 * Launches Main under Robolectric and then makes, in order, the calls the engine's native side
 * would make: audio through MarmaladeBass, the expansion file check and download screen, sign-in,
 * achievements, a score and the +1 button, then teardown. It asserts nothing. Each call prints a
 * "native ->" line with its result, and the shadowed sign-in callback prints "native <-" lines.
 */
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.garbevel.downloader.DownloaderActivity;
import com.garbevel.mykingdomfortheprincess4.Main;
import com.ideaworks3d.marmalade.LoaderAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** The start: Robolectric launches Main, then this plays the engine's native side. mvn -q test -Dtest=MarmaladeHost */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesTest.ShadowGooglePlayServices.class)
public class MarmaladeHost {

	/**
	 * Prints the label and result and returns the result unchanged, so a call can sit inside an
	 * assignment.
	 */
	static <T> T call(String call, T result) {
		System.out.println("native -> " + call + " = " + result);
		return result;
	}

	@Test
	public void start() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create().start().resume();
		Main main = controller.get();

		MarmaladeBass bass = new MarmaladeBass();
		call("BASS_Init", bass.MARMALADE_BASS_Init(-1, 44100, 0));
		call("BASS_StreamCreateFile(beep.wav) from the assets", bass.MARMALADE_BASS_StreamCreateFile("beep.wav", 0, 0, 0));
		// Copies the beep asset into the files directory, so the second stream is opened from
		// there rather than from the assets.
		Files.write(new File(main.getFilesDir(), "theme.wav").toPath(), main.getAssets().open("beep.wav").readAllBytes());
		int theme = call("BASS_StreamCreateFile(theme.wav) from the files dir", bass.MARMALADE_BASS_StreamCreateFile("theme.wav", 0, 0, 0));
		call("BASS_ChannelPlay", bass.MARMALADE_BASS_ChannelPlay(theme, true));
		call("BASS_ChannelIsActive", bass.MARMALADE_BASS_ChannelIsActive(theme));
		long length = call("BASS_ChannelGetLength", bass.MARMALADE_BASS_ChannelGetLength(theme, 0));
		call("BASS_ChannelBytes2Seconds", bass.MARMALADE_BASS_ChannelBytes2Seconds(theme, length));

		ExpansionFiles expansion = new ExpansionFiles();
		// Registers main file version 1 at 1024 bytes. Nothing here writes that file, so unless it
		// already exists the delivery check reports false.
		expansion.ExpansionFilesAddFile(true, 1, 1024);
		call("ExpansionFilesAddFile(true, 1, 1024); ExpansionFilesDelivered", expansion.ExpansionFilesDelivered());
		call("ExpansionFilesMainPath", expansion.ExpansionFilesMainPath());
		expansion.ExpansionFilesStartDownload();
		Intent download = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(DownloaderActivity.class, download).setup().get();
		// The download screen's stub reports unlicensed on connect, so the printed result code is
		// RESULT_CANCELED, 0.
		call("ExpansionFilesStartDownload: download screen's result", shadowOf(screen).getResultCode());

		GooglePlayServices gps = new GooglePlayServices();
		System.out.println("native -> GooglePlayServicesSignIn; the resolution asks for an account: adding one");
		gps.GooglePlayServicesSignIn();
		Intent resolution = shadowOf(main).getNextStartedActivityForResult().intent;
		// The account is added after the resolution screen opens and before its RESULT_OK, so the
		// reconnect that follows succeeds.
		shadowOf(AccountManager.get(main)).addAccount(new Account("player@example.com", "com.google"));
		shadowOf(main).receiveResult(resolution, Activity.RESULT_OK, null);
		call("isSignedIn", gps.isSignedIn());
		gps.unlockAchievement("first-kiss");
		gps.setHighScore("castle", 300);
		gps.showAchievements();
		// The achievements screen's extras carry the record with the unlock and the score of 300.
		call("unlockAchievement, setHighScore; the record", shadowOf(main).getNextStartedActivityForResult().intent.getExtras());
		gps.showPlusOneButton(true, 20, 40, "https://example.com/game");
		call("showPlusOneButton: the frame holds", LoaderAPI.getFrameLayout().getChildAt(0).getClass().getName());

		controller.pause().stop().destroy();
		// Destroying Main clears LoaderAPI's activity, so this prints null.
		call("Main destroyed: LoaderAPI.getActivity", LoaderAPI.getActivity());
	}
}
