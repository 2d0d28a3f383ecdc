/*
 * Base for the app's screens: each instance binds to RadioService for its lifetime, preloads an
 * interstitial ad and handles the shared options menu. The service reference stays null until the
 * binding connects and is cleared again on disconnect, so callers must check it. A static exit
 * flag is shared by every subclass instance. Once the exit dialog sets it, each activity that
 * resumes afterwards finishes itself, and creating any new one clears it.
 */
package cre.ecuastreaming.ei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BaseActivity extends Activity {

	private InterstitialAd mInterstitial;
	private Intent bindIntent;
	protected RadioService radioService;
	private static boolean isExitMenuClicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The ad is requested at creation so it can be ready when the user confirms exit.
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.admob_publisher_id));
		mInterstitial.loadAd(new AdRequest.Builder().build());
		
		
		super.onCreate(savedInstanceState);
		isExitMenuClicked = false;
		bindIntent = new Intent(this, RadioService.class);
		// BIND_AUTO_CREATE starts the service if needed, and the binding is released in onDestroy.
		bindService(bindIntent, radioConnection, Context.BIND_AUTO_CREATE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets back-stack activities close one by one after exit was confirmed on another screen.
		if (isExitMenuClicked) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		unbindService(radioConnection);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main_menu, menu);

		// The service may not be bound yet when the menu is created
		if (radioService != null) {
			radioService.getTotalStationNumber();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Compares the runtime class name, so a menu item for the current screen falls through to
		// the default handler instead of opening a duplicate.
		String thisClassName = this.getClass().getName();
		String thisPackageName = getPackageName();
		boolean isActionHandled = true;

		if (item.getItemId() == R.id.radio) {
			if (!thisClassName.equals(thisPackageName + ".MainActivity")) {
				Intent i = new Intent(this, MainActivity.class);
				// CLEAR_TOP removes any activities above an existing MainActivity instead of
				// stacking a new one.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} else {
				isActionHandled = super.onOptionsItemSelected(item);
			}
		}

		else if (item.getItemId() == R.id.exit) {
			String title = getString(R.string.app_salir) + "\n " + getString(R.string.app_name);
			String message = "Estas seguro?";
			String buttonYesString = "Si";
			String buttonNoString = "No";
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(true);
			builder.setPositiveButton(buttonYesString, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Yes does nothing while the service is unbound. Otherwise it stops playback
					// and the service, sets the exit flag, shows the ad if it has loaded and
					// finishes.
					if (radioService != null) {
						radioService.exitNotification();
						radioService.stop();
						radioService.stopService(bindIntent);
						isExitMenuClicked = true;
						if (mInterstitial.isLoaded()) {
							mInterstitial.show();
						}
						finish();
					}
				}
			});
			// A null listener means No only dismisses the dialog.
			builder.setNegativeButton(buttonNoString, null);
			builder.show();
		}

		else if (item.getItemId() == R.id.ei) {
			if (!thisClassName.equals(thisPackageName + ".InfoActivity")) {
				Intent i = new Intent(this, InfoActivity.class);
				startActivity(i);	
			} else {
				isActionHandled = super.onOptionsItemSelected(item);
			}
			
		}	

		else {
			isActionHandled = super.onOptionsItemSelected(item);
		}

		return isActionHandled;
	}

	private final ServiceConnection radioConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder is cast to RadioBinder, so only RadioService's own binder is expected
			// here.
			radioService = ((RadioService.RadioBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			radioService = null;
		}
	};
}
