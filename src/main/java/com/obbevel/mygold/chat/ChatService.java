/*
 * Runs a sticky foreground service that polls a backend for notice items and turns them into
 * custom notifications. start launches the service only when it is not already listed as running.
 * onStartCommand posts a main notification with no notice as the foreground notification,
 * registers the time-tick receiver built in onCreate, and triggers a first load. Each tick calls
 * loadNotices, which throttles requests with lastNoticeLoadTime and, on a successful reply with
 * error 0, passes the body to showNotices. showNotices routes each item by type to the main
 * notification (id 2, the same id as the foreground one) or the red-packet notification (id 1).
 */
package com.obbevel.mygold.chat;

import com.obbevel.mygold.utils.AppLog;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.common.base.Strings;
import com.obbevel.miaokan.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.MainActivityV2;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.utils.NetworkClients;
import com.obbevel.mygold.utils.NoopHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatService extends Service {
  /**
   * Created in onCreate, registered in onStartCommand and unregistered in onDestroy; each delivery
   * asks for a non-forced notice refresh.
   */
  public BroadcastReceiver timeTickReceiver;
  /**
   * Elapsed-realtime millis of the last request sent; starting at 0 means the first non-forced
   * call is held back only within 30 seconds of boot.
   */
  public long lastNoticeLoadTime = 0;

  /**
   * Static entry point used by the time-tick receiver to reach the instance's throttled loader.
   */
  public static void refreshNotices(ChatService service, boolean force) {
    service.loadNotices(force);
  }

  /**
   * Static entry point used by the network callback to hand a successful reply to the instance.
   */
  public static void handleNotices(ChatService service, ChatsServiceBackend.GetNoticesRes response) {
    service.showNotices(response);
  }

  /**
   * Posts under id 2, the id passed to startForeground, so a main notice replaces the foreground
   * placeholder; failures are logged rather than thrown.
   */
  public static void updateMainNotification(Context context, ChatsServiceBackend.NoticeItem notice) {
    try {
      NotificationManagerCompat.from(context).notify(2, buildMainNotification(context, notice));
    } catch (Exception e) {
      AppLog.error("ChatsService UpdateMainNotification failed");
      e.printStackTrace();
    }
  }

  /**
   * Posts under id 1, separate from the foreground id 2, so red-packet notices sit beside the main
   * one.
   */
  public static void updateRedpacketNotification(Context context, ChatsServiceBackend.NoticeItem notice) {
    try {
      NotificationManagerCompat.from(context).notify(1, buildRedpacketNotification(context, notice));
    } catch (Exception e) {
      AppLog.error("ChatsService UpdateRedpacketNotification failed");
      e.printStackTrace();
    }
  }

  /**
   * Builds both the foreground placeholder (notice null: no action extras and the layout keeps its
   * own texts) and the notification for each "main" notice.
   */
  public static Notification buildMainNotification(Context context, ChatsServiceBackend.NoticeItem notice) {
    // Channels exist only from Android O; both builders create the same "mychat2" id, and once the
    // channel exists later calls cannot change its sound or importance.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel chan = new NotificationChannel("mychat2", "红包通知(重要)", NotificationManager.IMPORTANCE_HIGH);
      chan.setSound(null, null);
      chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
      notificationManagerCompat.createNotificationChannel(chan);
    }

    Intent intent = new Intent(context, MainActivityV2.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("from", "main");
    if (notice != null) {
      intent.putExtra("action", notice.action);
      intent.putExtra("param0", notice.param0);
      intent.putExtra("param1", notice.param1);
    }

    // Request code 2 with FLAG_UPDATE_CURRENT makes every main notification share one
    // PendingIntent whose extras are replaced by the latest notice; the red-packet builder uses
    // code 1, so the two never overwrite each other.
    PendingIntent contentIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_message3);
    if (notice != null) {
      // Server texts are rendered as HTML; nullToEmpty keeps fromHtml from receiving null.
      contentView.setTextViewText(com.obbevel.miaokan.R.id.title, Html.fromHtml(Strings.nullToEmpty(notice.title)));
      contentView.setTextViewText(R.id.desc, Html.fromHtml(Strings.nullToEmpty(notice.desc)));
      contentView.setTextViewText(R.id.button, Html.fromHtml(Strings.nullToEmpty(notice.button)));
      contentView.setTextViewText(R.id.desc2, Html.fromHtml(Strings.nullToEmpty(notice.desc2)));
    }

    NotificationCompat.Builder b = new NotificationCompat.Builder(context, "mychat2")
        .setSmallIcon(R.drawable.push_small)
        .setCustomBigContentView(contentView)
        .setContentIntent(contentIntent)
        .setCustomContentView(contentView)
        .setPriority(NotificationCompat.PRIORITY_HIGH);
    Notification notification = b.build();
    // Clears the default sound, vibration and light flags on the built notification.
    notification.defaults = 0;
    return notification;
  }

  /**
   * Same channel and shape as the main notification but with a single text view, a "redpacket"
   * source tag and request code 1; it reads notice fields directly, so the caller must pass a
   * non-null notice.
   */
  public static Notification buildRedpacketNotification(Context context, ChatsServiceBackend.NoticeItem notice) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel chan = new NotificationChannel("mychat2", "红包通知(重要)", NotificationManager.IMPORTANCE_HIGH);
      chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
      notificationManagerCompat.createNotificationChannel(chan);
    }

    Intent intent = new Intent(context, MainActivityV2.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("from", "redpacket");
    intent.putExtra("action", notice.action);
    intent.putExtra("param0", notice.param0);
    intent.putExtra("param1", notice.param1);

    PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_message2);
    contentView.setTextViewText(com.obbevel.miaokan.R.id.text, Html.fromHtml(Strings.nullToEmpty(notice.title)));

    NotificationCompat.Builder b = new NotificationCompat.Builder(context, "mychat2")
        .setSmallIcon(R.drawable.push_small)
        .setCustomBigContentView(contentView)
        .setContentIntent(contentIntent)
        .setCustomContentView(contentView)
        .setPriority(NotificationCompat.PRIORITY_HIGH);
    Notification notification = b.build();
    notification.defaults = 0;
    return notification;
  }

  /**
   * Looks for a running service whose class name equals cls; a null or empty list counts as not
   * running.
   */
  public static boolean isServiceRunning(Context context, Class<?> cls) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
    if (serviceList == null || serviceList.size() == 0) {
      return false;
    }

    for (ActivityManager.RunningServiceInfo si : serviceList) {
      if (si.service.getClassName().equals(cls.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Starts the service only when NoopHelper.isAvailable passes and no instance is listed; from O a
   * foreground start is required, which onStartCommand answers with startForeground.
   */
  public static void start(Context context) {
    try {
      if (!NoopHelper.isAvailable(context)) return;
      if (!isServiceRunning(context, ChatService.class)) {
        Intent intent = new Intent().setClass(context, ChatService.class);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          context.startForegroundService(intent);
        } else {
          context.startService(intent);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Sends getNotices with 1 when the app has an alive activity, else 0. Example: with the last
   * request at 100000 ms, a tick at 120000 ms returns because 130000 > 120000, while a tick at
   * 131000 ms proceeds.
   */
  public final void loadNotices(boolean force) {
    AppLog.debug("ChatService loadNotice");
    // At most one request every 30 seconds unless forced
    if (!force && lastNoticeLoadTime + 30000 > SystemClock.elapsedRealtime()) {
      return;
    }
    // Stamped before the reply arrives, so a failed request also holds off the next non-forced try
    // for 30 seconds.
    lastNoticeLoadTime = SystemClock.elapsedRealtime();
    NetworkClients.getApiRetrofit()
        .create(ChatsServiceBackend.class)
        .getNotices(Application.hasAliveActivity() ? 1 : 0)
        .enqueue(new Callback<ChatsServiceBackend.GetNoticesRes>() {
          @Override
          public void onFailure(Call<ChatsServiceBackend.GetNoticesRes> call, Throwable t) {
          }

          @Override
          public void onResponse(Call<ChatsServiceBackend.GetNoticesRes> call, Response<ChatsServiceBackend.GetNoticesRes> response) {
            // Only a 2xx reply whose body exists and has error 0 reaches showNotices.
            if (response.isSuccessful() && response.body() != null && response.body().error == 0) {
              AppLog.debug("ChatService updateNotice");
              handleNotices(ChatService.this, response.body());
            }
          }
        });
  }

  /**
   * A null response or item list posts nothing, and items whose type is not "main" or "redpacket"
   * post nothing.
   */
  public final void showNotices(ChatsServiceBackend.GetNoticesRes response) {
    if (response == null) return;
    if (response.items == null) return;
    for (ChatsServiceBackend.NoticeItem item : response.items) {
      if ("main".equals(item.type)) {
        updateMainNotification(getApplicationContext(), item);
      } else if ("redpacket".equals(item.type)) {
        updateRedpacketNotification(getApplicationContext(), item);
      } else if ("redpacket2".equals(item.type)) {
      }
    }
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Started-only service; binding returns no interface.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Built here but registered only in onStartCommand, so ticks arrive only after a start
    // request.
    timeTickReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        refreshNotices(ChatService.this, false);
      }
    };
  }

  @Override
  public void onDestroy() {
    try {
      // Unregistering a receiver that was never registered throws IllegalArgumentException, which
      // happens if the service is destroyed before onStartCommand ran.
      unregisterReceiver(timeTickReceiver);
    } catch (Exception e) {
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // After startForegroundService, startForeground must be called promptly; id 2 lets later main
    // notices replace this placeholder.
    Notification notification = buildMainNotification(getApplicationContext(), null);
    startForeground(2, notification);

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_TIME_TICK);
    registerReceiver(timeTickReceiver, filter);
    loadNotices(false);
    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
  }
}
