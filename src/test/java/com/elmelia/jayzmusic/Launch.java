/*
 * Loads the screen class by name from this package, lets Robolectric run it to resumed, then reads
 * each value from a view found by id and prints one line for each, prefixed with the song.
 */
package com.elmelia.jayzmusic;

import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one song screen as a phone's launcher would (-Dsong=Song5 or Song6, Song5 when none is
 * named), takes it to resumed and prints what it shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws ClassNotFoundException {
        String song = System.getProperty("song", "Song5");
        // An unknown name such as Song7 throws ClassNotFoundException here, and a class that is
        // not an AppCompatActivity fails in asSubclass with ClassCastException.
        AppCompatActivity screen = Robolectric
                .buildActivity(Class.forName("com.elmelia.jayzmusic." + song).asSubclass(AppCompatActivity.class))
                .setup().get();
        ImageButton play = screen.findViewById(R.id.ButtonTestPlayPause);
        SeekBar seekBar = screen.findViewById(R.id.SeekBarTestPlay);
        System.out.println(song + " title:   " + screen.getSupportActionBar().getTitle());
        System.out.println(song + " address: " + ((EditText) screen.findViewById(R.id.EditTextSongURL)).getText());
        System.out.println(song + " button:  " + ((Button) screen.findViewById(R.id.buttonShowHidePopUp)).getText());
        // The drawable's shadow keeps the resource id the drawable was created from, so the icon
        // prints as its entry name, such as button_play.
        System.out.println(song + " icon:    " + screen.getResources().getResourceEntryName(
                shadowOf(play.getDrawable()).getCreatedFromResId()));
        System.out.println(song + " seek:    " + seekBar.getProgress() + " of " + seekBar.getMax());
        // isShown needs the panel and all its ancestors to be visible, so a GONE panel prints
        // hidden.
        System.out.println(song + " lyrics:  " + (screen.findViewById(R.id.linearLayoutPopUp).isShown() ? "shown" : "hidden"));
    }
}
