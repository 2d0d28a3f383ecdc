package cre.ecuastreaming.ei;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationExtenderBareBonesExample extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // Returning false lets OneSignal display the notification normally.
        return false; // Return true to stop the notification from displaying.
    }
}
