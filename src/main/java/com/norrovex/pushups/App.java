/*
 * Sets up process-wide state when the app process starts and publishes it through static fields:
 * analytics and messaging, the exercise name, fonts, screen size, a Volley queue, the database
 * with its settings row, and the image loader. onCreate fixes the call order: context and
 * screenSize are assigned before initImageLoader reads them, and appInstance before anything can
 * call resetDB. The ad loaders read setting, so they can only run after intiDB has filled it.
 * resetDB and logUserOut both replace the stored settings. Each ad loader shows its ad as soon as
 * it loads and then hands control back through a caller-supplied callback.
 */
package com.norrovex.pushups;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norrovex.pushups.dao.DaoMaster;
import com.norrovex.pushups.dao.DaoSession;
import com.norrovex.pushups.dao.Setting;
import com.norrovex.pushups.dao.SettingDao;
import com.norrovex.pushups.helpers.FontsOverride;
import com.norrovex.pushups.helpers.Helper;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class App
  extends Application
{
  /**
   * Database file name, shared by intiDB, which opens or creates the file, and resetDB, which
   * deletes it.
   */
  private static String DBNAME;
  public static final int PERMISSIONS_REQUEST_CAMERA=1;
  public static final int PERMISSIONS_REQUEST_STORAGE=2;
  private static final String TAG = "com.norrovex.pushups";
  /**
   * Exercise name read from a string resource in onCreate; appExerciseTypeCaps holds the same text
   * with its first letter upper-cased.
   */
  public static String appExerciseType;
  public static String appExerciseTypeCaps;
  /**
   * Null until onCreate assigns it, so getAppInstance and resetDB only work after the application
   * has been created.
   */
  private static App appInstance;
  /**
   * Application context, set in onCreate and used by initImageLoader and logUserOut, which have no
   * instance of their own.
   */
  public static Context context;
  private static DaoSession daoSession;
  public static boolean disableFragmentAnimations=true;
  public static boolean isFirstLoad=true;
  public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the interstitial from the latest successful load; it is cleared once that ad is shown
     * or a load fails.
     */
    static com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
  protected static RequestQueue mReqQueue;
    /**
     * Holds the rewarded interstitial from the latest successful load; it is cleared on show or on
     * load failure, like mInterstitialAd.
     */
    static RewardedInterstitialAd mRewardedInterstitialAd;
  /**
   * Version code stored in the settings row before this launch. It stays 0 on a first launch or
   * when the stored value is null.
   */
  public static int oldVersionCode;
  /**
   * Current screen size in pixels, recomputed in onConfigurationChanged and used by
   * initImageLoader as the cache size limit.
   */
  public static Point screenSize;
  /**
   * In-memory copy of the settings row loaded with key 1; most other code reads and changes app
   * state through this object.
   */
  public static Setting setting;
  private static SettingDao settingDao;
  /**
   * Installed version code. It stays 0 if the package lookup fails.
   */
  public static int versionCode;
  
  static
  {
    DBNAME = "db";
  }

  private DaoMaster daoMaster;
  private SQLiteDatabase db;
  
  public static App getAppInstance()
  {
    return appInstance;
  }
  
  public static DaoSession getDaoSession()
  {
    return daoSession;
  }
  
  /**
   * Subscribes to a messaging topic whose name is the package name followed by a suffix from
   * resources. It then requests the registration token, logging and returning if the fetch fails,
   * and starts the ads SDK with a listener that does nothing.
   */
  private void initFirebase()
  {
    mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
    FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + getString(R.string.firebase_topic_suffix));
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
    {
      public void onComplete(Task<String> task)
      {
        if (!task.isSuccessful())
        {
          Log.w("com.norrovex.pushups", "Fetching FCM registration token failed", task.getException());
          return;
        }
        task.getResult();
      }
    });
      MobileAds.initialize(this, new OnInitializationCompleteListener() {
          @Override
          public void onInitializationComplete(InitializationStatus initializationStatus) {

          }
      });
  }
  
  /**
   * Opens or creates the database, builds the DAO session and loads the settings row with key 1.
   * If no row exists, a row of defaults is inserted. Otherwise the previous version code is saved
   * before the current one replaces it. Any column still null is then given a default. These later
   * changes are made on the in-memory object only and are not written back in this method.
   */
  private void intiDB()
  {
    db=new DaoMaster.DevOpenHelper(getApplicationContext(), DBNAME, null).getWritableDatabase();
    daoMaster=new DaoMaster(db);
    daoSession=daoMaster.newSession();
    settingDao=daoSession.getSettingDao();
    setting=settingDao.load(1L);
    try
    {
      versionCode=getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
        e.printStackTrace();
    }
    // First launch: no row exists yet, so every field gets a default and the row is inserted with
    // the current versionCode.
    if (setting == null)
    {
      setting = new Setting();
      setting.setUnlocked(Boolean.valueOf(false));
      setting.setIsloggedin(false);
      setting.setUsername("");
      setting.setWeight("");
      setting.setDob("");
      setting.setGender("");
      setting.setAllowgoogletracking(true);
      setting.setShouldshowdemo(true);
      setting.setAnnoucements_enabled(true);
      setting.setVoice_enabled(true);
      setting.setBeep_enabled(false);
      setting.setKeepscreenon(true);
      setting.setNumlaunch(0);
      setting.setStartedworkouts(0);
      setting.setCompletedworkouts(0);
      setting.setHasgonetorateapp(false);
      setting.setDontaskagain(false);
      setting.setVersion_code(versionCode);
      setting.setFirstimelaunched(new Date());
      settingDao.insert(setting);
    }
    else
    {
      // Example: the stored row says 12 and version 13 is installed, so oldVersionCode becomes 12
      // and setting then reports 13.
      if (setting.getVersion_code() != null) {
        oldVersionCode=setting.getVersion_code();
      }
      setting.setVersion_code(versionCode);
    }
    // Fills each field that a stored row may hold as null, so readers of setting can use these
    // values without null checks.
    if (setting.getWeight() == null) {
      setting.setWeight("");
    }
    if (setting.getDob() == null) {
      setting.setDob("");
    }
    if (setting.getGender() == null) {
      setting.setGender("");
    }
    if (setting.getNumlaunch() == null) {
      setting.setNumlaunch(0);
    }
    if (setting.getStartedworkouts() == null) {
      setting.setStartedworkouts(0);
    }
    if (setting.getCompletedworkouts() == null) {
      setting.setCompletedworkouts(0);
    }
    if (setting.getHasgonetorateapp() == null) {
      setting.setHasgonetorateapp(false);
    }
    if (setting.getDontaskagain() == null) {
      setting.setDontaskagain(false);
    }
    if (setting.getFirstimelaunched() == null) {
      setting.setFirstimelaunched(new Date());
    }
    if (setting.getLastimelaunched() == null) {
      setting.setLastimelaunched(new Date());
    }
    if (setting.getLastimeasked() == null) {
      setting.setLastimeasked(new Date());
    }
  }
  
  /**
   * Configures the global ImageLoader from context and screenSize, so it must run after both are
   * set. RGB_565 keeps two bytes per pixel instead of four. Images are decoded at an integer
   * down-sampling factor and held both in memory and on disk. The cache keeps no image larger than
   * the screen size captured at the time of this call.
   */
  public static void initImageLoader()
  {
    DisplayImageOptions options=new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .build();
    ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options)
        .memoryCacheExtraOptions(screenSize.x, screenSize.y)
        .diskCacheExtraOptions(screenSize.x, screenSize.y, null)
            .build();
    ImageLoader.getInstance().init(config);
  }
  
  public static RequestQueue getRequestQueue()
  {
    return mReqQueue;
  }
  
  /**
   * Returns true if any entry in the running-services list has a class name equal to the fully
   * qualified name of serviceClass, and false when the list has no match.
   */
  private boolean isMyServiceRunning(Class<?> serviceClass)
  {
    Iterator iterator = ((ActivityManager)getSystemService(
            Context.ACTIVITY_SERVICE)).
        getRunningServices(Integer.MAX_VALUE).iterator();
    while (iterator.hasNext()) {
      if (serviceClass.getName().equals(((ActivityManager.RunningServiceInfo)iterator.next()).service.getClassName())) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Closes and deletes the database, schedules a relaunch of the app's launcher activity and ends
   * the process.
   */
  public static void resetDB()
  {
    try
    {
      App app = getAppInstance();
      app.db.close();
      // From here on getDaoSession returns null until the process restarts and intiDB runs again.
      daoSession = null;
      app.daoMaster = null;
      app.db = null;
      app.getApplicationContext().deleteDatabase(DBNAME);
      // The alarm is of type RTC, so it fires one second after the current wall-clock time but
      // does not wake a sleeping device. FLAG_CANCEL_CURRENT cancels any earlier pending intent
      // that matches this one, with request code 0, before the new one is made.
      AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
      Context appContext = app.getApplicationContext();
      Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      // Relaunch the app shortly after the process exits
      alarmManager.set(AlarmManager.RTC,
          System.currentTimeMillis() + 1000L,
          PendingIntent
              .getActivity(
                  app
                              .getBaseContext(),
                      0,
                  launchIntent,
                  PendingIntent
                              .FLAG_CANCEL_CURRENT));
      // The process is killed so that the next start runs onCreate again and intiDB rebuilds the
      // deleted database with a fresh default row. Any exception before this point, such as a
      // missing launch intent, is rethrown, so the app does not run on without its database.
      System.exit(2);
    }
    catch (Exception e) { throw new RuntimeException(e); }
  }
  
  /**
   * Refreshes screenSize after a rotation or other configuration change. The image loader keeps
   * the dimensions it was given in onCreate, because initImageLoader is not called again here.
   */
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    screenSize=Helper.getScreenSize();
  }
  
  /**
   * Runs once per process, before any activity. intiDB must come after appInstance is set, and
   * initImageLoader after context and screenSize.
   */
  public void onCreate()
  {
    super.onCreate();
    AppEventsLogger.activateApp(this);
    initFirebase();
    appExerciseType=getString(R.string.app_exercise_type);
    // Upper-cases only the first character, so "run" becomes "Run". The resource string must be at
    // least one character long, or substring throws.
    appExerciseTypeCaps=appExerciseType.substring(0, 1).toUpperCase()+appExerciseType.substring(1);
    context=getApplicationContext();
    FontsOverride.setDefaultFont(this, "DEFAULT", "Helvetica.ttf");
    FontsOverride.setDefaultFont(this, "MONOSPACE", "Helvetica.ttf");
    FontsOverride.setDefaultFont(this, "SERIF", "Helvetica.ttf");
    FontsOverride.setDefaultFont(this, "SANS_SERIF", "Helvetica.ttf");
    screenSize=Helper.getScreenSize();
    mReqQueue = Volley.newRequestQueue(this);
    appInstance = this;
    intiDB();
    initImageLoader();
  }
  
  /**
   * Replaces the settings row with a new one. Login and profile fields are set here, and the
   * counters, sound flags and dates take intiDB's defaults. The unlocked flag stays null.
   */
  public static void logUserOut()
  {
    // Deletes the current row, then inserts a fresh object that has no stored key yet.
    settingDao.delete(setting);
    setting=new Setting();
    setting.setIsloggedin(false);
    setting.setUsername("");
    setting.setWeight("");
    setting.setDob("");
    setting.setGender("");
    setting.setAllowgoogletracking(true);
    setting.setShouldshowdemo(true);
    setting.setAnnoucements_enabled(true);
    setting.setVoice_enabled(true);
    setting.setBeep_enabled(false);
    setting.setNumlaunch(0);
    setting.setStartedworkouts(0);
    setting.setCompletedworkouts(0);
    setting.setHasgonetorateapp(false);
    setting.setDontaskagain(false);
    setting.setLastimelaunched(new Date());
    setting.setLastimeasked(new Date());

    settingDao.insert(setting);
    // The intent is started from the application context rather than an activity, which Android
    // only allows with FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes any activities above an existing
    // instance of the first screen. setFlags replaces all earlier flags, so it has to come before
    // the addFlags calls.
    Intent i = new Intent(context, AppFirstScreenActivity.class);
      i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(i);
  }

    /**
     * Runs the caller's continuation. Any exception it throws is printed and swallowed, so it
     * never propagates into the ads SDK callbacks.
     */
    static void onAdCompletedOrClosed(Callable<Void> callback) {
        try {
            callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a rewarded interstitial and shows it as soon as it loads, but only when setting is not
     * unlocked. canCloseAd is shared by the reward listener and the content callback. It becomes
     * true only when a reward is earned. So if the user closes the ad before earning a reward, the
     * flag is still false and the callback does not run. If the ad fails to load, the callback
     * runs right away.
     */
    public static void loadRewardedInterstitialAd(Activity activity, Callable<Void> callback) {
        if(!setting.getUnlocked()) {
            AtomicBoolean canCloseAd = new AtomicBoolean(false);

            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedInterstitialAd.load(activity, activity.getString(R.string.rewarded_interstitial_ad_unit_id), adRequest, new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                    super.onAdLoaded(rewardedInterstitialAd);
                    mRewardedInterstitialAd = rewardedInterstitialAd;
                    mRewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Called when ad is shown.
                            mRewardedInterstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }


                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            if(canCloseAd.get()){
                                onAdCompletedOrClosed(callback);
                            }
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Called when ad is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                            if(canCloseAd.get()) {
                                onAdCompletedOrClosed(callback);
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                    });
                    // Showing the ad inside onAdLoaded means it appears as soon as loading
                    // finishes, with no separate show step for the caller.
                    if(mRewardedInterstitialAd != null) {
                        mRewardedInterstitialAd.show(activity, rewardItem -> {
                            // Handle the reward.
                            canCloseAd.set(true);
                        });

                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mRewardedInterstitialAd = null;

                    onAdCompletedOrClosed(callback);
                }
            });
        }
    }

    /**
     * Loads an interstitial and shows it as soon as it loads, but only when setting is not
     * unlocked. Unlike the rewarded variant, no reward is needed: the callback runs once the ad is
     * dismissed, fails to show, or fails to load.
     */
    public  static void loadInterstitialAd(Activity activity, Callable<Void> callback) {
        if(!setting.getUnlocked()) {

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(activity, activity.getString(R.string.interstitial_video_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Handle the error.
                    Log.i(TAG, adError.getMessage());
                    mInterstitialAd = null;

                    onAdCompletedOrClosed(callback);
                }

                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                    Log.i(TAG, "onAdLoaded");
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                            onAdCompletedOrClosed(callback);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            super.onAdFailedToShowFullScreenContent(adError);
                            onAdCompletedOrClosed(callback);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            mInterstitialAd = null;
                            Log.d("TAG", "The ad was shown.");

                        }
                    });

                    if(mInterstitialAd != null) {
                        mInterstitialAd.show(activity);
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                }
            });
        }
    }

    /**
     * Requests a banner for the given view when setting is not unlocked; otherwise the view is
     * hidden with GONE, so it takes up no layout space. The size argument is not read. Each
     * listener method only calls its superclass.
     */
    public static void loadBannerAd(AdView mAdView, AdSize addSize) {
        if(!setting.getUnlocked()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The listener is attached after loadAd is called, on the same view.
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }
}
