package com.norrovex.pushups;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** The host's part of running the app in Robolectric, shared by the start and the tests. */
public final class Host {
    /** Each placeholder clip is 2.5 s long, as a device's decoder reports it. */
    public static final int CLIP_MILLIS = 2500;

    private Host() {
    }

    /** Tells Robolectric's media shadows each raw clip's facts, keyed by the URI the app builds. */
    public static void registerClips() {
        Context context = RuntimeEnvironment.getApplication();
        for (Field field : R.raw.class.getFields()) {
            try {
                Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + field.getInt(null));
                DataSource source = DataSource.toDataSource(context, uri);
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                        String.valueOf(CLIP_MILLIS));
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the activity the intent names, as Android would, and lets it come up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            String name = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Class<T> type = (Class<T>) Class.forName(name);
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new user's first launch from the launcher intent: waits for the seeding, picks the gender
     * in the dialog and returns the HomeActivity that the save starts.
     */
    public static <T extends Activity> T firstRun(String gender) {
        registerClips();
        Context context = RuntimeEnvironment.getApplication();
        Activity first = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        await(() -> first.findViewById(R.id.loading_shield).getVisibility() == View.GONE);
        idleFor(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById("male".equals(gender) ? R.id.male : R.id.female).performClick();
        dialog.findViewById(R.id.save).performClick();
        return startNext();
    }

    /** Starts the activity the last started intent names. */
    public static <T extends Activity> T startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start(next);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits, idling the main looper, until work on other threads makes the condition true. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** The text of the TextView with the id under parent (id 0: parent itself). */
    public static String text(View parent, int id) {
        return ((android.widget.TextView) (id == 0 ? parent : parent.findViewById(id))).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Draws a view (an activity's or a dialog's decor view) into target/screens/name.png. */
    public static File screenshot(View view, String name) {
        idle();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
