/*
 * Bridges a Unity game to Android notifications. A lazily created singleton finds UnityPlayer by
 * reflection, registers the device with Google Cloud Messaging, and relays GCM events to a named
 * Unity game object through UnitySendMessage. Events reach Unity by a package-scoped broadcast:
 * handleInUnity sends it, and the inner receiver turns it into a call to the matching callback
 * name. Local notifications are AlarmManager broadcasts to PluginAlarmManagerReceiver, which
 * either forwards the data to Unity or calls generateNotification. Events are relayed only after
 * initializeGCM has stored the game object and callback names and registered the receiver.
 */
package com.zenlaria.unity_notification_plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.zenlaria.daysofcrime.HNUnityPlayerActivity;
import com.zenlaria.unity_notification_plugin.notification.NotificationBuilderHoneyCombToIceCreamSandwich;
import com.zenlaria.unity_notification_plugin.notification.NotificationBuilderJellyBean;
import com.zenlaria.unity_notification_plugin.notification.NotificationBuilderToGingerBread;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class NotificationPlugin {

	static final String TAG = "UnityNotificationPlugin";

	static final String GCM_ACTION_TYPE = "unityActionType";

	static final String GCM_PARAMETER = "parameter";

	// Next id for generateNotification. It is static and starts at 0, so every post in this
	// process shares it, using it as both request code and notify id before it is incremented.
	private static int notificationId;
	
	/**
	 * 구글플레이 개발자 콘솔 계정의 SENDER_ID
	 */
	private String gcmSenderId = "YOUR_GCM_SENDER_ID";

	private static NotificationPlugin instance;

	// These are reflection handles set by the constructor. They stay null when UnityPlayer or its
	// members are missing, which makes getActivity return null and unitySendMessage fall back to a
	// toast.
	private Class<?> unityPlayerClass;
	private Method unitySendMessageMethod;
	private Field unityPlayerActivityField;

	// Target game object and callback method names, all set by initializeGCM and read by the inner
	// receiver; they are null until then.
	private String gameObject;
	private String gcmMethodOnMessage;
	private String gcmMethodOnRegister;
	private String gcmMethodOnUnregister;
	private String gcmMethodOnError;
	private String gcmMethodOnDeletedMessages;

	// Unity activity cached by getActivity after the first non-null read.
	private Activity activity;

	private Random random = new Random();

	// Creates the singleton on the first call and returns the same one afterwards, so the
	// reflection lookups and the cached activity are done once per process.
	public static NotificationPlugin getInstance() {
		if (instance == null) {
			instance = new NotificationPlugin();
		}
		return instance;
	}

	/**
	 * Finds references to some reflected items
	 */
	private NotificationPlugin() {
		// One try block covers every lookup, so a failure skips the lookups after it. For example,
		// a missing currentActivity field also leaves unitySendMessageMethod null.
		try {
			unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			unityPlayerActivityField = unityPlayerClass.getField("currentActivity");
			Class classArgs[] = new Class[3];
			classArgs[0] = String.class;
			classArgs[1] = String.class;
			classArgs[2] = String.class;
			unitySendMessageMethod = unityPlayerClass.getMethod("UnitySendMessage", classArgs);
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
		} catch (NoSuchFieldException e) {
			Log.i(TAG, "could not find currentActivity field: " + e.getMessage());
		} catch (NoSuchMethodException e) {
			Log.i(TAG, "unknow exception occurred locating getActivity(): " + e.getMessage());
		}
	}

	/**
	 * Finds and return a reference to the current activity
	 * 
	 * @return
	 */
	private Activity getActivity() {
		// Reads the static UnityPlayer.currentActivity only while nothing is cached; the argument
		// to get is ignored for a static field. Once a non-null activity is cached, that same
		// object is returned on every later call.
		if ((activity == null) && (unityPlayerActivityField != null)) {
			try {
				activity = ((Activity) unityPlayerActivityField.get(unityPlayerClass));
				if (activity == null) {
					Log.e(TAG, "Something has gone terrible wrong. The Unity Activity does not exist. This could be due to a low memory situation");
				}
			} catch (Exception e) {
				Log.i(TAG, "error getting currentActivity: " + e.getMessage());
			}
		}
		return activity;
	}

	/**
	 * Sends a message to a Unity game object; if UnitySendMessage is unavailable, shows a toast and logs it instead
	 * 
	 * @param gameObject
	 * @param method
	 * @param msg
	 */
	private void unitySendMessage(String gameObject, String method, String msg) {
		// A null message becomes an empty string before it reaches Unity.
		if (msg == null)
			msg = "";

		if (unitySendMessageMethod != null) {
			try {
				// UnitySendMessage is static, so the target argument is null; Unity dispatches by
				// game object and method name.
				unitySendMessageMethod.invoke(null, gameObject, method, msg);
			} catch (IllegalArgumentException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			} catch (IllegalAccessException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			} catch (InvocationTargetException e) {
				Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			}
		} else {
			Toast.makeText(getActivity(), "UnitySendMessage:\n" + method + "\n" + msg, Toast.LENGTH_LONG).show();
			Log.i(TAG, "UnitySendMessage: " + gameObject + ", " + method + ", " + msg);
		}
	}
	
	/**
	 * Sets whether the device was successfully registered in the server side.
	 *
	 * @param onServer
	 */
	public void setGCMRegisterStatus(boolean onServer) {
		// Stores in GCMRegistrar whether the registration id has reached the game's server;
		// initializeGCM reads this flag back to decide whether to hand the stored id to Unity
		// again.
		GCMRegistrar.setRegisteredOnServer(getActivity(), onServer);
	}
	
	public boolean getGCMRegisterStatus() {
		return GCMRegistrar.isRegisteredOnServer(getActivity());
	}

	public void initializeGCM(String gameObject, String gcmSenderId, String gcmMethodOnRegister, String gcmMethodOnUnregister,
			String gcmMethodOnMessage, String gcmMethodOnError, String gcmMethodOnDeletedMessages, boolean isUpdate) {
		this.gameObject = gameObject;
		this.gcmMethodOnRegister = gcmMethodOnRegister;
		this.gcmMethodOnUnregister = gcmMethodOnUnregister;
		this.gcmMethodOnMessage = gcmMethodOnMessage;
		this.gcmMethodOnError = gcmMethodOnError;
		this.gcmMethodOnDeletedMessages = gcmMethodOnDeletedMessages;
		this.gcmSenderId = gcmSenderId;

		// Each of the three checks below logs and returns on failure, so neither the receiver
		// registration nor GCM registration happens.
		Activity ctx = getActivity();
		
		// 구글플레이에 등록한 샌더아이디를 추출
		try {
			// Only a null sender id is rejected here.
			checkNotNull(getGcmSenderId(), "SENDER_ID");
		} catch (Exception e) {
			Log.i(TAG, "could not " + e.getMessage());
			return;
		}
		
		// 지메일 확인
		try {
			GCMRegistrar.checkDevice(ctx);
		} catch (Exception e) {
			Log.i(TAG, "could not " + e.getMessage());
			return;
		}
		
		// 퍼미션 관련 체크
		try {
			GCMRegistrar.checkManifest(ctx);
		} catch (Exception e) {
			Log.i(TAG, "could not " + e.getMessage());
			return;
		}

		// 유니티 관련 리시버 설정
		String intentFilterString = ctx.getPackageName() + HANDLE_GCM_ACTION;
		// The receiver is registered with the package's C2D_MESSAGE permission, so only senders
		// holding it, such as handleInUnity below, can deliver to it. It lives on the application
		// context, as long as this plugin, and a repeated call drops the earlier registration first.
		Context appContext = ctx.getApplicationContext();
		try {
			appContext.unregisterReceiver(mHandleUnityActionReceiver);
		} catch (IllegalArgumentException e) { }
		appContext.registerReceiver(mHandleUnityActionReceiver, new IntentFilter(intentFilterString), getGcmPermission(ctx), null);

		// An empty id means no registration is stored; isUpdate forces a new registration even
		// when one exists.
		final String regId = GCMRegistrar.getRegistrationId(ctx);
		// Check if regId already presents
		if (regId.equals("") || isUpdate) {
			Log.d(TAG, "Need register on google cloud messaging, isUpdated: " + isUpdate);
			// 최초 등록
			GCMRegistrar.register(ctx, getGcmSenderId());
		} else {
			if (GCMRegistrar.isRegisteredOnServer(ctx)) {
				// 이미 GCM서버에 regId를 등록한 기록이 있는경우
				Log.d(TAG, "Already registered on Examplesoft GCM Server. regId : " + regId);
			} else {
				// The id is stored but not yet reported, so it goes straight to the Unity register
				// callback, just as a fresh registration would.
				Log.d(TAG, "Not registered on Examplesoft GCM Server yet, try to register. regId : " + regId);
				unitySendMessage(gameObject, this.gcmMethodOnRegister, regId);
			}
		}
	}
	
	/**
	 * Create a new notification (local)
	 *
	 * @param delayInSeconds In how many seconds the notification should fire
	 * @param sound Sound to play when the notification fires
	 * @param title Title of notification to display in pull-down bar
	 * @param subtitle Subtitle of the notification (normally larger)
	 * @param ticker The message that flashes by on the pull-down bar
	 * @param notificationData Any custom data to pass
	 *
	 * @return Id of the notification
	 */
	public int scheduleLocalNotification(final long delayInSeconds, final String sound, final String title, final String subtitle, final String ticker, final String notificationData) {
		Activity ctx = getActivity();
		Intent i = new Intent(ctx, PluginAlarmManagerReceiver.class);

		i.putExtra("sound", sound);
		i.putExtra("title", title);
		i.putExtra("subtitle", subtitle);
		i.putExtra("ticker", ticker);
		i.putExtra("notificationData", notificationData);
		// The activity's class name is carried only so the alarm receiver can log it.
		i.putExtra("contextClassName", ctx.getClass().getName());
		
		// The random id is both the PendingIntent request code and the return value;
		// cancelLocalNotification needs it back to match this alarm. FLAG_UPDATE_CURRENT replaces
		// the extras if the same id recurs.
		int id = random.nextInt();
		PendingIntent pi = PendingIntent.getBroadcast(ctx, id, i, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// RTC is wall-clock time and does not wake the device. For example, delayInSeconds 60 sets
		// the alarm 60,000 ms after now.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (delayInSeconds * 1000), pi);

		return id;
	}
	
	/**
	 * Cancel a pending notification
	 *
	 * @param localNotificationId
	 */
	public void cancelLocalNotification(int localNotificationId) {
		// Rebuilds an intent for the same receiver without extras. PendingIntent matching ignores
		// extras, so the request code alone selects the alarm to cancel.
		Intent i = new Intent(getActivity(), PluginAlarmManagerReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(getActivity(), localNotificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pi);
	}

	public String getGcmSenderId() {
		return gcmSenderId;
	}

	public static void generateNotification(Context context, String sound, String title, String subtitle, String ticker, String notificationData) {
		// Tapping the notification opens HNUnityPlayerActivity with notificationData as an extra.
		// The flags reuse an existing instance at the top of the stack instead of starting
		// another.
		Intent notificationIntent = new Intent(context, HNUnityPlayerActivity.class);
		notificationIntent.putExtra("notificationData", notificationData);
		notificationIntent.setFlags((Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));

		// The notification's id is the request code, so each notification keeps a PendingIntent
		// with its own notificationData.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, 0);
		Notification notification = null;
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		// Resolves the drawable ic_notification by name; getIdentifier returns 0 when it is
		// absent.
		int icon = res.getIdentifier("ic_notification", "drawable", packageName);
		// Picks a builder by API level: below 11, 11 to 15, or 16 and above. Only the oldest
		// builder receives FLAG_AUTO_CANCEL here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			notification = new NotificationBuilderToGingerBread(context, icon, ticker, title, subtitle, System.currentTimeMillis(), contentIntent, Notification.FLAG_AUTO_CANCEL).get();
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = new NotificationBuilderHoneyCombToIceCreamSandwich(context, icon, ticker, title, subtitle, System.currentTimeMillis(), contentIntent, false).get();
		} else {
			notification = new NotificationBuilderJellyBean(context, icon, ticker, title, subtitle, System.currentTimeMillis(), contentIntent, false).get();
		}
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		if (sound != null) {
			int soundId = res.getIdentifier(sound, "raw", packageName);
			if (soundId != 0) {
				notification.sound = Uri.parse("android.resource://" + packageName + "/" + soundId);
			}
		} else {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts with the id already used as the request code above, then advances it.
		notificationManager.notify(notificationId++, notification);
	}

	// Compares the package of the top activity in the most recent task with this package. Any
	// failure, such as an empty task list, yields false.
	public static boolean isAppInForeground(Context pContext) {
		if (pContext == null)
			return false;

		try {
			ActivityManager am = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

			String topPackageName = taskInfo.get(0).topActivity.getPackageName();

			if (pContext.getPackageName().equals(topPackageName))
				return true;
		} catch (Exception e) { }
		return false;
	}

	// Reaches the receiver registered by initializeGCM. The action is the package name plus
	// HANDLE_GCM_ACTION, delivery is limited to this package, and receivers must hold the
	// C2D_MESSAGE permission. The enum travels as a Serializable extra.
	public static void handleInUnity(Context context, GCMActionType actionType, String parameter) {
		String intentFilterString = context.getPackageName() + HANDLE_GCM_ACTION;

		Intent intent = new Intent(intentFilterString);
		intent.putExtra(GCM_ACTION_TYPE, actionType);
		intent.putExtra(GCM_PARAMETER, parameter);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent, getGcmPermission(context));
	}

	// For package com.example.game this gives com.example.game.permission.C2D_MESSAGE.
	private static String getGcmPermission(Context context) {
		return context.getPackageName() + ".permission.C2D_MESSAGE";
	}

	private static void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(name);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// / GCM
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////

	static final String HANDLE_GCM_ACTION = ".HANDLE_UNITY_ACTION";

	// Turns a broadcast from handleInUnity into a Unity call: the action type picks which stored
	// callback name receives the parameter string.
	private final BroadcastReceiver mHandleUnityActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "BroadcastReceiver.onReceive");

			// The action type comes back as the enum value put by handleInUnity.
			GCMActionType gcmActionType = (GCMActionType) intent.getExtras().get(GCM_ACTION_TYPE);
			String parameter = intent.getExtras().getString(GCM_PARAMETER);

			switch (gcmActionType) {
			case REGISTERED:
				unitySendMessage(NotificationPlugin.this.gameObject, NotificationPlugin.this.gcmMethodOnRegister, parameter);
				break;
			case UNREGISTERED:
				unitySendMessage(NotificationPlugin.this.gameObject, NotificationPlugin.this.gcmMethodOnUnregister, parameter);
				break;
			case ERROR:
				unitySendMessage(NotificationPlugin.this.gameObject, NotificationPlugin.this.gcmMethodOnError, parameter);
				break;
			case DELETED_MESSAGES:
				unitySendMessage(NotificationPlugin.this.gameObject, NotificationPlugin.this.gcmMethodOnDeletedMessages, parameter);
				break;
			case MESSAGE:
				unitySendMessage(NotificationPlugin.this.gameObject, NotificationPlugin.this.gcmMethodOnMessage, parameter);
				break;
			}
		}
	};
}
