/*
 * Drives MainActivity under Robolectric by touch events, clicks and the main looper's fake clock,
 * and checks what lands in the frame of thrown items, the kitchen picture, the inventory dialog,
 * the sound pool and the preferences. Each test starts from a freshly set-up activity whose
 * kitchen picture has already loaded. Work posted to the main looper only runs when a helper idles
 * it, so each check follows tap, idle or settleUntil. Ad unlocking rests on the VunglePub stub,
 * whose callbacks are posted and so need an idle before their effects show.
 */
package com.elbemex.howtobasic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job of the app, driven as a user drives it: taps on the kitchen, clicks on the buttons and
 * on the inventory's items.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ImageView kitchen;
    /**
     * The activity's root frame: each tap adds one child here, so its child count is the number of
     * items on screen.
     */
    private FrameLayout thrown;
    /**
     * Child count is 3 normally and 4 while the inventory is shown.
     */
    private ViewGroup polo;
    private SharedPreferences pref;

    @Before
    public void start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        kitchen = (ImageView) activity.findViewById(R.id.sfondo);
        thrown = (FrameLayout) activity.findViewById(R.id.activity_main);
        polo = (ViewGroup) activity.findViewById(R.id.polo);
        pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Setup builds the activity through create, start and resume; the picture arrives
        // asynchronously, so the tests wait for it here.
        settleUntil(() -> kitchen.getDrawable() != null);
    }

    @Test
    public void startShowsTheKitchenAndThrownItemsDrift() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Inizio);
        assertNotNull(kitchen.getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.tanteuova)).getDrawable());
        assertTrue(activity.findViewById(R.id.cleanBtn).isShown());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);

        tap(100, 100);
        // 1.5 s of fake time lets the item fall, so its translationY becomes positive.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        float drifted = thrown.getChildAt(0).getTranslationY();
        assertTrue(drifted > 0);

        controller.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Stopped, the drift must not advance at all, hence a zero tolerance.
        assertEquals(drifted, thrown.getChildAt(0).getTranslationY(), 0f);
        controller.start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(thrown.getChildAt(0).getTranslationY() > drifted);
    }

    @Test
    public void aTapThrowsTheEggCentredAndItLandsWithItsSound() {
        tap(150, 200);

        assertEquals(1, thrown.getChildCount());
        ImageView egg = (ImageView) thrown.getChildAt(0);
        assertEquals("uovo", egg.getTag());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) egg.getLayoutParams();
        // The item is centred on the tap: with a width of 100, a tap at x = 150 gives leftMargin
        // 150 - 50 = 100.
        assertEquals(150 - params.width / 2, params.leftMargin);
        assertEquals(200 - params.height / 2, params.topMargin);

        // The landing sound is played later, so 300 ms must pass before the pool is asked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowSoundPool sounds = sounds();
        // Any one of the three egg sounds counts.
        assertTrue(sounds.wasResourcePlayed(R.raw.uovo1) || sounds.wasResourcePlayed(R.raw.uovo2)
                || sounds.wasResourcePlayed(R.raw.uovo3));
    }

    @Test
    public void the33rdPressPaintsTheSceneIntoTheKitchen() {
        for (int i = 0; i < 32; i++) {
            tap(50 + i * 5, 150);
        }
        assertEquals(32, thrown.getChildCount());

        // At the 33rd tap the frame holds 32 items; afterwards only the new one remains, and the
        // kitchen becomes a bitmap as wide as polo.
        tap(200, 300);

        assertEquals(1, thrown.getChildCount());
        assertEquals(polo.getWidth(), ((BitmapDrawable) kitchen.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cleanBlocksInputThenRemovesEveryItem() throws InterruptedException {
        tap(100, 100);
        activity.findViewById(R.id.cleanBtn).performClick();
        assertTrue(sounds().wasResourcePlayed(R.raw.splash_sound));

        // While cleaning runs taps are ignored, so the count stays 1.
        tap(150, 150);
        assertEquals(1, thrown.getChildCount());

        // Cleaning finishes off the main thread; once it has, taps are accepted again.
        settleUntil(() -> thrown.getChildCount() == 0);
        assertEquals(0, thrown.getChildCount());
        tap(150, 150);
        assertEquals(1, thrown.getChildCount());
    }

    @Test
    public void theInventoryBlursAndPausesTheSceneUntilAnItemIsPicked() throws InterruptedException {
        tap(100, 100);
        View egg = thrown.getChildAt(0);
        Inventario inventario = openInventory();
        // The egg's position is recorded as soon as the dialog opens; it must not change until an
        // item is picked, even across pause and resume.
        float paused = egg.getTranslationY();
        assertTrue(inventario.isShowing());
        // The fourth child of polo appears only after its background work ends.
        settleUntil(() -> polo.getChildCount() == 4);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(4, polo.getChildCount());
        assertEquals(paused, egg.getTranslationY(), 0f);
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(paused, egg.getTranslationY(), 0f);

        inventario.findViewById(R.id.pollo).performClick();

        assertFalse(inventario.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Picking an item closes the dialog, takes polo back to 3 children and resumes the drift.
        assertEquals(3, polo.getChildCount());
        assertTrue(egg.getTranslationY() > paused);
        tap(200, 200);
        assertEquals("pollo", thrown.getChildAt(1).getTag());
    }

    @Test
    public void aLockedItemUnlocksAfterItsAdAndIsThenThrown() {
        Inventario inventario = openInventory();
        inventario.findViewById(R.id.pomodoro).performClick();
        // A locked item keeps the dialog open; the stub's ad callbacks run only at the idle below,
        // and only then is "pomo" saved.
        assertTrue(inventario.isShowing());
        shadowOf(getMainLooper()).idle();
        assertTrue(pref.getBoolean("pomo", false));

        // Once unlocked, the same click picks the item.
        inventario.findViewById(R.id.pomodoro).performClick();

        assertFalse(inventario.isShowing());
        tap(100, 100);
        assertEquals("pomodoro", thrown.getChildAt(0).getTag());
    }

    @Test
    public void withNoNetworkNoAdPlaysAndTheItemStaysLocked() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the stub reports no playable ad.
        shadowOf(network).setActiveNetworkInfo(null);
        Inventario inventario = openInventory();

        inventario.findViewById(R.id.salsa).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("Impossibile sbloccare l'oggetto in questo momento,riprova dopo",
                ShadowToast.getTextOfLatestToast());
        assertFalse(pref.getBoolean("salsa", false));
        assertTrue(inventario.isShowing());
    }

    private Inventario openInventory() {
        activity.findViewById(R.id.tanteuova).performClick();
        // The dialog opened by the click is the latest one Robolectric has seen.
        return (Inventario) ShadowDialog.getLatestDialog();
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share a timestamp, so the pair is a tap with no movement.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the tap posted before the caller checks.
        shadowOf(getMainLooper()).idle();
    }

    /** Lets work off the main thread (Glide, Blurry, the clean task) post its result back. */
    private void settleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s; it returns without failing if the condition
        // never holds, so the test's next assertion must catch that.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            // Real sleep is needed too, as fake time alone does not let other threads run.
            Thread.sleep(20);
        }
    }

    private ShadowSoundPool sounds() {
        // Fields are read by name, so renaming "man" in MainActivity or "pool" in SoundManager
        // breaks every sound check.
        Object man = ReflectionHelpers.getField(activity, "man");
        return shadowOf((SoundPool) ReflectionHelpers.getField(man, "pool"));
    }
}
