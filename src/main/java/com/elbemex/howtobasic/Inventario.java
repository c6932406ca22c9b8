/*
 * Shows a full-screen dialog without a title that lists eight food items and lets the player pick
 * one. Picking an item loads a matching sack or bucket image into the ImageView the caller passed
 * in. Egg and chicken can always be picked, while the other six depend on boolean flags in the
 * private "pref" SharedPreferences file. Tapping a locked item plays a Vungle ad if one is
 * playable and stores the item's key in ogg. The listener registered in the constructor then
 * writes that key as true when the ad ends.
 */
package com.elbemex.howtobasic;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import jp.wasabeef.blurry.Blurry;

public class Inventario extends Dialog implements View.OnClickListener{

    Context context;
    ImageView inv;
    /**
     * A single editor is kept for the dialog's lifetime, so the ad listener can write unlock flags
     * without opening the preferences again.
     */
    SharedPreferences.Editor erik;

    /**
     * Holds the preference key of the locked item whose ad was last started. onAdEnd reads it, and
     * it stays null until a locked item is tapped while an ad is playable.
     */
    private String ogg;
    public ImageView uovo;
    public ImageView pollo;
    public ImageView pesce;
    public ImageView salsa;
    public ImageView iphone;
    public ImageView pomo;
    public ImageView nutella;
    public ImageView salame;
    ImageView back;
    /**
     * Index of the last picked item: 0 egg, 1 chicken, 2 fish, 3 sauce, 4 tomato, 5 iphone, 6
     * nutella, 7 salame. It is set only when a pick closes the dialog.
     */
    int selezione;

    private RewardedVideoAd mAd;
    MainActivity mainActivity;
    SharedPreferences preferences;


    /**
     * This is the same singleton that Inizio initialises, so isAdPlayable and playAd here use the
     * SDK state set up in Inizio.onCreate.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    /**
     * inv is the caller's view that receives the chosen item's image. The layout must be set
     * before the findViewById calls below, or they would return null.
     */
    public Inventario(Context context, ImageView inv) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inventario);
        // A transparent background plus a MATCH_PARENT layout lets the inventory layout cover the
        // whole screen without the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        this.context=context;
        this.inv=inv;
        uovo = (ImageView) findViewById(R.id.uovo);
        pollo=(ImageView)findViewById(R.id.pollo);
        pesce=(ImageView)findViewById(R.id.pesce);
        salsa=(ImageView)findViewById(R.id.salsa);
        back=(ImageView)findViewById(R.id.back);
        pomo=(ImageView)findViewById(R.id.pomodoro);
        salame=(ImageView)findViewById(R.id.salame);
        nutella=(ImageView)findViewById(R.id.nutella);
        iphone=(ImageView)findViewById(R.id.iphone);

        mainActivity=new MainActivity();
        mAd = MobileAds.getRewardedVideoAdInstance(context);

        // All unlock flags live in the "pref" file. A missing key reads as false, so every gated
        // item starts locked.
        preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        erik=preferences.edit();

        uovo.setOnClickListener(this);
        pollo.setOnClickListener(this);
        pesce.setOnClickListener(this);
        salsa.setOnClickListener(this);
        iphone.setOnClickListener(this);
        pomo.setOnClickListener(this);
        nutella.setOnClickListener(this);
        salame.setOnClickListener(this);

        // This listener is registered on the shared VunglePub, so it receives the end event of the
        // ads played from onClick.
        EventListener vungleListener = new EventListener(){


            // Sets the flag named by ogg, which onClick assigns right after playAd for the tapped
            // item, for example "pomo" after the tomato is tapped. apply writes the flag without
            // blocking.
            @Override
            public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {

                // unlock the item the ad was started for
                erik.putBoolean(ogg,true);
                erik.apply();
            }

            @Override
            public void onAdStart() {
            }

            @Override
            public void onAdUnavailable(String reason) {
            }

            @Override
            public void onAdPlayableChanged(boolean isAdPlayable) {
            }

            @Override
            public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

            }
        };

        vunglePub.setEventListeners(vungleListener);

        // Loads the unlocked artwork for each item whose flag is true, and locked items keep the
        // images from the layout. Egg and chicken have no flag and always keep their layout
        // images.
        if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("pesce",false)){
            Glide.with(context).load(R.drawable.pesce_inv).into(pesce);
        }
        if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("salame",false)){
            Glide.with(context).load(R.drawable.salame).into(salame);
        }
        if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("iphone",false)){
            Glide.with(context).load(R.drawable.iphone).into(iphone);
        }
        if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("nutella",false)){
            Glide.with(context).load(R.drawable.nutella).into(nutella);
        }
        if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("pomo",false)){
            Glide.with(context).load(R.drawable.pomodoro).into(pomo);
        }
        if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("salsa",false)){
            Glide.with(context).load(R.drawable.ketchup).into(salsa);
        }


    }





    /**
     * Plays a 5000 ms bounce on all eight item views at once. Each call is independent, so their
     * order only changes which animation starts first.
     */
    public void startAnimazione(){
        YoYo.with(Techniques.Bounce).duration(5000).playOn(pollo);
        YoYo.with(Techniques.Bounce).duration(5000).playOn(pesce);
        YoYo.with(Techniques.Bounce).duration(5000).playOn(salsa);
        YoYo.with(Techniques.Bounce).duration(5000).playOn(uovo);
        YoYo.with(Techniques.Bounce).duration(5000).playOn(pomo);
        YoYo.with(Techniques.Bounce).duration(5000).playOn(salame);
        YoYo.with(Techniques.Bounce).duration(5000).playOn(iphone);
        YoYo.with(Techniques.Bounce).duration(5000).playOn(nutella);
    }


    /**
     * Each branch either picks the item or, for a locked item, tries to unlock it through an ad.
     * Picking closes the dialog, sets selezione and shows the item's image in inv.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Egg and chicken skip the unlock check and are always selectable.
            case R.id.uovo:

                dismiss();
                this.cancel();
                selezione=0;
                Glide.with(context).load(R.drawable.saccouova).into(inv);

                break;
            case R.id.pollo:

                dismiss();
                this.cancel();

                selezione=1;
                Glide.with(context).load(R.drawable.saccapolla).into(inv);


                break;
            // The six gated items follow one pattern, and the flag is read again from preferences
            // on every tap, so an unlock written by onAdEnd takes effect on the next tap. For
            // example, tapping the locked fish while an ad is ready plays the ad, stores "pesce"
            // in ogg and shows the fish image. A tap after the ad ends then picks it as selezione
            // 2.
            case R.id.pesce:
                if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("pesce",false)){
                    dismiss();
                    this.cancel();
                    selezione=2;
                    Glide.with(context).load(R.drawable.saccapiscia).into(inv);

                }
                else {
                    if (vunglePub.isAdPlayable()) {
                        vunglePub.playAd();
                        ogg="pesce";
                        Glide.with(context).load(R.drawable.pesce).into(pesce);

                    } else {
                        // Reached when no ad is playable. Nothing is stored and the item stays
                        // locked.
                        Toast.makeText(context, "Impossibile sbloccare l'oggetto in questo momento,riprova dopo", Toast.LENGTH_LONG).show();
                    }
                }


                break;
            case R.id.salsa:
                if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("salsa",false)){
                    dismiss();
                    this.cancel();
                    selezione=3;
                    Glide.with(context).load(R.drawable.saccasalsa).into(inv);
                }
                else {


                    if (vunglePub.isAdPlayable()) {
                        vunglePub.playAd();
                        ogg="salsa";
                        Glide.with(context).load(R.drawable.ketchup).into(salsa);

                    } else {
                        Toast.makeText(context, "Impossibile sbloccare l'oggetto in questo momento,riprova dopo", Toast.LENGTH_LONG).show();
                    }
                }


                break;
            // Salame uses selezione 7 even though this case comes before iphone and nutella. The
            // numbers follow the item, not the order of the cases.
            case R.id.salame:


                if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("salame",false)){
                    dismiss();
                    this.cancel();
                    selezione=7;
                    Glide.with(context).load(R.drawable.secchiosala).into(inv);

                }
                else {
                    if (vunglePub.isAdPlayable()) {
                        vunglePub.playAd();
                        ogg="salame";
                        Glide.with(context).load(R.drawable.salame).into(salame);

                    } else {
                        Toast.makeText(context, "Impossibile sbloccare l'oggetto in questo momento,riprova dopo", Toast.LENGTH_LONG).show();
                    }
                }


                break;
            case R.id.iphone:


                if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("iphone",false)){
                    dismiss();
                    this.cancel();
                    selezione=5;
                    Glide.with(context).load(R.drawable.secchioiphone).into(inv);

                }
                else {
                    if (vunglePub.isAdPlayable()) {
                        vunglePub.playAd();
                        ogg="iphone";
                        Glide.with(context).load(R.drawable.iphone).into(iphone);

                    } else {
                        Toast.makeText(context, "Impossibile sbloccare l'oggetto in questo momento,riprova dopo", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.nutella:


                if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("nutella",false)){
                    dismiss();
                    this.cancel();
                    selezione=6;
                    Glide.with(context).load(R.drawable.secchionute).into(inv);

                }
                else {
                    if (vunglePub.isAdPlayable()) {
                        vunglePub.playAd();
                        ogg="nutella";
                        Glide.with(context).load(R.drawable.nutella).into(nutella);

                    } else {
                        Toast.makeText(context, "Impossibile sbloccare l'oggetto in questo momento,riprova dopo", Toast.LENGTH_LONG).show();
                    }

                }

                break;
            // The tomato's view id is pomodoro, but its preference key is "pomo", both here and in
            // the constructor.
            case R.id.pomodoro:

                if(context.getSharedPreferences("pref",Context.MODE_PRIVATE).getBoolean("pomo",false)){
                    dismiss();
                    this.cancel();
                    selezione=4;
                    Glide.with(context).load(R.drawable.secchiopomo).into(inv);

                }
                else {
                    if (vunglePub.isAdPlayable()) {
                        vunglePub.playAd();
                        ogg="pomo";
                        Glide.with(context).load(R.drawable.pomodoro).into(pomo);

                    } else {
                        Toast.makeText(context, "Impossibile sbloccare l'oggetto in questo momento,riprova dopo", Toast.LENGTH_LONG).show();
                    }
                }

                break;


        }
    }

    /**
     * Blurs the given background view with radius 5 and 5x downsampling, computes the blur
     * asynchronously and fades it in over 500 ms.
     */
    public void blurBack(RelativeLayout background){
        Blurry.with(context).radius(5).sampling(5).async().animate(500).onto(background);
    }

}
