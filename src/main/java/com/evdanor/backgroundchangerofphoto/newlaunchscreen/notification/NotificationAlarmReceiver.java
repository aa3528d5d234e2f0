/*
 * Shows one promotional notification each time the alarm broadcast arrives, rotating through four
 * fixed title and subtitle pairs. onReceive rebuilds both lists, reads the next index from private
 * preferences, hands that pair to notification, then stores the following index so the next alarm
 * shows the next pair. notification fills a custom RemoteViews layout and posts it with a tap
 * action that opens LaunchActivityNew1. Any exception before the index is saved shows a toast and
 * leaves the stored index as it was.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evdanor.backgroundchangerofphoto.R;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.activity.LaunchActivityNew1;

import java.util.ArrayList;
import java.util.List;

public class NotificationAlarmReceiver extends BroadcastReceiver {
    /**
     * These are parallel lists: index n of each forms one notification, so both must keep the same
     * length and order.
     */
    List<String> contentTitles;
    List<String> contentSubTitles;
    Context context;
    public static final int NOTIFICATION_ID = 1;

    private String notificationTitle;
    private String notificationText;

    private Bitmap icon;
    private int currentNotificationID = 0;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    public NotificationManager manager;
    int nextNotificationId;
    private int combinedNotificationCounter;

    public void notification(Context context, String notificationTitle, String notificationText) {

        icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.squareicon);

        // Every call uses request code 0 with FLAG_UPDATE_CURRENT, so it reuses and updates one
        // PendingIntent rather than creating a new one.
        Intent i = new Intent(context, LaunchActivityNew1.class);
        PendingIntent pending = PendingIntent.getActivity(context,
                0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews r = new RemoteViews(context.getPackageName(),
                R.layout._notification);
        r.setTextViewText(R.id.textView2, notificationTitle);
        r.setTextViewText(R.id.textView3, notificationText);

        // setContent puts the custom layout in place of the standard one, though the fixed title
        // and text are still set on the builder. Auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.squareicon)
                .setContentTitle("Content Title")
                .setContentText("Content Text")
                .setContent(r)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)

                .setContentIntent(pending);

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is read and then incremented, so each call on the same receiver instance posts
        // under a new id instead of replacing the previous notification.
        nm.notify(nextNotificationId++, builder.build());

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // The lists are rebuilt on every broadcast. Calling the prepare methods on an existing
            // list would append the entries a second time.
            contentTitles=new ArrayList<>();
            contentSubTitles=new ArrayList<>();
            prepareContentTitles();
            prepareContentSubTitles();
             String PREF_NAME = "notification_count";

            // Index of the next title/subtitle pair to show
            SharedPreferences contentCount =
                    context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            // The index defaults to 0 on the first alarm. An index outside the lists makes get
            // throw, which lands in the catch below.
            int counter = contentCount.getInt("notification_count", 0);
            this.context=context;

            intent.getExtras().getInt("value1");

            notification(context,contentTitles.get(counter),contentSubTitles.get(counter));

            SharedPreferences.Editor editor;
            // For example, with four entries a stored 3 shows the last pair and writes 0, while a
            // stored 1 shows the second pair and writes 2.
            if (counter == contentTitles.size() - 1) {
                // Wrap around to the first entry
                editor = contentCount.edit();
                editor.putInt("notification_count", 0);
            } else {
                editor = contentCount.edit();


                editor.putInt("notification_count", counter + 1);



            }

            // commit writes synchronously, and the index is saved only after the notification has
            // been posted.
            editor.commit();

        } catch (Exception e) {
            // This runs for any exception above, before the new index is saved.
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }

    }

    /**
     * Order matters here: each entry pairs with the title at the same index in
     * prepareContentTitles.
     */
    public void prepareContentSubTitles(){
        contentSubTitles.add("Get the best look..");
        contentSubTitles.add("Start applying..");
        contentSubTitles.add("Have a look..");
        contentSubTitles.add("Try now..");

    }
    public void prepareContentTitles(){
        contentTitles.add("Try new templates!");
        contentTitles.add("New stickers!");
        contentTitles.add("New templates!");
        contentTitles.add("Beautiful stickers!");

    }

}
