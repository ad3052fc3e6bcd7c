/*
 * The view builds its children in code: a VideoView filling the frame, a top bar, and a bottom row
 * of controls. setVideoSource hands the path to the VideoView. When the video is prepared, the
 * seek bar's range becomes the duration in milliseconds and a self-reposting progress task starts.
 * Dragging the seek bar calls setProgress, which seeks the video. Lifecycle handling works only
 * after setLifecycleOwner: ON_PAUSE pauses, and ON_DESTROY stops the task and the playback and
 * unregisters the observer.
 */
package com.evrevia.zbdj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.Locale

/**
 * A video with a title bar (back and title) and controls (play/pause, position, seek bar, length). It follows
 * its lifecycle owner: pauses with it and lets the video go when it is destroyed. Its listener hears back,
 * ready, each progress step while playing (every half second from ready on) and the end.
 */
class PlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleEventObserver {

    interface Listener {
        fun onPlayerBack(view: PlayerView) {}
        fun onPlayerReady(view: PlayerView) {}
        fun onPlayerProgressChanged(view: PlayerView) {}
        fun onPlayerCompletion(view: PlayerView) {}
    }

    private val videoView = VideoView(context)
    private val titleView = TextView(context)
    /**
     * The glyph is the only play-state indicator; start shows the pause glyph, while pause and
     * completion put the play glyph back.
     */
    private val playView = TextView(context).apply { text = "▶" }
    private val playTime = TextView(context)
    private val totalTime = TextView(context)
    private val seekBar = SeekBar(context)
    private val controls = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private var listener: Listener? = null
    /**
     * Reposts itself every 500 ms whether or not the video is playing, so it keeps running while
     * paused and reports only during playback. Only ON_DESTROY removes it.
     */
    private val progressTick = object : Runnable {
        override fun run() {
            if (videoView.isPlaying) {
                showProgress()
                listener?.onPlayerProgressChanged(this@PlayerView)
            }
            postDelayed(this, 500)
        }
    }

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        val top = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(TextView(context).apply {
                text = "‹"
                setPadding(30, 20, 30, 20)
                setOnClickListener { listener?.onPlayerBack(this@PlayerView) }
            })
            addView(titleView)
        }
        addView(top, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        controls.addView(playView)
        controls.addView(playTime)
        controls.addView(seekBar, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        controls.addView(totalTime)
        addView(controls, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        // The choice follows the VideoView's real state, not the glyph shown.
        playView.setOnClickListener { if (videoView.isPlaying) pause() else start() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // showProgress sets seekBar.progress itself on every tick; without the fromUser
                // filter each tick would call back here and seek again.
                if (fromUser) setProgress(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        videoView.setOnPreparedListener {
            // The seek bar works in milliseconds, so its progress goes straight to seekTo; a 90000
            // ms video gives a range from 0 to 90000.
            seekBar.max = videoView.duration
            totalTime.text = formatTime(videoView.duration)
            showProgress()
            listener?.onPlayerReady(this)
            // Removing first keeps a single tick chain when a new source is prepared; otherwise
            // two chains would each post themselves.
            removeCallbacks(progressTick)
            post(progressTick)
        }
        videoView.setOnCompletionListener {
            // Completion resets the glyph and shows the final position; it does not rewind.
            playView.text = "▶"
            showProgress()
            listener?.onPlayerCompletion(this)
        }
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        // Without this call, ON_PAUSE and ON_DESTROY never reach onStateChanged.
        owner.lifecycle.addObserver(this)
    }

    fun setOnPlayListener(listener: Listener?) {
        this.listener = listener
    }

    fun setVideoTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setVideoSource(source: String?) {
        videoView.setVideoPath(source)
    }

    fun setControlsEnabled(enabled: Boolean) {
        // GONE removes the whole bottom row from layout; the top bar with back and title stays.
        controls.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun start() {
        videoView.start()
        playView.text = "❚❚"
    }

    fun pause() {
        videoView.pause()
        playView.text = "▶"
    }

    /** Seeks to the position, in milliseconds. */
    fun setProgress(progress: Int) {
        videoView.seekTo(progress)
        showProgress()
    }

    /** The position, in milliseconds. */
    fun getProgress(): Int = videoView.currentPosition

    private fun showProgress() {
        // currentPosition is in milliseconds, the same unit as the seek bar's max.
        seekBar.progress = videoView.currentPosition
        playTime.text = formatTime(videoView.currentPosition)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Nothing restarts the video on ON_RESUME; the caller has to call start again.
            Lifecycle.Event.ON_PAUSE -> pause()
            Lifecycle.Event.ON_DESTROY -> {
                removeCallbacks(progressTick)
                videoView.stopPlayback()
                // The observer is removed on destroy, so the owner stops calling this view
                // afterwards.
                source.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }

    companion object {
        /** A time in milliseconds as mm:ss below an hour, h:mm:ss from an hour on. */
        @JvmStatic
        fun formatTime(time: Int): String {
            // Integer division drops the milliseconds, so 59999 ms becomes 59 s and is shown as
            // "00:59".
            val seconds = time / 1000
            // 3725000 ms gives 3725 s, shown as "1:02:05"; 754000 ms gives 754 s, shown as
            // "12:34". Below an hour the minutes never pass 59.
            return if (seconds >= 3600) {
                String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
            } else {
                String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
            }
        }
    }
}
