package com.garranor.voicechanger.activity

import ads.BannerAdLoader
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import app.audio.WavWriter
import app.ui.binding.ActivityRecordingBinding
import app.vibration.VibratorHelper
import com.garranor.voicechanger.R
import com.un4seen.bass.BASS
import playback.BassPlayer
import playback.PlaybackListener
import java.io.File
import java.util.Locale

/**
 * Records the microphone into recording.wav in the app's own storage, plays it back, and hands
 * its path to the effects screen.
 */
class RecordActivity : BaseActivity() {
    lateinit var binding: ActivityRecordingBinding
        private set
    private var audioRecord: AudioRecord? = null
    private var wavWriter: WavWriter? = null
    private var recordThread: Thread? = null
    @Volatile
    private var isRecording = false
    private var startTime = 0L
    // Set once a recording has been stopped and closed; Next and Play do nothing before that.
    private var recordedFile: File? = null
    private var player: BassPlayer? = null
    private val handler = Handler(Looper.getMainLooper())

    // Shows the elapsed time as mm:ss while recording, e.g. 75 seconds gives "01:15".
    private val tick = object : Runnable {
        override fun run() {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000
            binding.tvRecord.text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecordingBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        BannerAdLoader().loadBanner(this, binding.adMobView)
        binding.tvHeader.typeface = satisfyTypeface
        binding.btnPlay.setText(R.string.rec_play)
        setRecordingAvailable(false)

        binding.btnBack.setOnClickListener { closeScreen() }
        binding.btnRecord.setOnClickListener {
            if (isRecording) stopRecording() else startRecording()
        }
        binding.btnPlay.setOnClickListener { togglePlayback() }
        binding.btnNext.setOnClickListener { openEffects() }
        binding.btnNexts.setOnClickListener { openEffects() }
    }

    private fun closeScreen() {
        finish()
    }

    // The app's own storage: no permission needed to write it.
    private fun recordingFile(): File = File(getExternalFilesDir(null) ?: filesDir, "recording.wav")

    private fun setRecordingAvailable(available: Boolean) {
        val alpha = if (available) 1f else 0.5f
        binding.btnPlay.alpha = alpha
        binding.btnNext.alpha = alpha
        binding.btnNexts.alpha = alpha
    }

    /**
     * Called before the player opens: the effects screen frees BASS when it is destroyed, which
     * Android does after this screen has resumed. While BASS is up, the init just fails.
     */
    private fun initBass() {
        if (BASS.BASS_Init(-1, 44100, 0)) {
            BASS.BASS_PluginLoad(applicationInfo.nativeLibraryDir + "/libbass_fx.so", 0)
        }
    }

    private fun startRecording() {
        // The file is about to be rewritten, so the old take can no longer be played or used.
        releasePlayer()
        recordedFile = null
        setRecordingAvailable(false)

        val minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
        val bufferSize = maxOf(minBuffer, SAMPLE_RATE / 10 * 2)
        val record = try {
            AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize)
        } catch (e: Exception) {
            // Thrown e.g. without the RECORD_AUDIO permission.
            e.printStackTrace()
            null
        }
        if (record == null || record.state != AudioRecord.STATE_INITIALIZED) {
            record?.release()
            showShortToastById(R.string.rec_cannot_start)
            return
        }
        val file = recordingFile()
        val writer = WavWriter(file, SAMPLE_RATE, 1, 16)
        try {
            if (!writer.open()) throw IllegalStateException("Can't create $file")
            record.startRecording()
        } catch (e: Exception) {
            e.printStackTrace()
            record.release()
            showShortToastById(R.string.rec_cannot_start)
            return
        }

        audioRecord = record
        wavWriter = writer
        isRecording = true
        recordThread = Thread {
            val buffer = ShortArray(bufferSize / 2)
            while (isRecording) {
                val read = record.read(buffer, 0, buffer.size)
                if (read > 0) {
                    // The third argument is the end index, so this writes buffer[0 until read].
                    writer.write(buffer, 0, read)
                }
            }
        }.also { it.start() }

        VibratorHelper.vibrate(this, 100)
        binding.animationView.playAnimation()
        startTime = SystemClock.elapsedRealtime()
        handler.removeCallbacks(tick)
        tick.run()
    }

    /**
     * Stops the reading thread and waits for it, then closes the WAV so its header holds the final
     * sizes. Does nothing when not recording.
     */
    private fun stopRecording() {
        if (!isRecording) return
        isRecording = false
        handler.removeCallbacks(tick)
        val record = audioRecord!!
        try {
            // Stopping unblocks a read in progress, so the join below returns.
            record.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        recordThread?.join()
        recordThread = null
        record.release()
        audioRecord = null
        try {
            wavWriter!!.close()
            recordedFile = recordingFile()
            setRecordingAvailable(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        wavWriter = null
        binding.animationView.cancelAnimation()
        VibratorHelper.vibrate(this, 100)
    }

    private fun togglePlayback() {
        val file = recordedFile ?: return
        var current = player
        if (current == null) {
            initBass()
            current = BassPlayer(file.absolutePath)
            if (!current.open()) {
                current.release()
                return
            }
            current.setLooping(false)
            // Back to the start on completion, so the next tap plays the take again.
            current.setListener(object : PlaybackListener {
                override fun onCompleted() {
                    player?.seekTo(0)
                    binding.btnPlay.setText(R.string.rec_play)
                }
            })
            player = current
        }
        if (current.isPlaying()) {
            current.pause()
            binding.btnPlay.setText(R.string.rec_play)
        } else {
            current.play()
            binding.btnPlay.setText(R.string.rec_pause)
        }
    }

    private fun releasePlayer() {
        player?.release()
        player = null
        binding.btnPlay.setText(R.string.rec_play)
    }

    private fun openEffects() {
        val file = recordedFile ?: return
        player?.let {
            if (it.isPlaying()) {
                it.pause()
                binding.btnPlay.setText(R.string.rec_play)
            }
        }
        val intent = Intent(this, EffectActivity::class.java)
        intent.putExtra("KEY_PATH_AUDIO", file.absolutePath)
        startActivity(intent)
    }

    /**
     * Leaving the screen ends a recording in progress (it is kept) and releases the player, since
     * BASS may be freed by another screen before this one returns.
     */
    override fun onPause() {
        super.onPause()
        stopRecording()
        releasePlayer()
    }

    override fun onDestroy() {
        stopRecording()
        player?.release()
        player = null
        handler.removeCallbacks(tick)
        // Plugins are freed before BASS itself, after the player has been released.
        BASS.BASS_PluginFree(0)
        BASS.BASS_Free()
        super.onDestroy()
    }

    override fun onBackPressed() {
        closeScreen()
    }

    companion object {
        private const val SAMPLE_RATE = 44100
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }
}
