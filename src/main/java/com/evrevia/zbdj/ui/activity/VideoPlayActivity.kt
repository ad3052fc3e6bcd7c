/*
 * Plays one video full screen from a Parameters bundle that callers build with chained setters and
 * launch with Parameters.start. start opens this activity or its Portrait or Landscape subclass,
 * chosen by orientation, and passes the bundle as an intent extra. initData reads the bundle back
 * and configures the PlayerView, whose Listener callbacks then drive seeking, replay and
 * finishing. Each progress change is written into the same Parameters object, which is saved and
 * restored with the instance state, so the position is applied again when the player reports
 * ready.
 */
package com.evrevia.zbdj.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.widget.PlayerView
import com.gyf.immersionbar.ImmersionBar
import java.io.File

@Suppress("unused")
open class VideoPlayActivity : AppActivity(), PlayerView.Listener {

    /** 页面参数 */
    private var parameters: Parameters? = null

    /**
     * Resolved on first access; every call on it uses ?. so nothing happens if the layout has no
     * view with this id.
     */
    private val playerView: PlayerView? by lazy { findViewById(R.id.pv_video_play_view) }

    override fun getLayoutId(): Int {
        return R.layout.video_play_activity
    }

    override fun initData() {
        parameters = getParcelable(PARAMETERS_KEY)
        if (parameters == null) {
            // Without a Parameters bundle there is nothing to play, so the activity stops with an
            // exception instead of showing an empty player.
            throw IllegalArgumentException("are you ok?")
        }
        parameters?.let {
            playerView?.setVideoTitle(it.getTitle())
            playerView?.setVideoSource(it.getUrl())
            playerView?.setControlsEnabled(it.isControlsEnabled())
            // 是否自动播放开关
            if (it.isAutoPlay()) {
                playerView?.start()
            }
        }
    }

    override fun initView() {
        playerView?.setLifecycleOwner(this)
        // This makes the player call the onPlayer* methods below on this activity.
        playerView?.setOnPlayListener(this)
    }

    override fun onPlayerBack(view: PlayerView) {
        onBackPressed()
    }

    override fun onPlayerReady(view: PlayerView) {
        // Seeks only for a positive stored position, so the default 0 leaves the player at its
        // start; a saved value such as 42000 is applied once the player is ready.
        parameters?.getProgress()?.let {
            if (it > 0) {
                playerView?.setProgress(it)
            }
        }
    }

    override fun onPlayerProgressChanged(view: PlayerView) {
        // Keeps the live position in Parameters so that onSaveInstanceState stores it and
        // onPlayerReady can seek back to it.
        parameters?.setProgress(view.getProgress())
    }

    override fun onPlayerCompletion(view: PlayerView) {
        parameters?.let {
            // Replay wins over finishOnEnd: with the defaults plus setReplayEnabled(true) both are
            // true, and the video restarts from 0 instead of closing; with both false the activity
            // just stays open.
            if (it.isReplayEnabled()) {
                playerView?.setProgress(0)
                playerView?.start()
            } else if (it.isFinishOnEnd()) {
                finish()
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        parameters = savedInstanceState.getParcelable(PARAMETERS_KEY)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PARAMETERS_KEY, parameters)
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .hideBar(com.gyf.immersionbar.BarHide.FLAG_HIDE_BAR)
    }

    /**
     * Opened by Parameters.start for SCREEN_ORIENTATION_PORTRAIT and adds nothing in code over the
     * base class.
     */
    class Portrait : VideoPlayActivity()

    class Landscape : VideoPlayActivity()

    /**
     * Launch options for the player, Parcelable so they can travel in an intent and in saved
     * state. Defaults are controls shown, no replay, finish on end, autoplay on and unspecified
     * orientation; every setter returns this for chaining.
     */
    class Parameters() : Parcelable {
        /** 视频路径 */
        private var url: String? = null

        /** 视频标题 */
        private var title: String? = null

        /** 进度 */
        private var progress: Int = 0

        /** 是否显示播放控件 */
        private var controlsEnabled = true

        /** 播放完成后是否重新播放 */
        private var replayEnabled = false

        /** 播放完成后是否自动结束 */
        private var finishOnEnd = true

        /** 是否自动播放 */
        private var autoPlay = true

        /** 屏幕方向 */
        private var orientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        fun setAutoPlay(enabled: Boolean): Parameters {
            autoPlay = enabled
            return this
        }

        fun setControlsEnabled(enabled: Boolean): Parameters {
            controlsEnabled = enabled
            return this
        }

        fun setReplayEnabled(enabled: Boolean): Parameters {
            replayEnabled = enabled
            return this
        }

        fun setProgress(progress: Int): Parameters {
            this.progress = progress
            return this
        }

        /**
         * The path becomes url, and the file name becomes title only when no title is set yet.
         * Calling setTitle before setFile therefore keeps a custom title; for clip.mp4 with no
         * title, title becomes "clip.mp4".
         */
        fun setFile(file: File): Parameters {
            url = file.path
            if (title == null) {
                title = file.name
            }
            return this
        }

        fun setUrl(url: String?): Parameters {
            this.url = url
            return this
        }

        fun setTitle(title: String?): Parameters {
            this.title = title
            return this
        }

        fun start(context: Context) {
            val intent = Intent()
            // Landscape and portrait open their subclasses; the default (unspecified) and any other
            // value open this base class.
            when (orientation) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                    intent.setClass(context, Landscape::class.java)
                }
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                    intent.setClass(context, Portrait::class.java)
                }
                else -> {
                    intent.setClass(context, VideoPlayActivity::class.java)
                }
            }
            intent.putExtra(PARAMETERS_KEY, this)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun getProgress(): Int {
            return progress
        }

        fun getUrl(): String? {
            return url
        }

        fun getTitle(): String? {
            return title
        }

        fun isFinishOnEnd(): Boolean {
            return finishOnEnd
        }

        fun isAutoPlay(): Boolean {
            return autoPlay
        }

        fun isControlsEnabled(): Boolean {
            return controlsEnabled
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcel reads are positional, so this order must match the Parcel constructor exactly:
         * two strings, two ints, then four booleans as single bytes of 1 or 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.url)
            dest.writeString(this.title)
            dest.writeInt(this.orientation)
            dest.writeInt(this.progress)
            dest.writeByte(if (this.controlsEnabled) 1.toByte() else 0.toByte())
            dest.writeByte(if (this.replayEnabled) 1.toByte() else 0.toByte())
            dest.writeByte(if (this.autoPlay) 1.toByte() else 0.toByte())
            dest.writeByte(if (this.finishOnEnd) 1.toByte() else 0.toByte())
        }

        fun isReplayEnabled(): Boolean {
            return replayEnabled
        }

        fun setOrientation(orientation: Int): Parameters {
            this.orientation = orientation
            return this
        }

        fun setFinishOnEnd(enabled: Boolean): Parameters {
            finishOnEnd = enabled
            return this
        }

        constructor(input: Parcel) : this() {
            url = input.readString()
            title = input.readString()
            orientation = input.readInt()
            progress = input.readInt()
            // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
            controlsEnabled = input.readByte().toInt() != 0
            replayEnabled = input.readByte().toInt() != 0
            autoPlay = input.readByte().toInt() != 0
            finishOnEnd = input.readByte().toInt() != 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Parameters> = object : Parcelable.Creator<Parameters> {
                override fun createFromParcel(source: Parcel): Parameters = Parameters(source)
                override fun newArray(size: Int): Array<Parameters?> = arrayOfNulls(size)
            }
        }
    }

    companion object {

        /**
         * The same key serves the intent extra and the saved instance state bundle.
         */
        const val PARAMETERS_KEY = "parameters"
    }
}
