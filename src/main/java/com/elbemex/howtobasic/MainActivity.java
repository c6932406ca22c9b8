/*
 * Runs a one-screen toy in which each tap throws the item picked in the inventory at that point:
 * the item flies in with a 150 ms animation, then switches to its landed image with a random sound
 * and, for some items, a particle burst. Thrown items are ImageViews added to a FrameLayout, and a
 * self-reposting Runnable on a Handler nudges them all downward every 150 ms. The Runnable is
 * stopped while the inventory is open or the activity is paused. Once more than 32 presses have
 * been counted, the items are set to their landed images, the screen is captured into the
 * background and the views are removed. The clean button and the flag clea block input for about a
 * second while a splash overlay plays and the scene returns to the plain kitchen.
 */
package com.elbemex.howtobasic;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.plattysoft.leonids.ParticleSystem;
import com.squareup.picasso.Picasso;
import com.vungle.publisher.VunglePub;

import java.util.Random;

import jp.wasabeef.blurry.Blurry;

public class MainActivity extends AppCompatActivity {

    /**
     * Counts ACTION_DOWN presses since the last flush in creaUova or the last reset in clear;
     * creaUova compares it against 32.
     */
    private int pos = 0;
    private ImageView cucina, uovatate, clean, splash;
    private RelativeLayout polo;
    private FrameLayout layout;
    private Inventario inventario;
    private Random r;
    private SoundManager man;
    private GlideDrawableImageViewTarget imageViewTarget;
    /**
     * Raw sound resource ids, each handed to man in onCreate before play can use it; s4 is the
     * cleaning sound and the rest are grouped per item when an item lands.
     */
    private int s1, s2, s3, s4, s5, s6, s7, s8, s9,
            s10, s11, s12;
    /**
     * Fractions of the display width in pixels; in this class maxDim is the one that sizes thrown
     * items.
     */
    private int maxDim, minDim, extraDim;
    /**
     * Vungle singleton whose onPause and onResume are forwarded from this activity's lifecycle.
     */
    final VunglePub vunglePub = VunglePub.getInstance();
    boolean clea; //variabile utilizzata per gestire il lancio dell'animazione di clean
    /**
     * Created on the main thread in onCreate, so every post of mStatusChecker runs on the UI
     * thread, where views may be moved.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initializes the Mobile Ads SDK before the banner from the layout is asked for an ad.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        cucina = (ImageView) findViewById(R.id.sfondo);
        uovatate = (ImageView) findViewById(R.id.tanteuova);
        polo = (RelativeLayout) findViewById(R.id.polo);
        layout = (FrameLayout) findViewById(R.id.activity_main);
        clean = (ImageView) findViewById(R.id.cleanBtn);

        inventario = new Inventario(this, uovatate);

        Glide.with(this).load(R.drawable.cucina1).into(cucina);

        //gestiscin i suoni
        s1 = R.raw.uovo1;
        s2 = R.raw.uovo2;
        s3 = R.raw.uovo3;
        s4 = R.raw.splash_sound;
        s5 = R.raw.pesce1;
        s6 = R.raw.pesce2;
        s7 = R.raw.pollo1;
        s8 = R.raw.pollo2;
        s9 = R.raw.pollo3;
        s10 = R.raw.salsa1;
        s11 = R.raw.salsa2;
        s12 = R.raw.salsa3;

        // With a 1080-pixel-wide display these come to 540, 360 and 270.
        extraDim = getDisplayWidth() / 2;
        maxDim = getDisplayWidth() / 3;
        minDim = getDisplayWidth() / 4;
        r = new Random();

        // Every sound id is loaded up front, so later play calls refer to sounds the manager
        // already holds.
        man = new SoundManager(this);
        man.load(s1);
        man.load(s2);
        man.load(s3);
        man.load(s4);
        man.load(s5);
        man.load(s6);
        man.load(s7);
        man.load(s8);
        man.load(s9);
        man.load(s10);
        man.load(s11);
        man.load(s12);

        // Starts unlocked, so taps, the clean button and the inventory work from the first touch.
        clea = false;

        // The handler must exist before startRepeatingTask, because the first run ends by posting
        // the next one through mHandler.
        mHandler = new Handler();
        startRepeatingTask();

        //splash
        splash = (ImageView) findViewById(R.id.splash);
        // Kept as a field so clear can load the splash into this overlay and later replace it with
        // the empty drawable.
        imageViewTarget = new GlideDrawableImageViewTarget(splash);

        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clea) {
                    clear();
                }
            }
        });

        uovatate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clea) {
                    // Drift stops while the inventory is shown; the dismiss listener below
                    // restarts it and removes the blur from polo, so the two listeners must stay
                    // paired.
                    stopRepeatingTask();
                    inventario.show();
                    inventario.blurBack(polo);
                    inventario.startAnimazione();
                }
            }
        });

        inventario.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startRepeatingTask();
                Blurry.delete(polo);
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While clea is set every touch is ignored, including its ACTION_UP, so nothing is thrown
        // during a clean.
        if (!clea) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // pos rises on the press, but the item is created on release at the release
                    // coordinates.
                    pos = pos + 1;
                    Log.i("sotto", x + " " + y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i("mosso", x + " " + y);
                    break;
                case MotionEvent.ACTION_UP:
                    creaUova(x, y);
                    Log.i("sopra", "" + pos);
                    break;
            }
        }
        return false;
    }

    /*
    //@param int x, int y valori del tap
     */
    private void creaUova(final int x, final int y) {

        // Each throw gets a fresh ImageView with a random whole-degree rotation from 0 to 359.
        final ImageView uovarotte = new ImageView(this);
        uovarotte.setRotation(r.nextInt(360));

        //out of bound
        if (pos > 32) {

            // Before flushing, each existing item drops its running animation and is set to its
            // landed image, chosen by the tag creaUova gave it, so the capture below shows the
            // scene as landed.
            for (int i = 0; i < layout.getChildCount(); i++) {
                ImageView animated = (ImageView) layout.getChildAt(i);
                animated.clearAnimation();
                switch (animated.getTag().toString()) {
                    case "uovo":
                        Picasso.with(getApplicationContext()).load(R.drawable.rottouovo).into(animated);
                        break;
                    case "pollo":
                        Picasso.with(getApplicationContext()).load(R.drawable.pollo2).into(animated);
                        break;
                    case "pesce":
                        Picasso.with(getApplicationContext()).load(R.drawable.pesce).into(animated);
                        break;
                    case "salsa":
                        Picasso.with(getApplicationContext()).load(R.drawable.salsa).into(animated);
                        break;
                    case "iphone":
                        Picasso.with(getApplicationContext()).load(R.drawable.iphonerotto).into(animated);
                        break;
                    case "nutella":
                        Picasso.with(getApplicationContext()).load(R.drawable.nutellasalsa).into(animated);
                        break;
                    case "pomodoro":
                        Picasso.with(getApplicationContext()).load(R.drawable.salsa_pomo).into(animated);
                        break;
                    case "salame":
                        Picasso.with(getApplicationContext()).load(R.drawable.salame).into(animated);
                        break;
                }
            }
            Glide.with(getApplicationContext()).load(R.drawable.rottouovo).into(uovarotte);
            // The capture of polo replaces the kitchen image; then pos is reset and the item views
            // are removed, so the number of views stays bounded.
            cucina.setImageBitmap(takeScreenShot(polo));
            pos = 0;
            layout.removeAllViews();
        }

        Animation animation = null;

        // Items are square, a third of the display width, and the margins centre them on the tap:
        // with maxDim 360 and a tap at (500, 800), the left margin is 320 and the top margin is
        // 620.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxDim, maxDim);
        params.setMargins(x - params.width / 2, y - params.height / 2, 0, 0);

        uovarotte.setLayoutParams(params);

        // The selection picks the flight animation (volata or volata_big), the drawable, and the
        // tag that a later flush reads.
        switch (inventario.selezione) {
            case 0:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.volata);
                Glide.with(this).load(R.drawable.uovo2).into(uovarotte);
                uovarotte.setTag("uovo");
                break;
            case 1:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.volata_big);
                Glide.with(this).load(R.drawable.pollo).into(uovarotte);
                uovarotte.setTag("pollo");
                break;
            case 2:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.volata_big);
                Glide.with(this).load(R.drawable.pesce).into(uovarotte);
                uovarotte.setTag("pesce");
                break;
            case 3:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.volata);
                Glide.with(this).load(R.drawable.ketchup).into(uovarotte);
                uovarotte.setTag("salsa");
                break;
            case 4:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.volata);
                Glide.with(this).load(R.drawable.pomodoro).into(uovarotte);
                uovarotte.setTag("pomodoro");
                break;
            case 5:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.volata_big);
                Glide.with(this).load(R.drawable.iphone).into(uovarotte);
                uovarotte.setTag("iphone");
                break;
            case 6:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.volata);
                Glide.with(this).load(R.drawable.nutella).into(uovarotte);
                uovarotte.setTag("nutella");
                break;
            case 7:
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.volata_big);
                Glide.with(this).load(R.drawable.salame).into(uovarotte);
                uovarotte.setTag("salame");
                break;
        }

        // Every flight lasts 150 ms, whatever duration the animation resource gives.
        animation.setDuration(150);
        // Passing params again keeps the size and the centred margins computed above.
        layout.addView(uovarotte, params);

        uovarotte.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On landing, Picasso replaces the drawable with the item's landed image and a
                // random sound from the item's group plays. Cases 0, 3, 4, 5 and 6 also burst
                // particles at the tap point. The selection is read again here, when the flight
                // ends.
                switch (inventario.selezione) {
                    case 0: //uovo
                        playSound(new Integer[]{s1, s2, s3});
                        uovarotte.setAlpha(0.9f);
                        Picasso.with(getApplicationContext()).load(R.drawable.rottouovo).into(uovarotte);
                        particle(x, y, R.drawable.egg_part);
                        break;
                    case 1: //pollo
                        playSound(new Integer[]{s7, s8, s9});
                        Picasso.with(getApplicationContext()).load(R.drawable.pollo2).into(uovarotte);
                        break;
                    case 2: //pesce
                        playSound(new Integer[]{s5, s6});
                        Picasso.with(getApplicationContext()).load(R.drawable.pesce).into(uovarotte);
                        break;
                    case 3: //salsa
                        playSound(new Integer[]{s10, s11, s12});
                        uovarotte.setAlpha(0.9f);
                        Picasso.with(getApplicationContext()).load(R.drawable.salsa).into(uovarotte);
                        particle(x, y, R.drawable.salsa_part);
                        break;
                    case 4: //pomodoro
                        playSound(new Integer[]{s10, s11, s12});
                        uovarotte.setAlpha(0.9f);
                        Picasso.with(getApplicationContext()).load(R.drawable.salsa_pomo).into(uovarotte);
                        particle(x, y, R.drawable.salsa_part);
                        break;
                    case 5: //iphone
                        playSound(new Integer[]{s5, s6});
                        uovarotte.setAlpha(0.9f);
                        Picasso.with(getApplicationContext()).load(R.drawable.iphonerotto).into(uovarotte);
                        particle(x, y, R.drawable.iphone_part);
                        break;
                    case 6: //nutella
                        playSound(new Integer[]{s7, s8, s9});
                        uovarotte.setAlpha(0.9f);
                        Picasso.with(getApplicationContext()).load(R.drawable.nutellasalsa).into(uovarotte);
                        particle(x, y, R.drawable.nut_part);
                        break;
                    case 7: //salame
                        playSound(new Integer[]{s7, s8, s9});
                        uovarotte.setAlpha(0.9f);
                        Picasso.with(getApplicationContext()).load(R.drawable.salame).into(uovarotte);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Log.i("posera", "" + pos);
    }

    /**
     * Draws v into a new ARGB_8888 bitmap of its current size, after re-laying it out at its
     * existing bounds; a view with zero width or height makes createBitmap throw.
     */
    public Bitmap takeScreenShot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    /**
     * Returns the default display's width in pixels, as filled in by Display.getSize.
     */
    private int getDisplayWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    //il codice che segue permette di muovere leggermente le uova
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            // Each child's Y grows by a random 0 to 1.5 pixels per run, so items slide slowly down
            // the screen.
            try {
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.getChildAt(i).setY(layout.getChildAt(i).getY() + new Random().nextFloat() * 1.5f);
                }
            } finally {
                // Reposting in finally keeps the 150 ms chain going even if a step throws.
                mHandler.postDelayed(mStatusChecker, 150);
            }
        }
    };

    /**
     * Runs one step at once and then keeps itself going; calling it while a chain is already live
     * starts a second one, which is why onResume stops first.
     */
    void startRepeatingTask() {
        mStatusChecker.run();
    }

    /**
     * Removes the pending post, which ends the chain until it is started again.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }

    /**
     * clea stays set for the whole reset, so touches, the clean button and the inventory button do
     * nothing until onPostExecute clears it.
     */
    private void clear() {
        man.play(s4);
        clea = true;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread, so the splash overlay starts before the
                // wait.
                Glide.with(getApplicationContext()).load(R.drawable.splash2).into(imageViewTarget);
            }

            @Override
            protected Void doInBackground(Void... params) {
                pos = 0;
                try {
                    // Only the background thread waits, for about one second, giving the splash
                    // time to play while the UI thread stays responsive.
                    Thread.sleep(999);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Back on the UI thread, the plain kitchen image replaces any captured background,
                // the thrown items are removed and the overlay gets the empty drawable.
                Glide.with(MainActivity.this).load(R.drawable.cucina1).into(cucina);
                layout.removeAllViews();
                Glide.with(getApplicationContext()).load(R.drawable.empty).into(imageViewTarget);
                clea = false;
            }
        }.execute();
    }

    private void playSound(Integer[] s) {
        // Picks one id uniformly at random; the array must not be empty, since nextInt(0) throws.
        man.play(s[r.nextInt(s.length)]);
    }

    //creo le particelle
    private void particle(int x, int y, int id) {
        // Up to 100 particles of the given drawable, each living 800 ms; emit releases 100 per
        // second for 100 ms at the tap point, spreading in every direction with acceleration at 90
        // degrees.
        ParticleSystem ps = new ParticleSystem(this, 100, id, 800);
        ps.setScaleRange(0.7f, 2.5f);
        ps.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360);
        ps.setRotationSpeedRange(90, 360);
        ps.setAcceleration(0.0003f, 90);
        ps.setFadeOut(200, new AccelerateInterpolator());
        ps.emit(x, y, 100, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The drift stops while the screen is away, so the handler no longer holds the activity.
        stopRepeatingTask();
        vunglePub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stopped first so that the chain started in onCreate is not doubled; an open inventory
        // restarts it when dismissed.
        stopRepeatingTask();
        if (!inventario.isShowing()) {
            startRepeatingTask();
        }
        vunglePub.onResume();
    }
}
