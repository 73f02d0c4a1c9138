/*
 * Drives the GooglePlayServices bridge inside a Robolectric Main, with that class's native sign-in
 * callback shadowed into a list. The GoogleApiClient shown connects only when the device has a
 * "com.google" account, and otherwise fails with an add-account resolution. The tests add or
 * withhold that account to steer each path. They cover sign-in, sign-out, the invitation id, debug
 * logging, achievements, leaderboards and the +1 button.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.garbevel.gps.GameHelper;
import com.garbevel.gps.ServicesBase;
import com.garbevel.mykingdomfortheprincess4.Main;
import com.ideaworks3d.marmalade.LoaderAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesTest.ShadowGooglePlayServices.class)
public class GooglePlayServicesTest {

	/** The engine's native side. */
	@Implements(className = "GooglePlayServices")
	public static class ShadowGooglePlayServices {
		static final List<Boolean> callbacks = new ArrayList<Boolean>();

		@Implementation
		protected void GooglePlayServicesSign_Callback(boolean result) {
			System.out.println("native <- GooglePlayServicesSign_Callback(" + result + ")");
			callbacks.add(result);
		}
	}

	GooglePlayServices gps = new GooglePlayServices();
	ActivityController<Main> controller;
	Main main;

	@Before
	public void launch() {
		ShadowGooglePlayServices.callbacks.clear();
		// The "invitation" extra uses the Multiplayer.EXTRA_INVITATION key, so the client's
		// connection hint carries "inv-1".
		controller = Robolectric.buildActivity(Main.class, new Intent().putExtra("invitation", "inv-1")).setup();
		main = controller.get();
	}

	void addAccount() {
		shadowOf(AccountManager.get(main)).addAccount(new Account("player@example.com", "com.google"));
	}

	void signIn() {
		addAccount();
		gps.GooglePlayServicesSignIn();
	}

	/**
	 * Takes the next activity started for a result, checks its request code and returns its
	 * intent. If none was started it fails with a NullPointerException.
	 */
	Intent started(int requestCode) {
		var started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	@Test
	public void signInResolvesByAddingAnAccountAndSignOutStaysOut() {
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		// With no account, connect fails with SIGN_IN_REQUIRED. Because this sign-in is
		// user-initiated, the add-account screen is started with RC_RESOLVE.
		gps.GooglePlayServicesSignIn();
		Intent resolution = started(GameHelper.RC_RESOLVE);
		assertEquals(Settings.ACTION_ADD_ACCOUNT, resolution.getAction());
		// Cancelling makes GameHelper give up and record RESULT_CANCELED as the activity result,
		// and the native side is told false.
		shadowOf(main).receiveResult(resolution, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, ServicesBase.getSignInError().getActivityResultCode());

		gps.GooglePlayServicesSignIn();
		// A new sign-in clears the old error before any account exists, so a second resolution
		// screen opens.
		assertFalse(ServicesBase.hasSignInError());
		resolution = started(GameHelper.RC_RESOLVE);
		addAccount();
		shadowOf(main).receiveResult(resolution, Activity.RESULT_OK, null);
		// Exactly two callbacks arrived: false from the cancel, then true from the reconnect after
		// the account was added.
		assertEquals(Arrays.asList(false, true), ShadowGooglePlayServices.callbacks);
		assertTrue(gps.isSignedIn());

		gps.GooglePlayServicesSignOut();
		// Passing through stop and restart does not sign back in after an explicit sign-out.
		controller.pause().stop().restart();
		assertFalse(gps.isSignedIn());
	}

	@Test
	public void statusTellsTheInvitationAndLogsOnlyWhenDebugIsOn() {
		// Logging is turned on before sign-in so that GameHelper's debugLog messages land under
		// the "GameHelper" tag.
		ServicesBase.enableDebugLog(true);
		signIn();
		assertEquals("inv-1", ServicesBase.getInvitationId());
		assertFalse(ShadowLog.getLogsForTag("GameHelper").isEmpty());
		ServicesBase.enableDebugLog(false);
		ShadowLog.clear();
		gps.GooglePlayServicesSignOut();
		// With logging off, signOut's debug message is dropped.
		assertTrue(ShadowLog.getLogsForTag("GameHelper").isEmpty());
	}

	@Test
	public void achievementsReachTheServiceOnlyWhenSignedIn() {
		// Calls made while signed out leave no trace: no screen starts, and the record later lacks
		// "unlocked signed-out".
		gps.unlockAchievement("signed-out");
		gps.showAchievements();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		signIn();
		gps.unlockAchievement("first-kiss");
		gps.setStepsAchievement("coins", 42);
		gps.showAchievements();
		Map<?, ?> record = (Map<?, ?>) started(gps.RC_UNUSED).getSerializableExtra("record");
		// The record is a copy of Games.sRecord taken when the screen intent was built. An unlock
		// is stored as 1 and steps as their count, 42.
		assertEquals(Arrays.asList(1L, 42L, null), Arrays.asList(record.get("unlocked first-kiss"), record.get("steps coins"), record.get("unlocked signed-out")));
	}

	@Test
	public void leaderboardsReachTheServiceOnlyWhenSignedIn() {
		// The 999 made while signed out never reaches the record. Because submitScore keeps the
		// maximum, the later 300 would otherwise have shown as 999.
		gps.setHighScore("castle", 999);
		gps.showLeaderboard("castle");
		gps.showLeaderboards();
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		signIn();
		gps.setHighScore("castle", 300);
		gps.showLeaderboard("castle");
		assertEquals("castle", started(gps.RC_UNUSED).getStringExtra("leaderboard"));
		gps.showLeaderboards();
		assertEquals(300L, ((Map<?, ?>) started(gps.RC_UNUSED).getSerializableExtra("record")).get("score castle"));
	}

	@Test
	public void plusOneButtonSitsAtItsMarginsAndClickConnectsThenStartsTheIntent() {
		// The x and y values 20 and 40 become the button's left and top margins in the engine's
		// frame.
		gps.showPlusOneButton(true, 20, 40, "url");
		FrameLayout frame = LoaderAPI.getFrameLayout();
		View button = frame.getChildAt(0);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
		assertEquals(Arrays.asList(View.VISIBLE, 20, 40), Arrays.asList(button.getVisibility(), lp.leftMargin, lp.topMargin));

		addAccount();
		// The first click, with an account but signed out, only signs in. The second starts the +1
		// intent with the url as its data.
		button.performClick();
		assertTrue(gps.isSignedIn());
		button.performClick();
		Intent plusOne = started(ServicesBase.PLUS_ONE_REQUEST_CODE);
		assertEquals("url", plusOne.getDataString());
		shadowOf(main).receiveResult(plusOne, Activity.RESULT_OK, null);
		// After the +1 result the frame still holds one child, but it is a new button.
		assertEquals(1, frame.getChildCount());
		assertNotSame(button, frame.getChildAt(0));

		// Hiding keeps the button in the frame and sets it to INVISIBLE.
		gps.showPlusOneButton(false, 20, 40, "url");
		assertEquals(View.INVISIBLE, frame.getChildAt(0).getVisibility());
	}
}
