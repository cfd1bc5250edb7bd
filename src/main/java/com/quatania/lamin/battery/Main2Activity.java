/*
 * Shows the battery level and temperature, and plays an alarm sound while the device is charging
 * and either value reaches its stored limit. onCreate loads the limits and sound choice from the
 * MyDb row, starts MyService, then runs one Runnable on the main thread every 3 seconds. Each tick
 * reads the battery state through batterylevel(), updates the texts and the fill margin, starts or
 * pauses the chosen player, may show an interstitial ad, and steps the cleaning display begun by
 * clean(). onStop and onRestart halt and resume that loop, and onDestroy releases the players.
 */
package com.quatania.lamin.battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Main2Activity extends AppCompatActivity {

    Handler handler;
    Runnable runnable;
    TextView batterLeveltxt,batterLeveltxt2,batterTemp;
    Button btnSetting;
    TextView plein,charging;
    ProgressBar progressa;
    /**
     * Charge as a percentage from 0 to 100, refreshed by batterylevel() on each tick; the loop
     * truncates it to a whole number.
     */
    float BLevel=0;
    /**
     * BTemp holds whole degrees Celsius. ndif steps the cleaning display: clean() sets it to 1,
     * the next tick sets it to 2, and the tick after that sets it back to 0.
     */
    int BTemp=0,ndif=0;
    MyDb helper=new MyDb(this);
    /**
     * Alarm limits used until the stored row is read; they equal the values inserted when the
     * table is empty, so both paths start from the same limits.
     */
    int level_bdd=100,temp_bdd=42;
    /**
     * Selects the sound: 0, 1 and 2 pick aud1, aud2 and aud3, and any other value plays none.
     */
    int music_bdd=0;
    boolean alimented=false;

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * These two fields limit the interstitials the loop shows; adCount grows by one on each
     * 3-second tick.
     */
    boolean adShow=true;
    int adCount=0;
    int music_run=0;
    Intent t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Each closed interstitial starts a fresh load, so isLoaded() can turn true again for a
        // later show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        batterLeveltxt=findViewById(R.id.batteryLevel);
        batterLeveltxt2=findViewById(R.id.batteryLevel2);
        batterTemp=findViewById(R.id.batteryTemp);
        btnSetting=findViewById(R.id.btn_setting);
        plein=findViewById(R.id.plein);
        charging=findViewById(R.id.charging);
        progressa=findViewById(R.id.progressa);

        aud1= MediaPlayer.create(getApplicationContext(),R.raw.m1);
        aud2= MediaPlayer.create(getApplicationContext(),R.raw.m2);
        aud3= MediaPlayer.create(getApplicationContext(),R.raw.m3);
        // Each player is started and paused once so it begins paused; the loop later calls start()
        // to resume it and pause() to stop it.
        aud1.start();
        aud1.pause();
        aud2.start();
        aud2.pause();
        aud3.start();
        aud3.pause();

        // An empty table gets the defaults written and the fields keep their values; otherwise
        // columns 1 to 3 of the first row are parsed as the level limit, the temperature limit and
        // the sound choice.
        int res= helper.countData();
        if(res==0) {
            helper.insertData(100, 42, 0);
        }else{
            Cursor resA= helper.giveData();
            resA.moveToNext();
            level_bdd=Integer.parseInt(resA.getString(1));
            temp_bdd=Integer.parseInt(resA.getString(2));
            music_bdd=Integer.parseInt(resA.getString(3));
            resA.close();
        }
        t= new Intent(getApplicationContext(),MyService.class);
        // The service runs the same alarm check with its own players.
        startService(t);
        runnable= new Runnable() {
            @Override
            public void run() {
                int BL;
                batterylevel();
                adCount++;
                BL = (int) BLevel;
                batterLeveltxt.setText(BL + " %");
                batterLeveltxt2.setText(BL + " % ");
                batterTemp.setText(BTemp + "°C");

                // The alarm needs charging and at least one limit reached; with limits of 100 and
                // 42, a charging phone at 100 % or at 42 °C plays, while an unplugged or full one
                // is paused. The isPlaying() checks keep start() from being called again on a
                // running player.
                if ((BL >= level_bdd || BTemp >= temp_bdd) && alimented == true) {
                    music_run=1;
                    if (music_bdd == 0 && aud1.isPlaying() == false) {
                        aud1.start();
                    } else if (music_bdd == 1 && aud2.isPlaying() == false) {
                        aud2.start();
                    } else if (music_bdd == 2 && aud3.isPlaying() == false) {
                        aud3.start();
                    }
                } else {
                    aud1.pause();
                    aud2.pause();
                    aud3.pause();
                }
                // After more than three ticks, the first loaded interstitial is shown and adShow
                // turns false; only a show made after more than 120 ticks also resets adCount to 2
                // and adShow to true.
                if (mInterstitialAd.isLoaded() && adCount > 3 && adShow == true) {
                    adShow =false;
                    mInterstitialAd.show();
                    if(adCount>120){
                        adCount=2;
                        adShow =true;
                    }
                }

                // Shift the fill indicator down according to the missing charge
                float p = (100 - BL) * 204 / 100 + 15;
                // The offset is computed in dp with integer arithmetic and then turned into
                // pixels: at 80 % it is (20 × 204) / 100 + 15 = 55 dp, which is 110 px at a
                // density of 2; 100 % gives 15 dp and 0 % gives 219 dp.
                p *= Resources.getSystem().getDisplayMetrics().density;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) plein.getLayoutParams();
                params.setMargins(0, (int) p, 0, 0);
                plein.setLayoutParams(params);
                // The cleaning display lasts two ticks: the first overwrites the level text set
                // above with "Cleaning", and the second restores the views and shows the toast, so
                // it stays up between 3 and 6 seconds after clean().
                if(ndif==1){ ndif=2;
                    batterLeveltxt.setText("Cleaning");
                }else if (ndif==2){ ndif=0;
                    progressa.setVisibility(View.INVISIBLE);
                    plein.setVisibility(View.VISIBLE);
                    charging.setVisibility(View.VISIBLE);
                    Toast.makeText(Main2Activity.this.getApplication().getBaseContext(), "Cleaned :)", Toast.LENGTH_SHORT).show();

                }

                // Rescheduling at the end keeps the loop going; onStop halts it by removing this
                // pending callback.
                handler.postDelayed(runnable,3*1000);
            }
        };
        handler= new Handler();
        handler.postDelayed(runnable,0);

    }
    MediaPlayer aud1,aud2,aud3;

    // While another screen covers this one, its loop waits and its players stay paused.
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
        aud1.pause();
        aud2.pause();
        aud3.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A zero delay refreshes the screen at once when it returns.
        handler.postDelayed(runnable,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A released player cannot be started again.
        aud1.release();
        aud2.release();
        aud3.release();
    }

    public void batterylevel(){
        // With a null receiver nothing is registered, and the call returns the last sticky battery
        // broadcast, so the current state is read without waiting.
        Intent bIntent =registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int rawLevel=bIntent.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
        int Scale=bIntent.getIntExtra(BatteryManager.EXTRA_SCALE,-1);
        int status= bIntent.getIntExtra(BatteryManager.EXTRA_STATUS,-1);
        // Full or discharging states count as not charging.
        alimented= (status==BatteryManager.BATTERY_STATUS_CHARGING);
        // The extra is in tenths of a degree Celsius: 365 becomes 36 by integer division, and a
        // missing value of -1 becomes 0.
        BTemp=bIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,-1)/10;
        // Without a level or a scale the display falls back to 50 %; otherwise, for example, a
        // level of 45 on a scale of 100 gives 45.0.
        if(rawLevel==-1 || Scale==-1) {
            BLevel = 50;
        } else {
            BLevel= ((float) rawLevel / (float) Scale)* 100;
        }
        if(alimented==false){
            charging.setText("");
        }else {
            charging.setText("Charging...");
        }
    }
    /**
     * Pauses all three players before opening MainActivity, so that the loop can start them again
     * when this screen comes back.
     */
    public  void other(View view){

        aud1.pause();
        aud2.pause();
        aud3.pause();
        Intent inten= new Intent(this,MainActivity.class);
        startActivity(inten);
    }
    /**
     * Hides the fill and charging text and shows the progress bar; the loop undoes this two ticks
     * later through ndif.
     */
    public void clean(View view){
        batterLeveltxt.setText("Cleaning");
        progressa.setVisibility(View.VISIBLE);
        plein.setVisibility(View.INVISIBLE);
        charging.setVisibility(View.INVISIBLE);
        ndif=1;

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
