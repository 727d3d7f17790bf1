/*
 * Runs a package build as a foreground service by chaining asynchronous steps on
 * Core.packageBuilder and reporting each one through a single ongoing notification. The start
 * action posts that notification, then either resumes at the upload when the shared
 * pendingCompilation already has status 2 or runs the whole chain. Each step passes a
 * ServiceListener to a packageBuilder method and calls the next step from onSucess, so the call
 * order of the doStep methods is the build order. Status values saved on pendingCompilation are 2
 * when the local build ends, 3 after a successful upload and -1 after a failed one.
 */
package com.valrerix.liteengine.Core.Components.PackageBuilder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.valrerix.liteengine.Activities.MainActivity;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.PendingCompilation;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.liteengine.R;

/**
 * A started service: callers send intents carrying one of the two action strings below, and the
 * build then runs from the listener callbacks.
 */
public class BuilderService extends Service {

    /**
     * Intent action that posts the foreground notification and then begins or resumes the build.
     */
    public final static String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    /**
     * Intent action that only removes the foreground notification; it does not touch
     * pendingCompilation.
     */
    public final static String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    private static final String TAG_FOREGROUND_SERVICE = "FOREGROUND_SERVICE";

    private static final int maxSteps = 12;

    /**
     * Binding is not supported, so the service is driven only through onStartCommand intents.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG_FOREGROUND_SERVICE, "My foreground service onCreate().");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent, a null action or an unknown action does nothing beyond the default return
        // value.
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_START_FOREGROUND_SERVICE:
                        startForegroundService();
                        break;
                    case ACTION_STOP_FOREGROUND_SERVICE:
                        stopForegroundService();
                        break;
                }
            }
        }
        // Returns whatever the base Service returns for these arguments, so restart behaviour is
        // the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Set by createNotificationChannel on Android O and later; channelId and resultPendingIntent
     * are reused by every later progress update, so that method must run first.
     */
    NotificationChannel chan;
    String channelId;
    String channelName;
    PendingIntent resultPendingIntent;

    private void startForegroundService() {
        Log.d(TAG_FOREGROUND_SERVICE, "Start foreground service.");

        // On O and later a notification needs a channel, so createNotificationChannel both
        // registers the channel and puts the service in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(Core.notifications.packageBuilderCI, Core.notifications.packageBuilderCN);
        } else {

            //Create big notification
            final Intent intent = new Intent();
            final PendingIntent pendingIntent = PendingIntent.getActivity(BuilderService.this, 0, intent, 0);

            // Before O the shared builder is filled once here, and updateContentText later only
            // swaps its style, so this must run before any progress update.
            this.builder = new NotificationCompat.Builder(this);

            final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle("Coping precompiled files");
            style.bigText("Building " + Core.projectController.getLoadedProjectName());

            builder.setStyle(style);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.icon_round);
            final Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_background);
            builder.setLargeIcon(picture);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setFullScreenIntent(pendingIntent, true);
            // Id 1 is the ongoing notification that every later progress update replaces.
            startForeground(1, builder.build());
        }

        // Status 2 is saved by doLastStep once the local build has finished, so starting again
        // with that status skips straight to the upload instead of rebuilding.
        if (Core.packageBuilder.pendingCompilation != null) {
            if (Core.packageBuilder.pendingCompilation.status == 2)
                doUploadStep();
            else
                doStepPrepare();
        } else {
            // Nothing was requested, so there is nothing to build.
            stopForegroundService();
        }
    }

    /**
     * Records the loaded project name on pendingCompilation, which the upload notifications later
     * show, then clears leftover builder files. Success and error both continue to doStep0, so a
     * failed cleanup does not stop the build.
     */
    private void doStepPrepare() {
        updateContentText("Deleting builder files");

        Core.packageBuilder.pendingCompilation.localProjectName = Core.projectController.getLoadedProjectName();

        Core.packageBuilder.deleteBuildFiles(new ServiceListener() {
            @Override
            public void onSucess() {

                updateContentText("Done");

                doStep0();

            }

            @Override
            public void onError() {
                doStep0();
            }

            @Override
            public void onProgressChange(int progress, int total) {
                updateContentText("Preparing " + (progress) + " files");
            }
        }, this);
    }

    /**
     * doStep0 and doStep1 pass control straight on, so the chain continues at doStep2.
     */
    private void doStep0() {
        doStep1();
    }

    private void doStep1() {
        doStep2();

    }

    /**
     * From this step on, the chain continues only from onSucess. onError writes the step's error
     * label, and nothing runs after it while the notification stays up.
     */
    private void doStep2() {
        updateContentText("3/12 Copy project files");

        Core.packageBuilder.copyEntireProject(new ServiceListener() {
            @Override
            public void onSucess() {
                doStep3();
            }

            @Override
            public void onError() {
                updateContentText("3/12 Error");
            }

            @Override
            public void onProgressChange(int progress, int total) {
                // Shows only the running count, e.g. progress 7 gives "3/12 Copying 7"; total is
                // not used here.
                updateContentText("3/12 Copying " + progress);
            }
        }, this);

    }

    private void doStep3() {
        updateContentText("4/12 Deleting unecessary");

        Core.packageBuilder.deleteInitialFiles(new ServiceListener() {
            @Override
            public void onSucess() {
                doStep4();
            }

            @Override
            public void onError() {
                updateContentText("4/12 Error");
            }

            @Override
            public void onProgressChange(int progress, int total) {
                // Shows both counts, e.g. progress 5 of total 20 gives "4/12 Deleting 5 / 20".
                updateContentText("4/12 Deleting " + progress + " / " + total);
            }
        }, this);

    }

    private void doStep4() {
        updateContentText("5/12 Preparing world zero");

        Core.packageBuilder.moveWorldZero(new ServiceListener() {
            @Override
            public void onSucess() {
                doStep5();
            }

            @Override
            public void onError() {
                updateContentText("5/12 Error");
            }

            // No progress text for this step, so the notification keeps "5/12 Preparing world
            // zero" until the step ends.
            @Override
            public void onProgressChange(int progress, int total) {
            }
        }, this);
    }

    private void doStep5() {
        updateContentText("6/12 Constructing dictionary");

        // Succeeds into doStep51, so renameFilesFromDic and the later steps only run after
        // generateDictionary has reported success.
        Core.packageBuilder.generateDictionary(new ServiceListener() {
            @Override
            public void onSucess() {
                doStep51();
            }

            @Override
            public void onError() {
                updateContentText("6/12 Error");
            }

            @Override
            public void onProgressChange(int progress, int total) {
            }
        }, this);

    }

    private void doStep51() {
        updateContentText("7/12 Renaming files");

        Core.packageBuilder.renameFilesFromDic(new ServiceListener() {
            @Override
            public void onSucess() {
                doStep52();
            }

            @Override
            public void onError() {
                updateContentText("7/12 Error");
            }

            @Override
            public void onProgressChange(int progress, int total) {
            }
        }, this);

    }

    private void doStep52() {
        updateContentText("8/12 Renaming usages");

        Core.packageBuilder.changeFilePaths(new ServiceListener() {
            @Override
            public void onSucess() {
                doStep53();
            }

            @Override
            public void onError() {
                updateContentText("8/12 Error");
            }

            @Override
            public void onProgressChange(int progress, int total) {
            }
        }, this);

    }

    private void doStep53() {
        updateContentText("8/12 Copying java runtime");

        Core.packageBuilder.copyJavaRuntime(new ServiceListener() {
            @Override
            public void onSucess() {
                doStep54();
            }

            @Override
            public void onError() {
                updateContentText("8/12 Error");
            }

            @Override
            public void onProgressChange(int progress, int total) {
            }
        }, this);

    }

    private void doStep54() {
        updateContentText("9/12 Deleting Folders");

        Core.packageBuilder.deleteEmptyFolders(new ServiceListener() {
            @Override
            public void onSucess() {
                doStep55();
            }

            @Override
            public void onError() {
                updateContentText("9/12 Error");
            }

            @Override
            public void onProgressChange(int progress, int total) {
            }
        }, this);

    }

    private void doStep55() {
        updateContentText("10/12 Deleting unused filed");

        Core.packageBuilder.deleteUnusedFromDic(new ServiceListener() {
            @Override
            public void onSucess() {
                doStep6();
            }

            @Override
            public void onError() {
                updateContentText("10/12 Error");
            }

            @Override
            public void onProgressChange(int progress, int total) {
            }
        }, this);

    }

    /**
     * Success shows "11/12 Done" before the final cleanup. The progress label reads as a count
     * over a total, e.g. 3 of 10 gives "11/12 Copying 3 / 10".
     */
    private void doStep6() {
        updateContentText("11/12 Preparing ZIP");

        Core.packageBuilder.compressZip(new ServiceListener() {
            @Override
            public void onSucess() {
                updateContentText("11/12 Done");
                doLastStep();
            }

            @Override
            public void onError() {
                updateContentText("11/12 Error");
            }

            @Override
            public void onProgressChange(int progress, int total) {
                updateContentText("11/12 Copying " + progress + " / " + total);
            }
        }, this);

    }

    /**
     * Clears the builder files a second time, then marks the compilation as built. Both outcomes
     * set status 2, save it and move on to the upload, so a cleanup failure changes only the
     * notification text.
     */
    private void doLastStep() {
        updateContentText("12/12 Deleting builder files");

        final BuilderService context = this;

        Core.packageBuilder.deleteBuildFiles(new ServiceListener() {
            @Override
            public void onSucess() {

                Core.packageBuilder.pendingCompilation.status = 2;

                // Saving right after setting status 2 lets a later start of the service resume at
                // doUploadStep instead of rebuilding.
                PendingCompilation.save(Core.packageBuilder.pendingCompilation, context);

                doUploadStep();

            }

            @Override
            public void onError() {
                updateContentText("12/12 Error!");
                Core.packageBuilder.pendingCompilation.status = 2;
                PendingCompilation.save(Core.packageBuilder.pendingCompilation, context);

                doUploadStep();
            }

            @Override
            public void onProgressChange(int progress, int total) {
            }
        }, this);

    }

    /**
     * Uploads the build for pendingCompilation and records the outcome: status 3 on success, -1 on
     * error, each saved and followed by a result notification. Both paths end by removing the
     * foreground notification.
     */
    private void doUploadStep() {

        updateContentText("Uploading assets", "MarketPlace - Cloud build");
        final BuilderService context = this;

        Core.packageBuilder.startUpload(Core.packageBuilder.pendingCompilation, new ServiceListener() {
            @Override
            public void onSucess() {
                Core.packageBuilder.pendingCompilation.status = 3;
                PendingCompilation.save(Core.packageBuilder.pendingCompilation, context);

                // The result goes out as a separate notification, because stopForegroundService
                // removes the id 1 progress notification right after.
                showCancelableNotification9("Sent! we will notify you when the process is over.", "MarketPlace - you can check progress on app.");
                stopForegroundService();
            }

            @Override
            public void onError() {
                showCancelableNotification9("Error uploading assets, please check the app.", "MarketPlace - Cloud build - " + Core.packageBuilder.pendingCompilation.localProjectName);
                Core.packageBuilder.pendingCompilation.status = -1;
                PendingCompilation.save(Core.packageBuilder.pendingCompilation, context);

                stopForegroundService();
            }

            @Override
            public void onProgressChange(int progress, int total) {
                // Progress 0 means no data has gone out yet. Any other value is shown as
                // megabytes, e.g. 12 gives "Uploading asssets 12MB don't panic if it seems stuck".
                if (progress == 0)
                    updateContentText("Starting to upload assets", "MarketPlace - Cloud build - " + Core.packageBuilder.pendingCompilation.localProjectName);
                else
                    updateContentText("Uploading asssets " + progress + "MB don't panic if it seems stuck", "MarketPlace - Cloud build - " + Core.packageBuilder.pendingCompilation.localProjectName);
            }
        }, context);
    }

    /**
     * Single-argument form. On O and later only the title changes. Before O the text becomes the
     * big-style title and the loaded project name the body, which needs the builder field already
     * set by startForegroundService.
     */
    public void updateContentText(final String text) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateChannelTextAndContent(text);
        } else {

            final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(text);
            style.bigText("Building " + Core.projectController.getLoadedProjectName());

            builder.setStyle(style);
            // Drops the full-screen intent set at start but keeps the high-priority flag;
            // startForeground with id 1 then replaces the shown notification.
            builder.setFullScreenIntent(null, true);
            startForeground(1, builder.build());
        }
    }

    /**
     * Notification builder shared before O: created in startForegroundService, reused by
     * updateContentText and replaced by showCancelableNotification9.
     */
    NotificationCompat.Builder builder;

    /**
     * Two-argument form used by the upload step, where the caller supplies both title and body.
     * Otherwise it follows the same version split as the single-argument form.
     */
    public void updateContentText(final String title, final String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateChannelTextAndContent(title, content);
        } else {

            final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(title);
            style.bigText(content);

            builder.setStyle(style);
            builder.setFullScreenIntent(null, true);
            startForeground(1, builder.build());
        }
    }

    /**
     * Stores the channel id and name in fields, builds a PendingIntent that opens MainActivity on
     * top of its parent stack, registers the channel and goes foreground with id 1.
     */
    private void createNotificationChannel(final String channelID, final String channelName) {
        channelId = channelID;
        this.channelName = channelName;

        //Create intent that opens the activity from notification click
        final Intent notificationIntent = new Intent(this, MainActivity.class);

        //Create the activity stack
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(notificationIntent);

        resultPendingIntent = stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        int importance = 0;
        importance = NotificationManager.IMPORTANCE_DEFAULT;
        chan = new NotificationChannel(channelID, channelName, importance);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelID);
        final Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.icon_round)
                .setContentTitle("Building package")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(resultPendingIntent)
                .build();

        // notify and startForeground both use id 1, so the foreground notification replaces the
        // one just posted, with the same content.
        NotificationManagerCompat.from(this).notify(1, notificationBuilder.build());

        startForeground(1, notification);
    }

    /**
     * Rebuilds the whole notification on each update instead of keeping a builder. It reuses
     * channelId and resultPendingIntent from createNotificationChannel, and id 1 makes it replace
     * the current notification.
     */
    private void updateChannelTextAndContent(final String title, final String content) {
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        final Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(resultPendingIntent)
                .build();

        NotificationManagerCompat.from(this).notify(1, notificationBuilder.build());

        startForeground(1, notification);
    }

    /**
     * Same as the two-argument form but sets no content text, so only the title line shows.
     */
    private void updateChannelTextAndContent(final String title) {
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        final Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(resultPendingIntent)
                .build();

        NotificationManagerCompat.from(this).notify(1, notificationBuilder.build());

        startForeground(1, notification);
    }

    /**
     * Posts a result notification separate from the service's progress notification. The first
     * argument becomes the notification title and the second its text, in both version branches.
     */
    private void showCancelableNotification9(final String content, final String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.icon_round);
            builder.setContentTitle(content).setContentText(title).setAutoCancel(false).setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // On O and later the marketplace channel is created on every call. The builder is
            // given the same channel id, so the notification is posted to that channel.
            NotificationChannel notificationChannel = new NotificationChannel(Core.notifications.marketPlaceCI, Core.notifications.marketPlaceCN, NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            builder.setChannelId(Core.notifications.marketPlaceCI);

            notificationManager.createNotificationChannel(notificationChannel);
            // Uses an id from RandomF.Range rather than the progress id 1.
            notificationManager.notify(RandomF.Range(999, 999999), builder.build());
        } else {

            final Intent intent = new Intent(this, MainActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            //PendingIntent when notification is tapped
            final PendingIntent pi = PendingIntent.getActivity(this, 0,
                    intent, 0);

            // Before O this replaces the shared builder field, so any later updateContentText call
            // would build from this result notification's settings.
            this.builder = new NotificationCompat.Builder(this);

            final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(content);
            style.bigText(title);

            builder.setStyle(style);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.icon_round);
            final Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_background);
            builder.setLargeIcon(picture);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setFullScreenIntent(pi, true);
            builder.setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Auto-cancel is on in this branch, so tapping the notification dismisses it, unlike
            // the O branch, which sets it off.
            notificationManager.notify(RandomF.Range(99, 999999), builder.build());
        }
    }

    /**
     * stopForeground(true) ends the foreground state and removes the id 1 progress notification.
     */
    private void stopForegroundService() {
        stopForeground(true);
    }

}
