/*
 * Plays the first stream of the stations array through one MediaPlayer and posts an ongoing
 * notification that reopens MainActivity. Screens bind to it, and the binder hands back the
 * service itself so they can call play and stop directly; the alarm starts it instead, and
 * onStartCommand plays. play prepares the player asynchronously, and onPrepared starts sound once
 * the stream is ready. stop releases the player but leaves the notification, which only
 * exitNotification removes.
 */
package cre.ecuastreaming.ei;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

public class RadioService extends Service implements MediaPlayer.OnPreparedListener {

	private static final int NOTIFICATION_ID = 1;
	private final IBinder binder = new RadioBinder();
	private MediaPlayer player;

	public class RadioBinder extends Binder {
		public RadioService getService() {
			return RadioService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Started rather than bound, as by the wake-up alarm: the radio plays. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		play();
		// The system will not recreate the service to resume playback if its process is killed.
		return START_NOT_STICKY;
	}

	public int getTotalStationNumber() {
		return getResources().getStringArray(R.array.stations).length;
	}

	public void play() {
		// Releasing first keeps at most one player alive when play is called again while playing.
		stop();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		try {
			player.setDataSource(getResources().getStringArray(R.array.stations)[0]);
		} catch (IOException e) {
			// A rejected source releases the half-built player and returns before any notification
			// is posted.
			stop();
			return;
		}
		player.prepareAsync();

		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.now_playing))
				.setContentIntent(open)
				.setOngoing(true)
				.build();
		// The fixed id makes a repeated play replace the one notification, and lets
		// exitNotification cancel it.
		notificationManager().notify(NOTIFICATION_ID, notification);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void exitNotification() {
		notificationManager().cancel(NOTIFICATION_ID);
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
}
