/*
 * When an alarm broadcast arrives, shows the intent's alarm_message extra as a long toast, then
 * starts RadioService so its start command plays the station.
 */
package cre.ecuastreaming.ei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, intent.getStringExtra("alarm_message"), Toast.LENGTH_LONG).show();
		context.startService(new Intent(context, RadioService.class));
	}
}
