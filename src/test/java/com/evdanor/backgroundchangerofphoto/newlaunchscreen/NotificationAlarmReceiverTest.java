/*
 * Robolectric tests for NotificationAlarmReceiver. The first test sets up CrossPromoMainActivity
 * to register the daily alarm, fires that alarm's PendingIntent repeatedly, and reads each
 * notification's custom layout texts through shownTexts(). Those texts cycle through four
 * reminders and then wrap, and the notification's tap intent opens LaunchActivityNew1. The second
 * test sends a bare broadcast with no extras, which posts nothing and only shows an error toast.
 * latest() returns the most recently posted notification.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen;

import static com.evdanor.backgroundchangerofphoto.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdanor.backgroundchangerofphoto.R;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.activity.CrossPromoMainActivity;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.activity.LaunchActivityNew1;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.notification.NotificationAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationAlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Notification latest() {
        java.util.List<Notification> all = shadowOf(notifications).getAllNotifications();
        // Takes the last notification in the list, the most recent one. It throws if none has been
        // posted.
        return all.get(all.size() - 1);
    }

    private String shownTexts() {
        Notification notification = latest();
        // apply inflates the notification's RemoteViews into real views so their text can be read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.textView2)).getText() + " / " + ((TextView) view.findViewById(R.id.textView3)).getText();
    }

    @Test
    public void eachScheduledAlarmPostsTheNextReminderInTurn() throws Exception {
        // Setting up the activity registers the repeating alarm whose operation is fired below.
        Robolectric.buildActivity(CrossPromoMainActivity.class).setup();
        PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;

        // Four distinct title and subtitle pairs, then the first again, so the reminders repeat
        // every 4 alarms.
        String[] expected = {"Try new templates! / Get the best look..", "New stickers! / Start applying..",
                "New templates! / Have a look..", "Beautiful stickers! / Try now..", "Try new templates! / Get the best look.."};
        for (int i = 0; i < expected.length; i++) {
            String texts = expected[i];
            // send() delivers the alarm's broadcast to the receiver, just as the alarm firing
            // would.
            alarm.send();
            idle();
            // Each alarm adds at most one notification. Reposting under an existing id would keep
            // the count lower.
            assertTrue(shadowOf(notifications).size() <= i + 1);
            assertEquals(texts, shownTexts());
        }
        // Tapping the posted notification opens the home screen.
        Intent tap = shadowOf(latest().contentIntent).getSavedIntent();
        assertEquals(LaunchActivityNew1.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void broadcastWithoutExtrasPostsNothing() {
        // An intent with no extras makes the receiver post nothing and show the error toast
        // instead.
        new NotificationAlarmReceiver().onReceive(app, new Intent(app, NotificationAlarmReceiver.class));
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("There was an error somewhere, but we still received an alarm", ShadowToast.getTextOfLatestToast());
    }
}
