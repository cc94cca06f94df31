/*
 * Bridges a Unity game to Android: Unity calls the underscore-prefixed public methods, and results
 * come back asynchronously through UnityPlayer.UnitySendMessage to the "Main" object. Lifecycle
 * callbacks track pause and background state, keep a connectivity receiver registered only while
 * resumed, and carry a local-notification type taken from launch intents. Share, mail and
 * interactive sign-in flows start activities with request codes that onActivityResult routes back
 * to Unity. Each Google Play Games call (cloud save snapshots, leaderboards, achievements) first
 * looks up the last signed-in account and either returns or reports a type code when there is
 * none. The static context is set in onCreate and used by several methods, so onCreate must run
 * before them.
 */
package fun.fromhome.shikakubuild;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.AdSettings;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Unity rendering and the Firebase messaging setup come from the superclass; the methods here add
 * the native bridge on top of it.
 */
public class ADVAndroidActivity extends MessagingUnityPlayerActivity {
	final String DEBUG_TAG = "ADVAndroidActivity";

	//Constants
	final String instagramPackage = "com.instagram.android";
	/**
	 * These package names, with instagramPackage above, are set on share intents in _shareTo, so
	 * each chooser resolves only to that app's activities.
	 */
	final String facebookPackage = "com.facebook.katana";
	final String twitterPackage = "com.twitter.android";
	final String emailPackage = "com.google.android.gm";
	final String whatsappPackage = "com.whatsapp";

	/**
	 * Request codes whose results onActivityResult handles itself. They sit well above the share
	 * codes 0 to 5 that _shareTo passes, so the two ranges do not overlap.
	 */
	final int REQUEST_SIGN_IN = 95876;
	//Share result is from 0~5
	final int REQUEST_LEADERBOARD = 98586;
	final int REQUEST_ACHIEVEMENT = 98587;
	final int REQUEST_SNAPSHOT = 98588;

	//Member variables
	public static Context context;
	/**
	 * Filled by _init; until then the version getters return their fallbacks.
	 */
	PackageInfo packageInfo = null;
	/**
	 * Set in onCreate and read by checkInternet, which would fail if called before onCreate.
	 */
	ConnectivityManager connectivityManager = null;
	Vibrator vibrator = null;

	//Google Play Games related
	GoogleSignInClient signInClient;
	byte[] cloudSaveData;

	//Android Lifecycle & Notification handling
	public boolean active = false;
	/**
	 * Set by onStart only after an earlier onPause; Unity polls it with _isFromBackground and
	 * resets it with _clearFromBackgroundFlag.
	 */
	boolean fromBackground = false;
	/**
	 * Zero means no notification launch; the value stays until Unity calls
	 * _clearLaunchedFromLocalNotificationType or a new intent overwrites it.
	 */
	int launchedFromLocalNotificationType = 0;
	boolean paused = false;

	/**
	 * Registered in onResume and unregistered in onPause, so connectivity changes reach Unity only
	 * while the activity is in the foreground.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The only action added to the filter is CONNECTIVITY_ACTION, so this check passes for
			// every broadcast this receiver gets.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d(DEBUG_TAG, "onreceive broadcast");
				// The state is re-read through checkInternet rather than taken from the broadcast;
				// Unity gets "1" for connected or connecting and "0" otherwise.
				if (checkInternet())
					UnityPlayer.UnitySendMessage("Main", "OnInternetAvailabilityChanged", "1");
				else
					UnityPlayer.UnitySendMessage("Main", "OnInternetAvailabilityChanged", "0");

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(DEBUG_TAG, "onCreate");

		super.onCreate(savedInstanceState);
		// Static, so NotificationReceiver calls and inner classes can use it; each new instance of
		// the activity overwrites it.
		context = this;

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		Intent intent = getIntent();
		
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Games sign-in plus the Drive app-folder scope, which the snapshot calls need, and
		// requestId so account.getId() is filled for OnGoogleSignedIn.
		signInClient = GoogleSignIn.getClient(this,
			new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
		.requestScopes(Drive.SCOPE_APPFOLDER).requestId()
					.build());

		Bundle extras = getIntent().getExtras();

		// getInt gives 0 when the key is absent. Removing the extra here means onResume of the
		// same launch finds nothing to forward, so on a cold launch Unity must poll
		// _getLaunchedFromLocalNotificationType instead of getting a message.
		if (extras != null) {
			launchedFromLocalNotificationType = extras.getInt("notificationType");
			intent.removeExtra("notificationType");
		}
	}

	@Override
	public void onResume() {
		Log.d(DEBUG_TAG, "onResume");
		super.onResume();
		Intent intent = getIntent();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		Bundle extras = getIntent().getExtras();

		// A nonzero type is forwarded to Unity once and then stripped from the intent, so repeated
		// resumes of the same intent do not send it again. An intent without it keeps the type
		// that onCreate took.
		if (extras != null) {
			int notificationType = extras.getInt("notificationType");

			if (notificationType != 0) {
				launchedFromLocalNotificationType = notificationType;
				intent.removeExtra("notificationType");
				UnityPlayer.UnitySendMessage("Main", "OnReceivedLocalNotification", Integer.toString(launchedFromLocalNotificationType));
			}
		}

		// Must stay paired with the unregisterReceiver in onPause; unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		registerReceiver(broadcastReceiver, filter);

		paused = false;
		active = true;
	}

	@Override
	protected void onStart() {
		Log.d(DEBUG_TAG, "onStart");

		super.onStart();

		// paused is false on the first start after creation, so only a return after onPause counts
		// as coming from the background.
		if (paused)
			fromBackground = true;
	}

	@Override
	protected void onPause() {
		Log.d(DEBUG_TAG, "onPause");

		super.onPause();
		// Undoes the registration made in onResume; paused then lets the next onStart mark
		// fromBackground.
		unregisterReceiver(broadcastReceiver);
		paused = true;
		active = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to Unity and super.onKeyDown is skipped, leaving the back action for
		// Unity to decide.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UnityPlayer.UnitySendMessage("Main", "OnBackButtonPressed", "1");
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Must be called by Unity before the version getters return real values, since it is what
	 * loads packageInfo.
	 */
	public void _init(boolean isTesting) {
		Log.d(DEBUG_TAG, "Called from unity:: Init");

		PackageManager packageManager = this.getPackageManager();
		String packageName = this.getPackageName();

		// In testing mode a random UUID, stored under "deviceIdHash", is registered as the ad test
		// device, so the same ID is reused across launches; otherwise all test devices are
		// cleared.
		if (isTesting) {
			SharedPreferences prefs = getSharedPreferences("FBAdPrefs", MODE_PRIVATE);
			String hashedDeviceId = prefs.getString("deviceIdHash", null);

			if (TextUtils.isEmpty(hashedDeviceId)) {
				hashedDeviceId = UUID.randomUUID().toString();
				prefs.edit().putString("deviceIdHash", hashedDeviceId).apply();
			}

			AdSettings.addTestDevice(hashedDeviceId);
			Log.d(DEBUG_TAG, "hashed ID " + hashedDeviceId);
		} else {
			AdSettings.clearTestDevices();
		}

		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the enabled flag, so an app that is installed but disabled also gives false, as does
	 * a package that is not found.
	 */
	public boolean _isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;

		try {
			app_installed = pm.getApplicationInfo(packageName, 0).enabled;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}

		return app_installed;
	}

	public void _showAlert(final String title, final String message) {
		Log.d(DEBUG_TAG, "show alert");

		// Dialogs must be built on the UI thread, and calls from Unity may arrive on another
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setTitle(title);
				alertDialogBuilder.setMessage(message);

				alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// There is only one button and no cancel listener, so Unity gets "1" on OK
						// and nothing if the dialog is dismissed another way.
						UnityPlayer.UnitySendMessage("Main", "OnNativeAlertClicked", "1");
					}
				});

				alertDialogBuilder.create().show();
			}
		});
	}

	public boolean _isInternetAvailable() {
		Log.d(DEBUG_TAG, "Called from unity:: isInternetAvailable");

		return checkInternet();
	}

	public boolean _isFromBackground() {
		return fromBackground;
	}

	public void _clearFromBackgroundFlag() {
		fromBackground = false;
	}

	public int _getLaunchedFromLocalNotificationType() {
		return launchedFromLocalNotificationType;
	}

	public void _clearLaunchedFromLocalNotificationType() {
		launchedFromLocalNotificationType = 0;
	}

	boolean checkInternet() {
		NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();

		// No active network gives null and so false; a network that is still connecting counts as
		// available.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	public String _getBundleVersionName() {
		Log.d(DEBUG_TAG, "Called from unity:: getBundleVersionName");

		// "" and -1 are the fallbacks when _init has not run or the package lookup failed.
		return packageInfo != null ? packageInfo.versionName : "";
	}

	public int _getBundleVersionCode() {
		Log.d(DEBUG_TAG, "Called from unity:: getBundleVersionCode");

		return packageInfo != null ? packageInfo.versionCode : -1;
	}

	public int _getOSVersion() {
		Log.d(DEBUG_TAG, "Called from unity:: getOSVersion");

		return Build.VERSION.SDK_INT;
	}

	/**
	 * app selects the target (0 Instagram, 1 Facebook, 2 Twitter, 3 email, 4 WhatsApp, 5 SMS) and
	 * is also the request code, so onActivityResult reports this index back to Unity. Any other
	 * value starts nothing.
	 */
	public void _shareTo(int app, String title, String content, String path) {
		Uri uri = Uri.parse("file://" + path);
		String type = "image/*";

		switch (app) {
		case 0:
			startActivityForResult(
					Intent.createChooser(createShareIntent(type, uri, content, instagramPackage), "Send to Instagram"), app);
			break;
		case 1:
			startActivityForResult(
					Intent.createChooser(createShareIntent(type, uri, content, facebookPackage), "Send to Facebook"), app);
			break;
		case 2:
			startActivityForResult(
					Intent.createChooser(createShareIntent(type, uri, content, twitterPackage), "Send to Twitter"), app);
			break;
		case 3:
			// The email case uses its own MIME type and adds the title as subject; the other
			// targets ignore title.
			Intent emailIntent = createShareIntent("application/image", uri, content, emailPackage);

			emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			startActivityForResult(Intent.createChooser(emailIntent, "Send via Email"), app);
			break;
		case 4:
			startActivityForResult(
					Intent.createChooser(createShareIntent(type, uri, content, whatsappPackage), "Send to Whatsapp"), app);
			break;
		case 5:
			// From KitKat the default SMS app is targeted with the image; older versions open the
			// SMS view intent with only the text in sms_body.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String defaultApp = Telephony.Sms.getDefaultSmsPackage(this);
				startActivityForResult(
					Intent.createChooser(createShareIntent(type, uri, content, defaultApp), "Send via message"), app);
			}
			else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setType("vnd.android-dir/mms-sms");
				intent.putExtra("sms_body", content);
				startActivityForResult(Intent.createChooser(intent, "Send via message"), app);
			}
			break;
		}
	}

	/**
	 * EXTRA_STREAM carries the file URI and setPackage limits resolution to that one app.
	 */
	Intent createShareIntent(String type, Uri uri, String text, String packageName) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(type);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		shareIntent.setPackage(packageName);

		return shareIntent;
	}

	public void _sendSupportMail(String title, String message, String email) {
		// ACTION_SENDTO with mailto: data limits the chooser to mail apps. Request code 3 makes
		// the result reach Unity as share code 3, the same code an email share uses.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

		emailIntent.setType("text/plain");
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(Intent.EXTRA_TEXT, message);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
		startActivityForResult(Intent.createChooser(emailIntent, "Send mail to"), 3);
	}

	/**
	 * Same mail flow as _sendSupportMail, but with the file attached through EXTRA_STREAM and no
	 * recipient or body.
	 */
	public void _sendSupportFile(String path, String subject) {
		Uri uri = Uri.parse("file://" + path);
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

		emailIntent.setType("text/plain");
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);				
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivityForResult(Intent.createChooser(emailIntent, "Send mail to"), 3);
	}

	/**
	 * shareId is chosen by Unity and comes back unchanged in OnShareSuccess or OnShareFailed.
	 */
	public void _shareLink(int shareId, String title, String content) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		startActivityForResult(Intent.createChooser(shareIntent, "Send link to"), shareId);
	}

	/**
	 * Request codes that are not sign-in or Games UI codes are treated as shares. That includes
	 * the support mail (3) and _shareLink's shareId, so a new startActivityForResult caller here is
	 * reported to Unity as a share.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(DEBUG_TAG, "on activity result");

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

			try {
				// getResult throws ApiException when the sign-in failed or was cancelled, and
				// Unity then gets "0" through OnGoogleSignedIn.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				OnGoogleSignedIn(account, true);
			} catch (ApiException apiException) {
				String message = apiException.getMessage();

				// The fallback text only affects the log line; Unity receives no error details.
				if (message == null || message.isEmpty())
					message = "no message";

				Log.d(DEBUG_TAG, "GoogleSignIn Fail " + message);
				OnGoogleSignedIn(null, false);
			}
		} else if (requestCode == REQUEST_LEADERBOARD || requestCode == REQUEST_ACHIEVEMENT || requestCode == REQUEST_SNAPSHOT) {
			//do nothing
		} else {
			// For example, a WhatsApp share that returns RESULT_OK sends OnShareSuccess with "4";
			// RESULT_CANCELED or any other code sends OnShareFailed.
			final String result = String.valueOf(requestCode);

			if (resultCode == Activity.RESULT_OK)
				runOnUiThread(new Runnable() {
					public void run() {
						UnityPlayer.UnitySendMessage("Main", "OnShareSuccess", result);
					}
				});
			else
				runOnUiThread(new Runnable() {
					public void run() {
						UnityPlayer.UnitySendMessage("Main", "OnShareFailed", result);
					}
				});
		}
	}

	public String _getCountryCode() {
		// From Android N the first locale in the list is used; the result is the region code,
		// which can be empty if the locale has no region.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			return context.getResources().getConfiguration().getLocales().get(0).getCountry();
		else
			return context.getResources().getConfiguration().locale.getCountry();
	}

	public void _scheduleLocalNotification(int batch, int[] ids, String[] titles, String[] contents, double[] delays, int[] notificationTypes, String channelId, String channelName, int color) {

		Log.d(DEBUG_TAG, "Called from unity:: scheduleLocalNotification batch");
		// The arrays pass unchanged, but in a different argument order from this method's
		// parameters (notificationTypes first, ids after delays), so a change to either signature
		// must keep this mapping.
		NotificationReceiver.SetNotification(context, batch, notificationTypes, titles, contents, delays, ids, channelId, channelName, color);

	}

	public void _cancelAllNotification() {
		Log.d(DEBUG_TAG, "Called from unity:: cancelAllNotification");
		NotificationReceiver.CancelAllLocalNotification(context);
	}
	
	public void _cancelLocalNotificationWithId(int id) {
		Log.d(DEBUG_TAG, "Called from unity:: cancelLocalNotificationWithId " + id);
		NotificationReceiver.CancelLocalNotificationWithId(context, id);
	}

	public boolean _checkStoragePermission() {
		return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
			PackageManager.PERMISSION_GRANTED);

	}

	public void _requestStoragePermission() {
		// Request code 0; the answer arrives in onRequestPermissionsResult, which forwards it to
		// Unity.
		ActivityCompat.requestPermissions(this, new
			String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
	}

	public long _getStorageSize() {
		long availableBytes = 0;

		// If reading external storage throws, the free space of the system root partition is
		// returned instead.
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			availableBytes = stat.getAvailableBytes();
		} catch (Exception e) {
			StatFs stat = new StatFs(Environment.getRootDirectory().getPath());
			availableBytes = stat.getAvailableBytes();
		}

		return availableBytes;
	}

	public void _signInToPlatformService(boolean silent) {
		// A silent attempt reports only success; on failure Unity gets no message and can call
		// again with silent false.
		if (silent) {
			signInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
				@Override
				public void onComplete(Task<GoogleSignInAccount> task) {
					// We can ignore both successful and failure case because in successful case account is optained and in fail case there is no account
					if (task.isSuccessful()) {
						Log.d(DEBUG_TAG, "Sign in successfull try signing in");
						OnGoogleSignedIn(task.getResult(), true);
					}
				}
			});
		} else {
			// The interactive result comes back in onActivityResult under REQUEST_SIGN_IN.
			startActivityForResult(signInClient.getSignInIntent(), REQUEST_SIGN_IN);
		}
	}

	public void _signOutPlatformService() {
		// Only logs the outcome; Unity is not told, and can check _isPlatformServiceSignedIn
		// afterwards.
		signInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (task.isSuccessful())
					Log.d(DEBUG_TAG, "GoogleSignOut success");
				else
					Log.d(DEBUG_TAG, "GoogleSignOut fail");

			}
		});
	}

	public boolean _isPlatformServiceSignedIn() {
		return GoogleSignIn.getLastSignedInAccount(this) != null;
	}

	//Cloud Save related functions
	void _writeCloudSave(String cloudSaveName, final String cloudSaveData, final String curTime) {
		// Reports to Unity through OnGoogleCloudSaveFinished with type 0 when there is no account,
		// 1 when opening fails and 2 after the write.
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

		if (account != null) {
			final SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, account);

			// true creates the snapshot if it is missing; conflicts are resolved by keeping the
			// most recently modified version.
			snapshotsClient.open(cloudSaveName, true ,SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
			.addOnFailureListener(new OnFailureListener(){
				@Override
				public void onFailure(@NonNull Exception e) {
					UnityPlayer.UnitySendMessage("Main", "OnGoogleCloudSaveFinished", "{\"type\":1,\"data\":\"\"}");
				}
			}).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
				@Override
				public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
					// If open failed, getResult throws here, so the continuation task fails and
					// the completion listener below sends nothing beyond the type 1 already sent.
					Snapshot snapshot = task.getResult().getData();

					// Opening the snapshot was a success and any conflicts have been resolved.
					snapshot.getSnapshotContents().writeBytes(cloudSaveData.getBytes());
					// A blank 500x500 bitmap is set as cover and the description records the time
					// string from the caller.
					Bitmap cover = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
					String desc = "Modified data at: " + curTime;
					SnapshotMetadataChange metadataChange =
						new SnapshotMetadataChange.Builder().setCoverImage(cover).setDescription(desc).build();

					// The commit task is not awaited, so type 2 is sent when this continuation
					// returns, before the commit has finished.
					snapshotsClient.commitAndClose(snapshot, metadataChange);

					return null;
				}
			}).addOnCompleteListener(new OnCompleteListener<byte[]>() {
				@Override
				public void onComplete(@NonNull Task<byte[]> task) {
					// Sent when the continuation task succeeds; a failed open has sent type 1.
					if (task.isSuccessful())
						UnityPlayer.UnitySendMessage("Main", "OnGoogleCloudSaveFinished", "{\"type\":2,\"data\":\"\"}");
				}
			});
		} else {
			UnityPlayer.UnitySendMessage("Main", "OnGoogleCloudSaveFinished", "{\"type\":0,\"data\":\"\"}");
		}
	}

	void _loadCloudSave(String cloudSaveName) {
		// Type 3 means no account, 4 a failed open, 5 a read error and 6 a successful read with
		// the text in "data".
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

		if (account != null) {
			final SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, account);

			snapshotsClient.open(cloudSaveName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					UnityPlayer.UnitySendMessage("Main", "OnGoogleCloudSaveFinished", "{\"type\":4,\"data\":\"\"}");
				}
			}).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
				@Override
				public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
					Snapshot snapshot = task.getResult().getData();

					try {
						byte[] data = snapshot.getSnapshotContents().readFully();
						// The bytes are decoded as UTF-8 and stored as a JSON string value, so
						// JSONObject escapes any quotes in the saved data.
						String json = new String(data, "UTF-8");
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("type", 6);
						jsonObject.put("data", json);

						UnityPlayer.UnitySendMessage("Main", "OnGoogleCloudSaveFinished", jsonObject.toString());
					} catch (IOException ex) {
						UnityPlayer.UnitySendMessage("Main", "OnGoogleCloudSaveFinished", "{\"type\":5,\"data\":\"\"}");
					}
					// Releases the snapshot without writing; this also runs after a read error.
					snapshotsClient.discardAndClose(snapshot);

					return null;
				}
			});
		} else {
			UnityPlayer.UnitySendMessage("Main", "OnGoogleCloudSaveFinished", "{\"type\":3,\"data\":\"\"}");
		}
	}

	//Leaderboard & Achievement realted function
	public void _showLeaderboard() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

		// Without a signed-in account the call does nothing and Unity is not told.
		if (account == null)
			return;

		LeaderboardsClient client = Games.getLeaderboardsClient(this, account);
		client.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				// REQUEST_LEADERBOARD makes onActivityResult ignore the result instead of
				// reporting a share.
				startActivityForResult(intent, REQUEST_LEADERBOARD);
			}
		});
	}

	public void _postToLeaderboard(String leaderboardId, long score) {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

		if (account == null)
			return;

		LeaderboardsClient client = Games.getLeaderboardsClient(this, account);
		// The returned task is not observed, so Unity never learns whether the score was accepted.
		client.submitScore(leaderboardId, score);
	}

	public void _restartApp() {
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code; the
		// alarm fires 100 ms later and starts the activity again after System.exit ends the
		// process.
		PendingIntent pi = PendingIntent.getActivity(this, 11223344, new Intent(this, ADVAndroidActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pi);
		System.exit(0);
	}

	public void _showAchievement() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

		if (account == null)
			return;

		AchievementsClient client = Games.getAchievementsClient(this, account);

		client.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				// Uses REQUEST_ACHIEVEMENT so onActivityResult does not report a share.
				startActivityForResult(intent, REQUEST_ACHIEVEMENT);
			}
		});
	}

	public void _unlockAchievement(String id) {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

		if (account == null)
			return;

		// id is the name of a string resource; it becomes a resource ID and then, through
		// getString, the achievement ID that is unlocked.
		int stringId = this.getResources().getIdentifier(id, "string", "fun.fromhome.shikakubuild");
		AchievementsClient client = Games.getAchievementsClient(this, account);
		String realId = getString(stringId);
		client.unlock(realId);
	}

	public void _haptic(int type) {
		// Durations are in milliseconds (10, 20, 30); any other type does nothing.
		switch (type) {
		case 0: //selection haptic
				vibrator.vibrate(10);
			break;
		case 1: //impact haptic
			vibrator.vibrate(20);
			break;
		case 2: //notifcation haptic
			vibrator.vibrate(30);
			break;
		}
	}

	public void _sendAppToBackground() {
		this.moveTaskToBack(true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
																				 String permissions[], int[] grantResults) {
		// requestCode is not checked and only the first result is read; an empty result array, as
		// when the request is interrupted, is reported as "0".
		if (grantResults.length > 0
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// permission was granted
				UnityPlayer.UnitySendMessage("Main", "OnPermissionRequested", "1");
		} else {
				// permission denied
				UnityPlayer.UnitySendMessage("Main", "OnPermissionRequested", "0");
		}
	}

	void OnGoogleSignedIn(GoogleSignInAccount result, boolean success){
		if(success){
			// Popups from Play Games are attached to the content view so they show over the game;
			// getId() is available because onCreate requested the ID.
			Games.getGamesClient(ADVAndroidActivity.context, result).setViewForPopups(getWindow().getDecorView().findViewById(android.R.id.content));
			UnityPlayer.UnitySendMessage("Main", "OnPlatformServiceSignedIn", result.getId());
		}
		else{
			UnityPlayer.UnitySendMessage("Main", "OnPlatformServiceSignedIn", "0");
		}
	}
}
