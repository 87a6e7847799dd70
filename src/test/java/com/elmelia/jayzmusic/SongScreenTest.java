/*
 * Runs every test once for each row of screens(), building the named screen to resumed before each
 * test. Before the screen is built, a create listener captures the MediaPlayer it makes together
 * with its shadow, and the typed address is registered as a 100 second clip. Tests then tap, type
 * and touch through the views, move the main looper's clock with later, and check the shadow
 * player's state and the views. play types the address before tapping, while tapPlay taps whatever
 * the field already holds.
 */
package com.elmelia.jayzmusic;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of both song screens, each run through Song5 and through Song6. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SongScreenTest {
    /**
     * 100 seconds against a seek bar whose max is 99 makes each second one step of progress, so 10
     * seconds played reads 10.
     */
    private static final int LENGTH_MS = 100_000;
    /** The host's clock moves a little during taps and the popup animation. */
    private static final double SLACK_MS = 500;
    private static final String TYPED = "https://example.com/typed.mp3";
    private static final String UNREACHABLE = "https://unreachable.example.com/song.mp3";

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each row gives the screen class, its lyrics view id, its default address string and its
        // title string, in the constructor's order.
        return Arrays.asList(new Object[][] {
                {Song5.class, R.id.textview_5, R.string.playsong_5, R.string.song5},
                {Song6.class, R.id.textview_6, R.string.playsong_6, R.string.song6}});
    }

    private final Class<? extends AppCompatActivity> screenClass;
    private final int lyricsId, addressId, titleId;
    private ActivityController<? extends AppCompatActivity> controller;
    private AppCompatActivity screen;
    /**
     * Set by the create listener while setup creates the screen, so in every test they hold that
     * screen's player.
     */
    private MediaPlayer player;
    private ShadowMediaPlayer shadowPlayer;

    public SongScreenTest(Class<? extends AppCompatActivity> screenClass, int lyricsId, int addressId, int titleId) {
        this.screenClass = screenClass;
        this.lyricsId = lyricsId;
        this.addressId = addressId;
        this.titleId = titleId;
    }

    @Before
    public void open() {
        // As on a device: a call in a wrong state fails, and only the address typed here plays.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player = mediaPlayer;
            shadowPlayer = shadow;
        });
        // Zero preparation delay, so nothing has to wait for the clip to become prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TYPED), new MediaInfo(LENGTH_MS, 0));
        // The listener and the clip must be in place before this call, since the player is created
        // during setup.
        controller = Robolectric.buildActivity(screenClass).setup();
        screen = controller.get();
    }

    @Test
    public void opensWithBannerHiddenLyricsDefaultAddressAndPlayer() {
        assertEquals(screen.getString(titleId), screen.getSupportActionBar().getTitle());
        assertEquals(Color.LTGRAY, ((ColorDrawable) view(R.id.adView).getBackground()).getColor());
        assertTrue(((TextView) view(lyricsId)).getText().length() > 0);
        assertEquals(View.GONE, view(R.id.linearLayoutPopUp).getVisibility());
        assertEquals(screen.getString(addressId), ((EditText) view(R.id.EditTextSongURL)).getText().toString());
        assertEquals(99, seekBar().getMax());
        // IDLE means the player exists but has not yet been given an address.
        assertEquals(State.IDLE, shadowPlayer.getState());
        assertEquals("button_play", icon());
    }

    @Test
    public void titleButtonShowsAndHidesLyricsAndPlayTapTogglesThemToo() {
        View panel = view(R.id.linearLayoutPopUp);
        Button title = (Button) view(R.id.buttonShowHidePopUp);
        title.performClick();
        // One second lets the popup animation finish before visibility is read.
        later(1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(screen.getString(titleId), title.getText().toString());
        title.performClick();
        later(1);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(screen.getString(titleId), title.getText().toString());
        // A play tap also opens the hidden panel.
        play();
        later(1);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void playTapPlaysTheTypedAddressAndShowsProgress() {
        play();
        assertEquals(State.STARTED, shadowPlayer.getState());
        assertEquals(DataSource.toDataSource(TYPED), shadowPlayer.getDataSource());
        assertEquals("button_pause", icon());
        later(10);
        assertEquals(10, seekBar().getProgress());
    }

    @Test
    public void unreachableAddressPlaysNothingAndTheNextTapLoadsTheField() {
        // setDataSource for this address now throws IOException, so the tap below finds no
        // playable song.
        ShadowMediaPlayer.addException(DataSource.toDataSource(UNREACHABLE), new IOException("unreachable"));
        ((EditText) view(R.id.EditTextSongURL)).setText(UNREACHABLE);
        tapPlay();
        assertEquals("button_play", icon());
        // play puts the typed address back in the field, so this tap loads the field afresh
        // instead of reusing the failed address.
        play();
        assertEquals(State.STARTED, shadowPlayer.getState());
        assertEquals(DataSource.toDataSource(TYPED), shadowPlayer.getDataSource());
    }

    @Test
    public void secondTapPausesWhereItWasAndThirdResumes() {
        play();
        later(10);
        tapPlay();
        assertEquals(State.PAUSED, shadowPlayer.getState());
        assertEquals("button_play", icon());
        int pausedAt = player.getCurrentPosition();
        later(5);
        // While paused, five seconds pass without the position moving.
        assertEquals(pausedAt, player.getCurrentPosition());
        tapPlay();
        later(5);
        // Resuming adds the five seconds again, 5,000 ms within the slack, and progress reads 10 +
        // 5 = 15.
        assertEquals(pausedAt + 5_000, player.getCurrentPosition(), SLACK_MS);
        assertEquals(15, seekBar().getProgress());
    }

    @Test
    public void seekBarTouchSeeksOnlyWhilePlaying() {
        play();
        seekBar().setProgress(50);
        // Touching the bar turns its progress into a seek: progress 50 on a 100,000 ms clip lands
        // at 50,000 ms, one second per step.
        touch(seekBar());
        assertEquals(50_000, player.getCurrentPosition(), SLACK_MS);
        tapPlay();
        int pausedAt = player.getCurrentPosition();
        seekBar().setProgress(20);
        touch(seekBar());
        // Once paused, the same touch leaves the position where it was.
        assertEquals(pausedAt, player.getCurrentPosition());
    }

    @Test
    public void bufferingShowsAsSecondaryProgress() {
        // The host's part of MediaPlayer: it calls the listener that the screen registered.
        MediaPlayer.OnBufferingUpdateListener listener = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        // The screen itself is the buffering listener that the player holds.
        assertSame(screen, listener);
        listener.onBufferingUpdate(player, 42);
        // The buffered percent goes straight to secondary progress, so 42 gives 42.
        assertEquals(42, seekBar().getSecondaryProgress());
    }

    @Test
    public void songEndResetsIconEndsProgressAndNextTapPlaysFromStart() {
        play();
        // 101 seconds runs past the 100 second clip, so playback completes.
        later(LENGTH_MS / 1000 + 1);
        assertEquals(State.PLAYBACK_COMPLETED, shadowPlayer.getState());
        assertEquals("button_play", icon());
        seekBar().setProgress(0);
        later(3);
        // Progress stays where it was set, which shows the updates stopped when the song ended.
        assertEquals(0, seekBar().getProgress());
        tapPlay();
        assertEquals(State.STARTED, shadowPlayer.getState());
        // The tap after completion starts again from the beginning.
        assertEquals(0, player.getCurrentPosition(), SLACK_MS);
    }

    @Test
    public void leavingPausesAndClosingStops() {
        play();
        controller.pause();
        assertEquals(State.PAUSED, shadowPlayer.getState());
        controller.resume();
        // After finish, the same pause ends in STOPPED instead of PAUSED.
        screen.finish();
        controller.pause();
        assertEquals(State.STOPPED, shadowPlayer.getState());
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private SeekBar seekBar() {
        return (SeekBar) view(R.id.SeekBarTestPlay);
    }

    private String icon() {
        ImageButton button = (ImageButton) view(R.id.ButtonTestPlayPause);
        // The drawable's shadow gives the resource id it was created from, which becomes a name
        // such as button_play or button_pause.
        return screen.getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    private void play() {
        ((EditText) view(R.id.EditTextSongURL)).setText(TYPED);
        tapPlay();
    }

    private void tapPlay() {
        view(R.id.ButtonTestPlayPause).performClick();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1), with no UP, is all the screen's touch handling receives;
        // idling then runs whatever that handling posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(int seconds) {
        // Moves the main looper's clock forward and runs every task due by then, such as the
        // screen's progress updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
