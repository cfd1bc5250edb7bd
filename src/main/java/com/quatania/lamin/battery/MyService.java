/*
 * Runs the battery alarm in the background. Each start command reloads the limits and the sound
 * choice from MyDb, then posts a main-thread Runnable that reads the sticky battery broadcast
 * every 3 seconds. While the device is charging with the level or temperature at its limit, it
 * brings MainActivity forward and plays the chosen player; otherwise it pauses all three.
 * onStartCommand and onDestroy share the handler, the runnable and the players, and both remove
 * the pending callback before releasing the players.
 */
package com.quatania.lamin.battery;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;

public class MyService extends Service {
    public MyService() {  }
    Handler handler;
    Runnable runnable;
    MyDb helper=new MyDb(this);
    float BLevel=0;
    int BTemp=0;
    int res;
    boolean alimented= false;
    boolean runAct= false;
    /**
     * Built once for each start command and reused for every launch from the loop.
     */
    Intent Act;
    int level_bdd=100,temp_bdd=42;
    int music_bdd=0;

    /**
     * Binding is not supported, so clients can only start this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    MediaPlayer aud1,aud2,aud3;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start command replaces the earlier loop and its players, so none of them plays on.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            aud1.release();
            aud2.release();
            aud3.release();
        }
        aud1= MediaPlayer.create(getApplicationContext(),R.raw.m1);
        aud2= MediaPlayer.create(getApplicationContext(),R.raw.m2);
        aud3= MediaPlayer.create(getApplicationContext(),R.raw.m3);
        // As in the activity, each player is started and then paused so it begins paused and later
        // start() calls resume it.
        aud1.start();
        aud1.pause();
        aud2.start();
        aud2.pause();
        aud3.start();
        aud3.pause();

        // An empty table gets the defaults written and keeps the field values; otherwise columns 1
        // to 3 of the first row give the level limit, the temperature limit and the sound choice.
        res= helper.countData();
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
        Act= new Intent(this,MainActivity.class);

        runnable= new Runnable() {
            @Override
            public void run() {
                int BL;
                batterylevel();

                BL = (int) BLevel;
                // Every 3-second tick that meets the condition launches MainActivity again, not
                // only the first one. FLAG_ACTIVITY_NEW_TASK is required to start an activity from
                // a service rather than from another activity.
                if ((BL >= level_bdd || BTemp >= temp_bdd) && alimented == true) {
                    Act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Act);
                    if (music_bdd == 0 && aud1.isPlaying() == false) {
                        aud1.start();
                    } else if (music_bdd == 1 && aud2.isPlaying() == false) {
                        aud2.start();
                    } else if (music_bdd == 2 && aud3.isPlaying() == false) {
                        aud3.start();
                    }
                }else {
                    aud1.pause();
                    aud2.pause();
                    aud3.pause();
                }
                handler.postDelayed(runnable,3*1000);
            }
        };
        handler= new Handler();
        handler.postDelayed(runnable,0);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Removing the callback first keeps a pending tick from touching the players after they
        // are released.
        handler.removeCallbacks(runnable);
        aud1.release();
        aud2.release();
        aud3.release();
        super.onDestroy();
    }

    public void batterylevel(){
        Intent bIntent =registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int rawLevel=bIntent.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
        int Scale=bIntent.getIntExtra(BatteryManager.EXTRA_SCALE,-1);
        int status= bIntent.getIntExtra(BatteryManager.EXTRA_STATUS,-1);
        alimented= (status==BatteryManager.BATTERY_STATUS_CHARGING);
        // The temperature arrives in tenths of a degree and is truncated to whole degrees, as in
        // the activity.
        BTemp=bIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,-1)/10;
        if(rawLevel==-1 || Scale==-1) {
            BLevel = 50;
        } else {
            BLevel= ((float) rawLevel / (float) Scale)* 100;
        }
    }
}
