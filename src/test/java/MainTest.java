/*
 * Checks that launching Main makes it LoaderAPI's running activity with the engine FrameLayout as
 * its content view. Also checks that every lifecycle event and activity result reaches MainTest,
 * whose ActivityListener methods record them in order, with each event expected exactly once.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garbevel.GarbevelMainActivity;
import com.garbevel.mykingdomfortheprincess4.Main;
import com.ideaworks3d.marmalade.LoaderAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Also the handler that the test assets name twice. */
@RunWith(RobolectricTestRunner.class)
public class MainTest implements GarbevelMainActivity.ActivityListener {

	/**
	 * Static so events from whichever MainTest instance receives them land in the one list the
	 * test reads. It is cleared at the start of the test.
	 */
	static final List<String> events = new ArrayList<String>();
	public void onCreate(Activity parent, Bundle state) { events.add("create"); }
	public void onStart(Activity parent) { events.add("start"); }
	public void onResume(Activity parent) { events.add("resume"); }
	public void onPause(Activity parent) { events.add("pause"); }
	public void onStop(Activity parent) { events.add("stop"); }
	public void onDestroy(Activity parent) { events.add("destroy"); }
	/**
	 * Records the request code, so the result of request 7 appears as "result 7".
	 */
	public void onActivityResult(Activity parent, int request, int result, Intent data) { events.add("result " + request); }

	@Test
	public void launchHandsEachLifecycleEventToEachListedHandlerOnce() {
		events.clear();
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		assertSame(main, LoaderAPI.getActivity());
		assertSame(LoaderAPI.getFrameLayout(), ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));

		main.startActivityForResult(new Intent(), 7);
		// Delivers result 0 for the request 7 started just before, which reaches the listener
		// between "resume" and "pause".
		shadowOf(main).receiveResult(new Intent(), 0, null);
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("create", "start", "resume", "result 7", "pause", "stop", "destroy"), events);
		// LoaderActivity's onDestroy clears LoaderAPI's activity only when it is this one, so
		// after destroy getActivity returns null.
		assertNull(LoaderAPI.getActivity());
	}
}
