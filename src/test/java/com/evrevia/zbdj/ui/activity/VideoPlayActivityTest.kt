/*
 * Tests VideoPlayActivity and its Parameters through a plain host activity: Parameters.start
 * launches an intent, and open builds the activity class named in it. The PlayerView on screen is
 * then inspected through its child views. The tests drive the VideoView at child 0 by firing its
 * listeners themselves. ready sets a 65 s duration and fires onPrepared, and playToEnd seeks to 60
 * s, pauses and fires onCompletion. A 256-byte temp file supplies the video path. Tests cover
 * screen choice by orientation, the parcel layout, seeking to stored progress, progress across
 * recreate, and replay or finish at the end.
 */
package com.evrevia.zbdj.ui.activity

import android.app.Activity
import android.media.MediaPlayer
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import com.evrevia.zbdj.R
import com.evrevia.zbdj.ui.activity.VideoPlayActivity.Parameters
import com.evrevia.zbdj.widget.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoPlayActivityTest {

    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val file = File.createTempFile("trailer", ".mp4").apply { writeBytes(ByteArray(256)); deleteOnExit() }

    /** Starts the parameters from the host and opens the screen they asked for. */
    private fun open(parameters: Parameters): ActivityController<VideoPlayActivity> {
        parameters.start(host)
        val intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<VideoPlayActivity>, intent).setup()
    }

    private fun playerOf(activity: Activity) = activity.findViewById<PlayerView>(R.id.pv_video_play_view)!!

    private fun videoOf(player: PlayerView) = player.getChildAt(0) as VideoView

    /**
     * bar is a child view group of the player and child a TextView in it; bar 1 child 1 holds the
     * title, and bar 2 children 1 and 3 hold position and duration.
     */
    private fun textOf(player: PlayerView, bar: Int, child: Int) = ((player.getChildAt(bar) as ViewGroup).getChildAt(child) as TextView).text.toString()

    /** The device has the file ready. */
    private fun ready(player: PlayerView) {
        shadowOf(videoOf(player)).setDuration(65_000)
        shadowOf(videoOf(player)).onPreparedListener.onPrepared(MediaPlayer())
    }

    /** The device plays the file to its end. */
    private fun playToEnd(player: PlayerView) {
        videoOf(player).seekTo(60_000)
        videoOf(player).pause()
        shadowOf(videoOf(player)).onCompletionListener.onCompletion(MediaPlayer())
    }

    @Test
    fun startOpensTheScreenOfTheOrientation() {
        // Orientation 0 opens the Landscape subclass, 1 the Portrait subclass and -1
        // VideoPlayActivity itself.
        val opened = listOf(0, 1, -1).map {
            Parameters().setFile(file).setOrientation(it).start(host)
            shadowOf(host).nextStartedActivity.component!!.className
        }
        assertEquals(listOf("\$Landscape", "\$Portrait", "").map { VideoPlayActivity::class.java.name + it }, opened)
    }

    @Test
    fun parametersTravelAsAParcelInTheirWriteOrder() {
        // Written order: path, title, orientation, progress, then four flags as bytes: controls
        // false 0, replay true 1, autoPlay true 1, finishOnEnd false 0.
        val sent = Parameters().setTitle("Own").setFile(file).setOrientation(1).setProgress(5_000)
            .setControlsEnabled(false).setReplayEnabled(true).setAutoPlay(true).setFinishOnEnd(false)
        val parcel = Parcel.obtain().also { sent.writeToParcel(it, 0); it.setDataPosition(0) }
        assertEquals(listOf(file.path, "Own", 1, 5_000, 0, 1, 1, 0), listOf(parcel.readString(), parcel.readString(),
            parcel.readInt(), parcel.readInt()) + (1..4).map { parcel.readByte().toInt() })
        // Rewinds so CREATOR reads the same bytes; writing the object it builds must give an
        // identical parcel, so no field is lost or reordered.
        parcel.setDataPosition(0)
        val back = Parcel.obtain().also { Parameters.CREATOR.createFromParcel(parcel).writeToParcel(it, 0) }
        assertTrue(back.marshall().contentEquals(parcel.marshall()))
    }

    @Test
    fun screenPlaysTheFileAndSeeksToTheStoredProgressOnReady() {
        // With no title the file name shows in the title bar, and disabling controls hides the bar
        // at child 2.
        val player = playerOf(open(Parameters().setFile(file).setProgress(3_000).setControlsEnabled(false)).get())
        assertEquals(file.name, textOf(player, 1, 1))
        assertEquals(file.path, shadowOf(videoOf(player)).videoPath)
        assertEquals(View.GONE, player.getChildAt(2).visibility)
        assertTrue(videoOf(player).isPlaying)
        ready(player)
        // The stored 3 s progress is applied only when the video reports ready.
        assertEquals(3_000, player.getProgress())
        // Below an hour formatTime gives two-digit minutes and seconds, 00:03 and 01:05; 3,600,000
        // ms gives 1:00:00 with an unpadded hour.
        assertEquals(listOf("00:03", "01:05", "1:00:00"), listOf(textOf(player, 2, 1), textOf(player, 2, 3), PlayerView.formatTime(3_600_000)))

        // With autoPlay false the video stays paused after opening.
        assertFalse(videoOf(playerOf(open(Parameters().setFile(file).setAutoPlay(false)).get())).isPlaying)
    }

    @Test
    fun progressKeptWhilePlayingComesBackAfterRecreate() {
        val screen = open(Parameters().setFile(file))
        playerOf(screen.get()).let { ready(it); videoOf(it).seekTo(42_000) }
        // Half a second of looper time lets the screen record the 42 s position before recreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        screen.recreate()
        val player = playerOf(screen.get())
        // The recreated screen's new video has to be made ready again before the kept progress is
        // sought.
        ready(player)
        assertEquals(42_000, player.getProgress())
    }

    @Test
    fun theEndReplaysBeforeItFinishes() {
        val replay = open(Parameters().setFile(file).setReplayEnabled(true)).get()
        playToEnd(playerOf(replay))
        // With replay on, completion rewinds to 0 and plays again instead of finishing.
        assertEquals(0, playerOf(replay).getProgress())
        assertTrue(videoOf(playerOf(replay)).isPlaying)
        assertFalse(replay.isFinishing)

        // Without replay, finishOnEnd alone decides whether completion finishes the screen.
        val ends = listOf(true, false).map { open(Parameters().setFile(file).setFinishOnEnd(it)).get() }
        ends.forEach { playToEnd(playerOf(it)) }
        assertEquals(listOf(true, false), ends.map { it.isFinishing })
    }

    @Test
    fun screenWithoutParametersFails() {
        // Setup without parameters in the intent is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { Robolectric.buildActivity(VideoPlayActivity::class.java).setup() }
    }
}
