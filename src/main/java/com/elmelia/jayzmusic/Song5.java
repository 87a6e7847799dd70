/*
 * Shows one song's lyrics under a banner ad and plays audio from the address in an editable field,
 * using one MediaPlayer that lives as long as the activity. A tap on the play button loads the
 * field's address into the player when it differs from the one already loaded, then toggles start
 * and pause. While the track plays, a Handler loop redraws the seek bar's primary progress once a
 * second, and buffering callbacks fill its secondary progress. Touching the seek bar while playing
 * moves the player to the same share of the track. Clicks also toggle a popup layout through two
 * animations whose start callbacks set its visibility, and the lifecycle callbacks pause, stop and
 * finally release the player.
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
 * The activity is the listener for its own buttons, seek bar, player and animations, so every
 * callback below runs on the same object and shares these fields.
 */
public class Song5 extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, Animation.AnimationListener {
    private ImageButton buttonPlayPause;
    private SeekBar seekBarProgress;
    public EditText editTextSongURL;

    private MediaPlayer mediaPlayer;
    /**
     * Set from getDuration on each play/pause tap that does not fail, and read by the progress
     * updater and the seek handler; it stays 0 until the first such tap.
     */
    private int mediaFileLengthInMilliseconds;
    /** The address the player holds, or null while it holds none. */
    private String songURL;

    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity, and the
     * progress runnables run there alongside the touch and click callbacks.
     */
    private final Handler handler = new Handler();

    /**
     * Loaded once in onCreate; the animation callbacks compare against these two instances to tell
     * a show from a hide.
     */
    private Animation popupShow, popupHide;

    // popup button visibility: hide and show
    private LinearLayout linearLayoutPopup;
    private Button buttonShowHidePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call, which looks views up in this layout.
        setContentView(R.layout.song_5);

        //admob banner
        AdView mAdView = findViewById(R.id.adView);
        // The request is built with one device registered for test ads; the banner loads in the
        // background and does not block the rest of onCreate.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("EC8B43E26BC801D327C4B16227F57247").build();
        mAdView.loadAd(adRequest);

        popupShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        // Without this listener onAnimationStart would never run, and the popup's visibility would
        // never change.
        popupShow.setAnimationListener(this);
        popupHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
        popupHide.setAnimationListener(this);

        linearLayoutPopup = findViewById(R.id.linearLayoutPopUp);
        // Starting hidden means the first toggle in onClick plays popupShow.
        linearLayoutPopup.setVisibility(View.GONE);

        buttonShowHidePopup = findViewById(R.id.buttonShowHidePopUp); // button visible/invisible
        // Shares onClick with the play button; the id check there keeps player code out of this
        // button's clicks.
        buttonShowHidePopup.setOnClickListener(this);

        TextView tekst = this.findViewById(R.id.textview_5); // song lurics
        String text="[Produced by Rick Rubin]\n\n" +

                "[Hook]\n" +
                "If you're havin' girl problems, I feel bad for you, son\n" +
                "I got 99 problems, but a bitch ain't one\n" +
                "\n" +
                "[Verse 1]\n" +
                "I've got the Rap Patrol on the gat patrol\n" +
                "Foes that wanna make sure my casket's closed\n" +
                "Rap critics that say he's Money, Cash, Hoes\n" +
                "I'm from the hood, stupid! What type of facts are those?\n" +
                "If you grew up with holes in your zapatos\n" +
                "You'd celebrate the minute you was havin' dough\n" +
                "I'm like, \"Fuck critics, you can kiss my whole asshole!\n" +
                "If you don't like my lyrics, you can press fast forward.\"\n" +
                "Got beef with radio if I don't play they show\n" +
                "They don't play my hits, well, I don't give a shit, so\n" +
                "Rap mags try and use my black ass\n" +
                "So advertisers can give 'em more cash for ads\n" +
                "Fuckers, I don't know what you take me as\n" +
                "Or understand the intelligence that Jay Z has\n" +
                "I'm from rags to riches, niggas, I ain't dumb\n" +
                "I got 99 problems, but a bitch ain't one – hit me!\n" +
                "\n" +
                "[Hook]\n" +
                "99 problems, but a bitch ain't one\n" +
                "If you're havin' girl problems, I feel bad for you, son\n" +
                "I got 99 problems, but a bitch ain't one – hit me!\n" +
                "\n" +
                "[Verse 2]\n" +
                "The year is '94, in my trunk is raw\n" +
                "In my rearview mirror is the motherfuckin' law\n" +
                "Got two choices, y'all: pull over the car or\n" +
                "Bounce on the devil, put the pedal to the floor\n" +
                "And I ain't tryin' to see no highway chase with Jake\n" +
                "Plus I got a few dollars, I can fight the case\n" +
                "So I pull over to the side of the road\n" +
                "I heard, \"Son, do you know why I'm stopping you for?\"\n" +
                "‘Cause I'm young and I'm black and my hat's real low?\n" +
                "Do I look like a mind reader, sir? I don't know\n" +
                "Am I under arrest or should I guess some more?\n" +
                "\"Well, you was doing 55 in a 54\n" +
                "License and registration and step out of the car\n" +
                "Are you carrying a weapon on you? I know a lot of you are.\"\n" +
                "I ain't steppin' out of shit, all my paper's legit\n" +
                "\"Well, do you mind if I look around the car a little bit?\"\n" +
                "Well, my glove compartment is locked, so is the trunk in the back\n" +
                "And I know my rights, so you gon' need a warrant for that\n" +
                "\"Aren't you sharp as a tack?\n" +
                "You some type of lawyer or something?\n" +
                "Somebody important or something?\"\n" +
                "Well, I ain't passed the bar, but I know a little bit\n" +
                "Enough that you won't illegally search my shit\n" +
                "\"Well, we'll see how smart you are when the K9 come!\"\n" +
                "I got 99 problems, but a bitch ain't one – hit me!\n" +
                "\n" +
                "[Hook]\n" +
                "99 problems, but a bitch ain't one\n" +
                "If you're havin' girl problems, I feel bad for you, son\n" +
                "I got 99 problems, but a bitch ain't one – hit me!\n" +
                "99 problems, but a bitch ain't one\n" +
                "If you're havin' girl problems, I feel bad for you, son\n" +
                "I got 99 problems, but a bitch ain't one\n" +
                "\n" +
                "[Verse 3]\n" +
                "Now once upon a time not too long ago\n" +
                "A nigga like myself had to strong-arm a ho\n" +
                "This is not a ho in the sense of havin' a pussy\n" +
                "But a pussy havin' no goddamn sense, try and push me\n" +
                "I try to ignore him, talk to the Lord\n" +
                "Pray for him, but some fools just love to perform\n" +
                "You know the type, loud as a motorbike\n" +
                "But wouldn't bust a grape in a fruit fight\n" +
                "And only thing that's gon' happen is I'ma get to clappin'\n" +
                "And he and his boys gonna be yappin' to the Captain\n" +
                "And there I go, trapped in the Kit-Kat again\n" +
                "Back through the system with the riff-raff again\n" +
                "Fiends on the floor, scratchin' again\n" +
                "Paparazzis with they cameras, snappin' em\n" +
                "D.A. try to give a nigga shaft again\n" +
                "Half a mil' for bail ‘cause I'm African\n" +
                "All because this fool was harassin' them\n" +
                "Tryin' to play the boy like he's saccharine\n" +
                "But ain't nothin' sweet 'bout how I hold my gun\n" +
                "I got 99 problems, bein' a bitch ain't one – hit me!\n" +
                "\n" +
                "[Hook]\n" +
                "99 problems, but a bitch ain't one\n" +
                "If you're havin' girl problems, I feel bad for you, son\n" +
                "I got 99 problems, but a bitch ain't one – hit me!\n" +
                "\n" +
                "[Outro]\n" +
                "You crazy for this one, Rick\n" +
                "It's your boy";

        tekst.setText(text);

        // Runs after setContentView, so the views it looks up exist.
        initView();

    }

    /**
     * Wires the play button, seek bar and address field to this activity and creates the one
     * player that onClick loads and onDestroy releases.
     */
    private void initView() {
        buttonPlayPause = findViewById(R.id.ButtonTestPlayPause);
        buttonPlayPause.setOnClickListener(this);

        seekBarProgress = findViewById(R.id.SeekBarTestPlay);
        // With a maximum of 99, progress p stands for p percent of the track, both when drawn here
        // and when onTouch turns it back into milliseconds.
        seekBarProgress.setMax(99); // It means 100% .0-99
        seekBarProgress.setOnTouchListener(this);

        editTextSongURL = findViewById(R.id.EditTextSongURL);
        // Prefilled from a string resource, so the first tap plays that address unless it is
        // edited first.
        editTextSongURL.setText(R.string.playsong_5);

        // The same player is reused for every address through reset in onClick, so its listeners
        // are set once here.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Method which updates the SeekBar primary progress by current song playing
     * position
     */
    private void primarySeekBarProgressUpdater() {
        // The float cast keeps the division from truncating to 0 before the end. Example: position
        // 64,500 ms of a 215,000 ms track gives 0.3, times 100, so the bar shows 30.
        seekBarProgress.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This
        // math
        // construction
        // give
        // a
        // percentage
        // of
        // "was playing"/"song length"
        if (mediaPlayer.isPlaying()) {
            // Posts itself again after 1000 ms while the player keeps playing; the first run that
            // finds it paused or finished draws once more and ends the loop.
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
        // Only the play button reaches the player code; clicks on the popup button skip straight
        // to the popup toggle below.
        if (v.getId() == R.id.ButtonTestPlayPause) {
            /** ImageButton onClick event handler. Method which start/pause mediaplayer playing */
            try {
                // The field is read at tap time. An address other than the one the player holds
                // replaces it, so edits made before the tap change what is played.
                if (!editTextSongURL.getText().toString().equals(songURL)) {
                    // Stored before loading so the catch can clear it; if it were kept after a
                    // failure, the next tap would see an equal address and skip the load.
                    songURL = editTextSongURL.getText().toString();
                    // Returns the player to the idle state, which setDataSource needs when an
                    // earlier address was already loaded.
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

            // Read on every tap, pauses included; for an unchanged address it gives the same
            // length again.
            mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds from URL

            // The icon shows the action the next tap will take: pause while playing, play while
            // stopped.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                buttonPlayPause.setImageResource(R.drawable.button_pause);
            } else {
                mediaPlayer.pause();
                buttonPlayPause.setImageResource(R.drawable.button_play);
            }

            // After a start this begins the once-a-second loop; after a pause it draws the bar
            // once and does not post again.
            primarySeekBarProgressUpdater();
        }
        // button visible/invisible
        if(linearLayoutPopup.getVisibility()==View.GONE){
            // Runs for any click that did not return early, so play taps toggle the popup too.
            // Visibility is set when an animation starts, so a tap during a hide already reads
            // GONE and starts the show.
            linearLayoutPopup.startAnimation(popupShow);
        }else{
            linearLayoutPopup.startAnimation(popupHide);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position*/
        if (v.getId() == R.id.SeekBarTestPlay) {
            // A paused or unloaded player ignores seek bar touches.
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                // Division comes first and truncates. Example: a 215,340 ms track gives 2,153 ms
                // per step, so progress 50 seeks to 107,650 ms and progress 99 to 213,147 ms.
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        // Returning false lets the SeekBar handle the touch and move its thumb; this listener runs
        // first, so getProgress above reads the value from before this event.
        return false;
    }

    /**
     * Puts back the play icon, so the next tap takes the start branch; a player that completed a
     * track restarts it from the beginning on start.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        /** MediaPlayer onCompletion event handler. Method which calls then song playing is complete*/
        buttonPlayPause.setImageResource(R.drawable.button_play);
    }

    /**
     * The buffered percentage goes straight onto the secondary progress, which shares the 0–99
     * scale of the primary one.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        /** Method which updates the SeekBar secondary progress by current song loading from URL position*/
        seekBarProgress.setSecondaryProgress(percent);
    }

    /**
     * Leaving the screen pauses playback; the progress loop then stops on its next run because the
     * player is no longer playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            // Stop is added only when the activity is going away for good, putting the player into
            // its stopped state before onDestroy releases it.
            if(isFinishing()) { // when user press back button it will stop playing because otherwise it will play while not seeing activity
                mediaPlayer.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress loop must not reach the released player.
        handler.removeCallbacksAndMessages(null);
        // After release the player cannot be used again; a new activity builds its own in
        // initView.
        mediaPlayer.release();
    }

    // Animation events handler methods
    @Override
    public void onAnimationEnd(Animation animation) {
        // Either animation ending sets the toggle button's label to the same string resource.
        if(animation.equals(popupShow)){
            buttonShowHidePopup.setText(getString(R.string.song5));
        }else if(animation.equals(popupHide)){
            buttonShowHidePopup.setText(getString(R.string.song5));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Visibility changes as the animation begins: the popup must be visible for the show to be
        // seen, and a hide marks it GONE at once, which is the state onClick reads on the next
        // tap.
        if(animation.equals(popupShow)){
            linearLayoutPopup.setVisibility(View.VISIBLE);
        }else if(animation.equals(popupHide)){
            linearLayoutPopup.setVisibility(View.GONE);
        }
    }

}
