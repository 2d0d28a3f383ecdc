/*
 * Lets the user pick a wake-up time on a 24-hour picker and switch a one-shot alarm on or off with
 * a toggle. The hour, minute and on/off state are kept in private shared preferences, so reopening
 * the screen restores them and keeps the picker locked while the alarm is on. Turning the toggle
 * on schedules an RTC_WAKEUP broadcast to AlarmReceiver, and turning it off cancels the matching
 * pending intent.
 */
package cre.ecuastreaming.ei;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.Calendar;

public class AlarmActivity extends Activity{

	private ToggleButton alarmButton;
	private TimePicker time;
	private String PREFS = "ALARMMAXIMA";
	private SharedPreferences pref;
	private AlarmManager alarmManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmlayout);
		
		pref = this.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);       

		time = findViewById(R.id.timePicker1);
		time.setIs24HourView(true);		
		
		
		// Shows 00:00 when no time has been saved yet.
		time.setCurrentHour(pref.getInt("HOUR", 0));
		time.setCurrentMinute(pref.getInt("MINUTE", 0));

        alarmButton = findViewById(R.id.toggleButton1);
        alarmButton.setChecked(pref.getBoolean("ALARM", false));
        // The picker can only be edited while the alarm is off, matching the toggle.
        time.setEnabled(!pref.getBoolean("ALARM", false));
		alarmButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("ALARM", isChecked);
				edit.commit();
				if (isChecked) {	
					boolean nextday = false;	
					time.setEnabled(false);
					Calendar cal = Calendar.getInstance();
					Calendar calNext = Calendar.getInstance();

					calNext.set(Calendar.HOUR_OF_DAY, time.getCurrentHour());
					calNext.set(Calendar.MINUTE, time.getCurrentMinute());

					// If the picked time has already passed today, the alarm moves to the next
					// day. For example, at 22:00 with 07:30 picked, calNext is earlier than now,
					// so it becomes 07:30 tomorrow.
					if(cal.getTimeInMillis()>calNext.getTimeInMillis()){
						calNext.add(Calendar.DAY_OF_YEAR, 1); //tomorrow
						nextday = true;
					}

					// Rebuilds calNext from the current instant, so the one-day shift is added
					// once on top of today's date.
					calNext.setTimeInMillis(System.currentTimeMillis());
					calNext.set(Calendar.HOUR_OF_DAY, time.getCurrentHour());
					calNext.set(Calendar.MINUTE, time.getCurrentMinute());

					if(nextday){   
						calNext.add(Calendar.DAY_OF_YEAR, 1);
					}
					edit.putInt("HOUR", time.getCurrentHour());
					edit.putInt("MINUTE", time.getCurrentMinute());
					edit.commit();

					
					Intent intent = new Intent(AlarmActivity.this, AlarmReceiver.class);
					intent.putExtra("alarm_message", "O'Doyle Rules!");       

					// The request code 192837 and the same target class identify this pending
					// intent, so the cancel branch can rebuild an equal one.
					PendingIntent sender = PendingIntent.getBroadcast(AlarmActivity.this, 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT);

					// Schedule the alarm!
					alarmManager.set(AlarmManager.RTC_WAKEUP, calNext.getTimeInMillis(), sender);
				}
				else {
					time.setEnabled(true);
					Intent intent = new Intent(AlarmActivity.this, AlarmReceiver.class);
                    PendingIntent sender = PendingIntent.getBroadcast(AlarmActivity.this, 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.cancel(sender);					
				}
			}
		});       
        
        time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {				
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Changing the time while the alarm is on unchecks the toggle, which runs the
				// listener above and cancels the alarm.
				if (pref.getBoolean("ALARM", false)){
					alarmButton.setChecked(false);
				}
			}
		});
	}
}
