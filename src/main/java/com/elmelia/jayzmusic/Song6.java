/*
 * Shows a second song's lyrics under a banner ad and streams audio from the address in an editable
 * field through a single MediaPlayer that stays alive until the activity is destroyed. The play
 * button compares the field with the address already loaded, reloads only when they differ, then
 * flips between start and pause. While the track plays, a Handler re-posts a runnable every second
 * to move the seek bar, and buffering callbacks draw how much has loaded. Seek bar touches during
 * playback move the player to the matching share of the track, and clicks also toggle a popup
 * layout through a show and a hide animation. Pause, finish and destroy callbacks pause, stop and
 * then release the player.
 */
package com.elmelia.jayzmusic;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * One object listens to its buttons, seek bar, player and animations, so all callbacks share the
 * fields below.
 */
public class Song6 extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, Animation.AnimationListener {
    private ImageButton buttonPlayPause;
    private SeekBar seekBarProgress;
    public EditText editTextSongURL;
    private MediaPlayer mediaPlayer;
    /**
     * Filled by getDuration on each play/pause tap that does not fail, and used to turn between
     * milliseconds and the seek bar's scale; it is 0 before the first such tap.
     */
    private int mediaFileLengthInMilliseconds;
    /** The address the player holds, or null while it holds none. */
    private String songURL;

    /**
     * Bound to the thread that builds the activity, so the progress runnables run where the click
     * and touch callbacks run.
     */
    private final Handler handler = new Handler();

    /**
     * Created once in onCreate; the animation callbacks tell show from hide by comparing against
     * these instances.
     */
    private Animation popupShow, popupHide;

    // popup button visibility: hide and show
    private LinearLayout linearLayoutPopup;
    private Button buttonShowHidePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up in this layout, so this call must come before every findViewById.
        setContentView(R.layout.song_6);

        //admob banner
        AdView mAdView = findViewById(R.id.adView);
        // One device is registered for test ads; the load runs in the background while onCreate
        // goes on.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("EC8B43E26BC801D327C4B16227F57247").build();
        mAdView.loadAd(adRequest);

        popupShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        // These listeners are what make onAnimationStart change the popup's visibility.
        popupShow.setAnimationListener(this);
        popupHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
        popupHide.setAnimationListener(this);

        linearLayoutPopup = findViewById(R.id.linearLayoutPopUp);
        // Hidden at start, so the first toggle plays the show animation.
        linearLayoutPopup.setVisibility(View.GONE);

        buttonShowHidePopup = findViewById(R.id.buttonShowHidePopUp); // button visible/invisible
        // Both buttons use the same onClick; only the play button's id enters the player branch
        // there.
        buttonShowHidePopup.setOnClickListener(this);

        TextView tekst = this.findViewById(R.id.textview_6); // song's lyrics
        String text = "Yeah\n"+

                "\n" +
                "[Verse 1 — Jay-Z:]\n" +
                "Yeah I'm out that Brooklyn, now I'm down in Tribeca\n" +
                "Right next to DeNiro, but I'll be hood forever\n" +
                "I'm the new Sinatra, and since I made it here\n" +
                "I can make it anywhere, yeah, they love me everywhere\n" +
                "I used to cop in Harlem, all of my Dominicanos\n" +
                "Right there up on Broadway, pull me back to that McDonald's\n" +
                "Took it to my stash spot, 560 State St.\n" +
                "Catch me in the kitchen like the Simmons' whipping Pastry\n" +
                "Cruisin' down 8th St., off-white Lexus\n" +
                "Drivin' so slow, but BK is from Texas\n" +
                "Me, I'm out that Bed-Stuy, home of that boy Biggie\n" +
                "Now I live on Billboard and I brought my boys with me\n" +
                "Say what up to TyTy, still sippin' Mai Tai's\n" +
                "Sittin' courtside, Knicks & Nets give me high five\n" +
                "Nigga, I be spiked out, I could trip a referee\n" +
                "Tell by my attitude that I'm most definitely from....\n" +
                "\n" +
                "[Chorus — Alicia Keys:]\n" +
                "New York, concrete jungle where dreams are made of\n" +
                "There's nothin' you can't do\n" +
                "Now you're in New York\n" +
                "These streets will make you feel brand new\n" +
                "The lights will inspire you\n" +
                "Let's hear it for New York, New York,\n" +
                "New York\n" +
                "\n" +
                "(You welcome OG—I made you hot, nigga!)\n" +
                "\n" +
                "[Verse 2 — Jay-Z:]\n" +
                "Catch me at the X with OG at a Yankee game\n" +
                "Shit, I made the Yankee hat more famous then a Yankee can\n" +
                "You should know I bleed blue, but I ain't a Crip though\n" +
                "But I got a gang of niggas walkin' with my clique though\n" +
                "Welcome to the melting pot, corners where we sellin' rock\n" +
                "Afrika Bambataa shit, home of the hip-hop\n" +
                "Yellow cab, gypsy cab, dollar cab, holla back\n" +
                "For foreigners it ain't fair, they act like they forgot how to add\n" +
                "8 million stories, out there in the naked\n" +
                "City it's a pity, half of y'all won't make it\n" +
                "Me, I got a plug Special Ed \"I Got It Made\"\n" +
                "If Jeezy's payin' LeBron, I'm payin' Dwyane Wade\n" +
                "Three dice Cee-lo, three Card Molly\n" +
                "Labor Day Parade, rest in peace Bob Marley\n" +
                "Statue of Liberty, long live the World Trade\n" +
                "Long live the King yo, I'm from the Empire State that's\n" +
                "\n" +
                "[Chorus]\n" +
                "\n" +
                "(That boy good... welcome to the bright light, baby.)\n" +
                "\n" +
                "[Verse 3 — Jay-Z:]\n" +
                "Lights is blinding, girls need blinders\n" +
                "Or they could step out of bounds quick, the sidelines is\n" +
                "Lined with casualties, who sip to life casually\n" +
                "Then gradually become worse, don't bite the apple, Eve\n" +
                "Caught up in the in-crowd, now you're in style\n" +
                "Anna Wintour gets cold, in Vogue with your skin out\n" +
                "City of sin, it's a pity on a whim\n" +
                "Good girls gone bad, the city's filled with them\n" +
                "Mommy took a bus trip, now she got her bust out\n" +
                "Everybody ride her, just like a bus route\n" +
                "Hail Mary to the city, you're a virgin\n" +
                "And Jesus can't save you, life starts when the church end\n" +
                "Came here for school, graduated to the high life\n" +
                "Ball players, rap stars, addicted to the limelight\n" +
                "MDMA got you feelin' like a champion\n" +
                "The city never sleeps, better slip you an Ambien\n" +
                "\n" +
                "[Chorus]\n" +
                "\n" +
                "[Bridge — Alicia Keys:]\n" +
                "One hand in the air for the big city\n" +
                "Street lights, big dreams, all lookin' pretty\n" +
                "No place in the world that could compare\n" +
                "Put your lighters in the air\n" +
                "Everybody say \"yeah, yeah, yeah, yeah\" (c'mon, c'mon)\n" +
                "I'm from...\n" +
                "\n" +
                "[Chorus]";

        tekst.setText(text);

        // Must follow setContentView so the views it wires can be found.
        initView();

    }

    /**
     * Connects the play button, seek bar and address field to this activity and creates the player
     * reused for every address.
     */
    private void initView() {
        buttonPlayPause = findViewById(R.id.ButtonTestPlayPause);
        buttonPlayPause.setOnClickListener(this);

        seekBarProgress = findViewById(R.id.SeekBarTestPlay);
        // Progress p on this 0–99 bar is read as p percent of the track, here and in onTouch.
        seekBarProgress.setMax(99); // It means 100% .0-99
        seekBarProgress.setOnTouchListener(this);

        editTextSongURL = findViewById(R.id.EditTextSongURL);
        // The field starts with the address from a string resource, which the first tap loads
        // unless it has been edited.
        editTextSongURL.setText(R.string.playsong_6);

        // One player for the whole activity; onClick swaps its address with reset, and only
        // onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Method which updates the SeekBar primary progress by current song playing
     * position
     */
    private void primarySeekBarProgressUpdater() {
        // Casting to float keeps the ratio from truncating to 0. Example: 90,000 ms played of
        // 240,000 ms gives 0.375, times 100 is 37.5, cast to 37.
        seekBarProgress.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This
        // math
        // construction
        // give
        // a
        // percentage
        // of
        // "was playing"/"song length"
        if (mediaPlayer.isPlaying()) {
            // Re-posted every 1000 ms only while playing; once the player is paused or done, the
            // next run draws a last time and posts nothing.
            Runnable notification = new Runnable() {
                public void run() {
                    primarySeekBarProgressUpdater();
                }
            };
            handler.postDelayed(notification, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup button's clicks skip this branch and only reach the popup toggle.
        if (v.getId() == R.id.ButtonTestPlayPause) {
            /**
             * ImageButton onClick event handler. Method which start/pause
             * mediaplayer playing
             */
            try {
                // The field is read at tap time. An address other than the one the player holds
                // replaces it, so edits made before the tap change what is played.
                if (!editTextSongURL.getText().toString().equals(songURL)) {
                    // Saved before loading so the catch can clear it; otherwise a failed address
                    // would compare equal and never be retried.
                    songURL = editTextSongURL.getText().toString();
                    // Puts the player back in the idle state that setDataSource needs once a
                    // source has been set.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(songURL); // setup song from the URL in the text field
                    mediaPlayer.prepare(); // might take long! (for buffering, etc)
                }
            } catch (Exception e) {
                // A failed load is logged and nothing plays: the player is idle again, holds no
                // address, and the next tap loads the field anew.
                e.printStackTrace();
                songURL = null;
                mediaPlayer.reset();
                buttonPlayPause.setImageResource(R.drawable.button_play);
                return;
            }

            // Re-read on every tap; for an address that did not change it yields the same length.
            mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds from URL

            // The icon always shows what the next tap does: pause during playback, play otherwise.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                buttonPlayPause.setImageResource(R.drawable.button_pause);
            } else {
                mediaPlayer.pause();
                buttonPlayPause.setImageResource(R.drawable.button_play);
            }

            // Starts the once-a-second loop after a start; after a pause it only draws the bar
            // once.
            primarySeekBarProgressUpdater();
        }
        // button visible/invisible
        if(linearLayoutPopup.getVisibility()==View.GONE){
            // Reached by every click that did not return early, play taps included. A hide sets
            // GONE when it begins, so a tap during it starts the show.
            linearLayoutPopup.startAnimation(popupShow);
        }else{
            linearLayoutPopup.startAnimation(popupHide);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position*/
        if (v.getId() == R.id.SeekBarTestPlay) {
            // Touches do nothing unless the player is playing.
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                // Divides before multiplying, so each step is a whole number of milliseconds.
                // Example: 240,000 ms gives 2,400 per step, and progress 37 seeks to 88,800 ms.
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        // False leaves the touch to the SeekBar itself; since this runs first, getProgress above
        // holds the value from before this event.
        return false;
    }

    /**
     * Restores the play icon, so the next tap calls start, which plays a completed track again
     * from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        /** MediaPlayer onCompletion event handler. Method which calls then song playing is complete*/
        buttonPlayPause.setImageResource(R.drawable.button_play);
    }

    /**
     * Writes the buffered percentage onto the secondary progress of the same 0–99 bar.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        /** Method which updates the SeekBar secondary progress by current song loading from URL position*/
        seekBarProgress.setSecondaryProgress(percent);
    }

    /**
     * Pausing here ends the progress loop at its next run, since that run finds the player not
     * playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            // Stop is called only while the activity is finishing, leaving the player stopped
            // before onDestroy releases it.
            if(isFinishing()) { // when user press back button it will stop playing because otherwise it will => play while not seeing activity
                mediaPlayer.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress loop must not reach the released player.
        handler.removeCallbacksAndMessages(null);
        // Frees the player for good; a new activity instance makes its own in initView.
        mediaPlayer.release();
    }

    // Animation events handler methods
    @Override
    public void onAnimationEnd(Animation animation) {
        // The same string resource becomes the toggle button's label after either animation.
        if(animation.equals(popupShow)){
            buttonShowHidePopup.setText(getString(R.string.song6));
        }else if(animation.equals(popupHide)){
            buttonShowHidePopup.setText(getString(R.string.song6));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Setting visibility at the start lets the show be seen, and it makes a hide count as GONE
        // for onClick right away.
        if(animation.equals(popupShow)){
            linearLayoutPopup.setVisibility(View.VISIBLE);
        }else if(animation.equals(popupHide)){
            linearLayoutPopup.setVisibility(View.GONE);
        }
    }

}
