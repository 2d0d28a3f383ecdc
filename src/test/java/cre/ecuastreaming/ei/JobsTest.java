/*
 * Robolectric tests run each app feature from its real entry point: layout controls, menu items,
 * the alarm's pending intent, a started service and the push extender's work method. Before each
 * test, hostRadioService builds one RadioService, makes binds to it return its own binder so every
 * screen shares that instance, registers the first station as known media, and captures each new
 * MediaPlayer into the player field, which tests inspect through its shadow. Helpers read posted
 * notifications, drain the main looper so queued work runs, answer the exit dialog and set the
 * alarm's time picker.
 */
package cre.ecuastreaming.ei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.*;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.*;

import com.onesignal.NotificationExtenderService;

import java.lang.reflect.Method;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** The app's jobs, each run from where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private RadioService service;
	/**
	 * The last MediaPlayer created anywhere, set by the create listener; after a second play it
	 * points at the newer one.
	 */
	private MediaPlayer player;
	private DataSource station;

	/** The host's part: bindService hands out RadioService's own binder; the station's stream is known. */
	@Before
	public void hostRadioService() {
		service = Robolectric.setupService(RadioService.class);
		// Any bind to RadioService then connects to this very instance, which is why tests can
		// compare radioService by identity.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), service.onBind(null));
		station = DataSource.toDataSource(app.getResources().getStringArray(R.array.stations)[0]);
		// Without media info registered for this source, ShadowMediaPlayer rejects setDataSource,
		// so this must come before any play.
		ShadowMediaPlayer.addMediaInfo(station, new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
	}

	@Test
	public void appStartsWithRadioBound() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertSame(service, main.radioService);
		// The music stream is expected as the screen's volume control stream, matching the stream
		// the player uses.
		assertEquals(AudioManager.STREAM_MUSIC, main.getVolumeControlStream());
	}

	@Test
	public void playControlStreamsStationAndStopsIt() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.play).performClick();
		// prepareAsync finishes on the main looper, so idling lets onPrepared start the player.
		idle();
		assertEquals(State.STARTED, shadowOf(player).getState());
		assertEquals(station, shadowOf(player).getDataSource());
		assertEquals(1, notifications().size());
		main.findViewById(R.id.play).performClick();
		// The second click unchecks the toggle; stop releases the player, which the shadow reports
		// as END.
		assertEquals(State.END, shadowOf(player).getState());
	}

	@Test
	public void radioMenuBringsMainBackOnlyFromOtherScreens() {
		InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
		shadowOf(info).clickMenuItem(R.id.radio);
		Intent started = shadowOf(info).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// CLEAR_TOP returns to the existing MainActivity and finishes the screens above it instead
		// of stacking a new one.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.radio);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void infoMenuOpensInfoPage() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.ei);
		// The new InfoActivity is built from the intent MainActivity started, so it sees exactly
		// what was sent.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(info.getString(R.string.b_ei), info.getTitle());
		assertNotNull(shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aboutControlOpensAboutPage() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(about.getString(R.string.menu_about), about.getTitle());
		assertEquals(about.getString(R.string.webr_id), shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void exitAsksThenStopsRadioAndUnwindsScreens() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.play).performClick();
		// Main is stopped, not destroyed, so it stays behind and can be restarted at the end.
		main.pause().stop();
		ActivityController<InfoActivity> info = Robolectric.buildActivity(InfoActivity.class).setup();

		// Declining leaves the info screen open and the radio's notification posted; the pause and
		// resume check that nothing finishes on return.
		exitAnswering(info.get(), DialogInterface.BUTTON_NEGATIVE);
		info.pause().resume();
		assertFalse(info.get().isFinishing());
		assertEquals(1, notifications().size());

		// Confirming releases the player, cancels the notification and stops the service, each
		// checked below.
		exitAnswering(info.get(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(info.get().isFinishing());
		assertEquals(State.END, shadowOf(player).getState());
		assertEquals(0, notifications().size());
		assertEquals(RadioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Coming back to the stopped main screen, it finishes itself too, so exit also unwinds
		// screens left behind.
		main.restart().resume();
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void alarmGoesToNextOccurrenceOfPickedTimeAndCancels() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		AlarmActivity screen = Robolectric.setupActivity(AlarmActivity.class);
		Calendar later = pick(screen, 1);
		toggle(screen).setChecked(true);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().type);
		assertNear(later, alarms.getNextScheduledAlarm().triggerAtTime);
		toggle(screen).setChecked(false);
		assertEquals(0, alarms.getScheduledAlarms().size());

		Calendar earlier = pick(screen, -1);
		toggle(screen).setChecked(true);
		// An hour earlier has already passed today, so the alarm goes to tomorrow: at 14:30
		// picking 13:30 schedules 13:30 the next day.
		earlier.add(Calendar.DAY_OF_YEAR, 1);
		assertNear(earlier, alarms.getNextScheduledAlarm().triggerAtTime);

		// A fresh screen must show the alarm still set, with the picker at the stored minute.
		AlarmActivity reopened = Robolectric.setupActivity(AlarmActivity.class);
		TimePicker time = reopened.findViewById(R.id.timePicker1);
		assertTrue(toggle(reopened).isChecked());
		assertEquals(earlier.get(Calendar.MINUTE), (int) time.getCurrentMinute());
		// Moving the picker one minute, with 59 wrapping to 0, must cancel the pending alarm.
		time.setCurrentMinute((time.getCurrentMinute() + 1) % 60);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void firedAlarmShowsMessageAndPlaysRadio() throws Exception {
		AlarmActivity screen = Robolectric.setupActivity(AlarmActivity.class);
		toggle(screen).setChecked(true);
		// Sending the scheduled PendingIntent delivers what the alarm would deliver at its time;
		// idling lets AlarmReceiver run.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		idle();
		assertEquals("O'Doyle Rules!", ShadowToast.getTextOfLatestToast());
		// Robolectric only records the receiver's startService, so the service is built from that
		// recorded intent and its start command run by hand.
		Robolectric.buildService(RadioService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		idle();
		assertEquals(State.STARTED, shadowOf(player).getState());
	}

	@Test
	public void receivedPushIsShown() throws Exception {
		NotificationExtenderService extender = Robolectric.setupService(NotificationExtenderBareBonesExample.class);
		// onHandleWork is reached by reflection with setAccessible, then fed an intent shaped like
		// an incoming push: a timestamp in seconds and a JSON payload whose alert is the text to
		// show.
		Method onHandleWork = NotificationExtenderService.class.getDeclaredMethod("onHandleWork", Intent.class);
		onHandleWork.setAccessible(true);
		onHandleWork.invoke(extender, new Intent().putExtra("timestamp", System.currentTimeMillis() / 1000)
				.putExtra("json_payload", "{\"alert\":\"Hola\",\"custom\":\"{\\\"i\\\":\\\"push-1\\\"}\"}"));
		// Only the first notification is checked; its content text must be the payload's alert.
		assertEquals("Hola", shadowOf(notifications().get(0)).getContentText());
	}

	private List<Notification> notifications() {
		// Cancelled notifications drop out of this list, which the exit test relies on to see
		// zero.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static void idle() {
		// Runs every task queued on the main looper, such as player preparation and dialog button
		// handlers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the exit menu item, then the given button of the dialog it opens, and idles so the
	 * button's handler runs before any assertion.
	 */
	private static void exitAnswering(Activity activity, int button) {
		shadowOf(activity).clickMenuItem(R.id.exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static ToggleButton toggle(AlarmActivity screen) {
		return screen.findViewById(R.id.toggleButton1);
	}

	private static Calendar pick(AlarmActivity screen, int hours) {
		// Returns now shifted by the given hours, seconds included, while the picker gets only
		// hour and minute: at 10:15:40 with 1, the picker shows 11:15 and 11:15:40 is returned.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.HOUR_OF_DAY, hours);
		TimePicker time = screen.findViewById(R.id.timePicker1);
		time.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
		time.setCurrentMinute(at.get(Calendar.MINUTE));
		return at;
	}

	/** The alarm keeps the seconds of the moment it is set, so it lands within that minute. */
	private static void assertNear(Calendar expected, long actual) {
		assertTrue(Math.abs(expected.getTimeInMillis() - actual) <= 60_000);
	}
}
