/*
 * Loads the first saved row of settings (level, temp and a music index) into two text fields and a
 * spinner, plays one of three sound clips whenever the spinner selection changes, and on Save
 * writes the values back to the row with ID "1" before opening Main2Activity. It also loads a
 * banner ad and an interstitial ad. The three MediaPlayer objects and the `music` field are shared
 * by the spinner listener and the button listeners, and `music` is the value the Save button
 * stores.
 */
package com.quatania.lamin.battery

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity() {
    lateinit var  mAdView: AdView
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Holds the spinner position (0 to 2), set in onItemSelected and written to the music column
     * on Save.
     */
    var music:Int=0
    var picked:Int=0
    var list_of_items = arrayOf("music 1","music 2","music 3")
    /**
     * Built with this activity as its context; the database itself is opened only when allData or
     * updateData asks for it.
     */
    internal var helper = MyDb(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        // The load runs in the background, and the single isLoaded check below shows the ad only
        // if loading has already finished by then.
        mInterstitialAd.loadAd(AdRequest.Builder().build())
         mAdView =findViewById(R.id.adView)
        val adRequest= AdRequest.Builder().build()
         mAdView.loadAd(adRequest)
        // Each player is created once and shared by every listener below; start followed by pause
        // leaves each one paused until the spinner starts it again.
        val aud1= MediaPlayer.create(this, R.raw.m1)
        val aud2= MediaPlayer.create(this, R.raw.m2)
        val aud3= MediaPlayer.create(this, R.raw.m3)
        aud1.start()
        aud1.pause()
        aud2.start()
        aud2.pause()
        aud3.start()
        aud3.pause()
        findViewById<Spinner>(R.id.spinner).adapter=ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,list_of_items)
        findViewById<Spinner>(R.id.spinner).onItemSelectedListener= object :AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            // Every player is paused first, so at most one clip plays after a selection.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                music=position
                aud1.pause()
                aud2.pause()
                aud3.pause()
                // The spinner fires this callback for its starting item, so music 1 plays only
                // once music 2 or 3 has been picked, which sets `picked` to 1.
                if(position==0 && picked==1)
                {
                    aud1.seekTo(0)
                    aud1.start()
                }else if (position==1)
                {picked=1
                    aud2.seekTo(0)
                    aud2.start()}else if(position==2)
                {  picked=1
                    aud3.seekTo(0)
                    aud3.start()
                }
            }

        }

        // The first row's columns follow the order in MyDb.onCreate (ID, level, temp, music), so
        // indexes 1 to 3 are level, temp and the stored spinner index.
        val res = helper.allData
        res.moveToNext()
        findViewById<EditText>(R.id.txt_level).setText(res.getString(1))
        findViewById<EditText>(R.id.txt_temp).setText(res.getString(2))
        // The listener is already attached, so this selection reaches onItemSelected and sets
        // `music`; saving without touching the spinner keeps the stored index, and a stored 1 or 2
        // starts that clip.
        findViewById<Spinner>(R.id.spinner).setSelection(Integer.parseInt(res.getString(3)))
        res.close()
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }
        // Home and Cancel both stop the clips and open Main2Activity without saving anything.
        findViewById<Button>(R.id.btn_home).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                aud1.pause()
                aud2.pause()
                aud3.pause()

                val t= Intent(this@MainActivity, Main2Activity::class.java)
                startActivity(t)
            } })
        findViewById<Button>(R.id.btn_Cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                aud1.pause()
                aud2.pause()
                aud3.pause()

                val t= Intent(this@MainActivity, Main2Activity::class.java)

                startActivity(t)
            } })
        findViewById<Button>(R.id.btn_Save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // toIntOrNull gives null for empty or non-numeric text, which sends both fields to
                // the error branch.
                val level = findViewById<EditText>(R.id.txt_level).text.toString().toIntOrNull()
                val temp = findViewById<EditText>(R.id.txt_temp).text.toString().toIntOrNull()
                aud1.pause()
                aud2.pause()
                aud3.pause()
                // Only the level is range-checked. For example, 100 is saved and 101 shows the
                // error toast, as does an empty field. Temp is stored as typed.
                if (level != null && level in 0..100 && temp != null) {
                    // Writes to the row with ID "1", while the values shown were read from
                    // whichever row allData returns first.
                    helper.updateData("1", level, temp,music)
                    Toast.makeText(this@MainActivity, "Saved :)", Toast.LENGTH_SHORT).show()

                    val t = Intent(this@MainActivity, Main2Activity::class.java)
                    startActivity(t)
                } else {
                    Toast.makeText(this@MainActivity, "choose level between 0 and 100", Toast.LENGTH_SHORT ).show()
                }


            }
        })
  }
}
