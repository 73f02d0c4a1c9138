/*
 * Wraps the Google Play games services for native callers: sign-in, sign-out, achievements,
 * leaderboards and a +1 button, all routed through the static ServicesBase helper. Sign-in
 * registers mUserSignListener before starting the user-initiated flow, and that listener reports
 * the outcome to native code through GooglePlayServicesSign_Callback. Each achievement and
 * leaderboard call first checks isSignedIn and does nothing otherwise. The calls that open a
 * screen also need the current loader activity.
 */
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.ideaworks3d.marmalade.LoaderAPI;
import com.garbevel.gps.GameHelper;
import com.garbevel.gps.ServicesBase;

class GooglePlayServices {

    /**
     * Request code passed with every achievements and leaderboard screen launched here.
     */
    final int RC_UNUSED = 5001;

    public void GooglePlayServicesSignIn() {

        // The listener is set before sign-in begins so that the result of beginUserInitiatedSignIn
        // reaches mUserSignListener.
        ServicesBase.setupSignListener(mUserSignListener);

        ServicesBase.beginUserInitiatedSignIn();
    }

    public void GooglePlayServicesSignOut() {

        ServicesBase.signOut();
    }

    public boolean isSignedIn() {

        return ServicesBase.isSignedIn();
    }

    /**
     * When signed out the unlock is skipped silently, and the caller gets no sign of it.
     */
    public void unlockAchievement(String achievement_id) {

        if (!isSignedIn())
            return;

        Games.Achievements.unlock(ServicesBase.getGoogleApiClient(), achievement_id);
    }

    public void showAchievements() {

        final Activity activity = LoaderAPI.getActivity();

        if (activity == null)
            return;

        if (!isSignedIn())
            return;

        // The activity check comes before the sign-in check, and either failing returns without
        // opening anything.
        Intent intent = Games.Achievements.getAchievementsIntent(ServicesBase.getGoogleApiClient());
        activity.startActivityForResult(intent, RC_UNUSED);
    }

    public void setHighScore(String leaderboard_id, long highscore) {

        if (!isSignedIn())
            return;

        Games.Leaderboards.submitScore(ServicesBase.getGoogleApiClient(), leaderboard_id, highscore);
    }

    public void showLeaderboard(String leaderboard_id) {

        final Activity activity = LoaderAPI.getActivity();

        if (activity == null)
            return;

        if (!isSignedIn())
            return;

        Intent intent = Games.Leaderboards.getLeaderboardIntent(ServicesBase.getGoogleApiClient(), leaderboard_id);
        activity.startActivityForResult(intent, RC_UNUSED);
    }

    public void showLeaderboards() {

        final Activity activity = LoaderAPI.getActivity();

        if (activity == null)
            return;

        if (!isSignedIn())
            return;

        Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(ServicesBase.getGoogleApiClient());
        activity.startActivityForResult(intent, RC_UNUSED);
    }

    /**
     * Sets the progress of an incremental achievement to steps; ignored when signed out.
     */
    public void setStepsAchievement(String achievement_id, int steps) {

        if (!isSignedIn())
            return;

        Games.Achievements.setSteps(ServicesBase.getGoogleApiClient(), achievement_id, steps);
    }

    public void showPlusOneButton(boolean show, int x, int y, String url) {

        Log.i("GooglePlayServices", "ShowPlusOneButton called");

        // The URL is stored before the show call, which reads it from ServicesBase.
        ServicesBase.mPlusOneButtonURL = url;
        ServicesBase.ShowPlusOneButton(show, x, y);
    }

    /**
     * Both outcomes end in the native callback, with true on success and false on failure.
     */
    public GameHelper.GameHelperListener mUserSignListener = new GameHelper.GameHelperListener() {

        public void onSignInFailed() {

            Log.i("GooglePlayServices", "User SignIn is Failed");
            GooglePlayServicesSign_Callback(false);
        }

        public void onSignInSucceeded() {

            Log.i("GooglePlayServices", "User SignIn is Succeeded");
            GooglePlayServicesSign_Callback(true);
        }
    };

    /**
     * Implemented in native code and called from mUserSignListener with the sign-in result.
     */
    public native void GooglePlayServicesSign_Callback(boolean result);
}
