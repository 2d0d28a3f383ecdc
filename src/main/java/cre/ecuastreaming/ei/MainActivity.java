/*
 * Main screen: it shows the main layout and routes its controls. The play toggle drives the
 * radioService inherited from BaseActivity, and the alarm and about controls open their own
 * screens.
 */
package cre.ecuastreaming.ei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	/** The play control of the layout: checked plays the station, unchecked stops it. */
	public void togglePlay(View view) {
		// While radioService is null, a click changes only the toggle's checked state and leaves
		// playback as it was.
		if (radioService == null) {
			return;
		}
		if (((ToggleButton) view).isChecked()) {
			radioService.play();
		} else {
			// Stopping alone keeps the now-playing notification that play() posted, so it is
			// cancelled here as well.
			radioService.stop();
			radioService.exitNotification();
		}
	}

	public void openAlarm(View view) {
		startActivity(new Intent(this, AlarmActivity.class));
	}

	public void openAbout(View view) {
		startActivity(new Intent(this, AboutActivity.class));
	}
}
