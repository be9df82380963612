/*
 * Lets the user preview voice presets on one audio file and save a copy rendered with a chosen
 * preset. onCreate starts BASS and fills the list from PresetHolder. Tapping a row goes to
 * onEffectSelected, which builds a new BassPlayer for each preset because reverse is part of the
 * stream, and applyEffect then sets pitch, tempo and DX8 effects on that channel. Saving stops
 * playback, asks for a name through SaveDialog and renders on a BackgroundTask through its own
 * decode stream, apart from the preview player. The adapter draws each preset's isPlaying flag, so
 * every change to those flags is followed by notifyDataSetChanged.
 */
package com.garranor.voicechanger.activity

import ads.BannerAdLoader
import ads.InterstitialManager
import android.os.Bundle
import android.os.Environment
import android.view.View
import app.audio.AppUtils
import app.audio.PresetHolder
import app.audio.ProgressDialog
import app.audio.SaveDialog
import app.audio.WavWriter
import app.ui.binding.ActivityEffectsBinding
import com.garranor.voicechanger.R
import com.garranor.voicechanger.adapter.EffectAdapter
import com.un4seen.bass.BASS
import com.un4seen.bass.BASS_FX
import model.AudioEffect
import playback.BassPlayer
import task.BackgroundTask
import task.TaskCallback
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Plays the audio at KEY_PATH_AUDIO with the chosen preset, one at a time, and saves it rendered
 * with a preset as Music/Voice changer/<name>.mp3 (WAV data).
 */
class EffectActivity : BaseActivity(), EffectAdapter.EffectListener {
    private lateinit var binding: ActivityEffectsBinding
    /**
     * Holds elements of an unknown type, so code that takes an entry first checks that it is an
     * AudioEffect.
     */
    private lateinit var presets: ArrayList<*>
    private var adapter: EffectAdapter? = null
    private var player: BassPlayer? = null
    private var audioPath: String? = null
    /**
     * True once BASS_Init has succeeded or BASS was already running, and set back to false when
     * init fails.
     */
    private var bassInitialized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEffectsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        audioPath = intent.getStringExtra("KEY_PATH_AUDIO")
        binding.tvHeader.typeface = satisfyTypeface
        BannerAdLoader().loadBanner(this, binding.adMobView)
        initBass()

        // Nothing is chosen or playing when the screen opens.
        selectedPosition = -1
        PresetHolder.getInstance().resetPresetFlags()
        // A null preset list becomes an empty one, so the screen shows no rows and Save does
        // nothing.
        presets = PresetHolder.getInstance().presets ?: ArrayList<AudioEffect>()
        adapter = EffectAdapter(this, presets, obliqueTypeface)
        adapter!!.setListener(this)
        binding.listEffects.adapter = adapter

        binding.btnBack.setOnClickListener { closeScreen() }
        binding.btnSave.setOnClickListener {
            // With no row chosen (selectedPosition -1) or an index out of range, getOrNull gives
            // null and the first preset is used, e.g. -1 on a list of five saves entry 0.
            val effect = presets.getOrNull(selectedPosition) ?: presets.firstOrNull()
            if (effect is AudioEffect) onEffectSaved(effect)
        }
    }

    private fun initBass() {
        if (!bassInitialized) {
            // Set before the init call and cleared below if init fails.
            bassInitialized = true
            // Opened over the record screen, BASS is already up: that is no failure.
            if (!BASS.BASS_Init(-1, 44100, 0) && BASS.BASS_ErrorGetCode() != BASS.BASS_ERROR_ALREADY) {
                Exception("$TAG Can't initialize device").printStackTrace()
                bassInitialized = false
                return
            }
            BASS.BASS_PluginLoad(applicationInfo.nativeLibraryDir + "/libbass_fx.so", 0)
        }
    }

    /** Choosing the playing effect pauses it; any other starts the audio again with it. */
    override fun onEffectSelected(item: AudioEffect) {
        if (item.isPlaying) {
            item.isPlaying = false
            player?.pause()
        } else {
            // Clears every preset's playing flag so that only the preset started below shows as
            // playing. The old player is released because its stream may have the other reverse
            // setting and already carry effects.
            PresetHolder.getInstance().resetPresetFlags()
            player?.release()
            val current = BassPlayer(audioPath)
            player = current
            // If open fails, the item stays not playing and player keeps a BassPlayer with no
            // channel, so later pause and release calls on it do nothing.
            if (current.open(item.isReverse)) {
                item.isPlaying = true
                applyEffect(current.channel, item)
                // BassPlayer posts this on the main thread when the stream ends, so the adapter
                // can be updated here directly.
                current.setListener {
                    item.isPlaying = false
                    adapter?.notifyDataSetChanged()
                }
                current.play()
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Puts a preset on a tempo stream: pitch in semitones, rate as tempo change in percent,
     * flanger and echo, reverb (in gain dB, mix dB, time ms) and eq (centre Hz, bandwidth
     * semitones, gain dB). Reverse is part of the stream itself (BassPlayer.createStream).
     */
    private fun applyEffect(channel: Int, effect: AudioEffect) {
        // For example, pitch 5 and rate -20 raise the voice five semitones and play it 20% slower.
        BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, effect.pitch.toFloat())
        BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO, effect.rate.toFloat())
        if (effect.isFlanger) {
            // These flanger values are fixed; the preset only decides whether the flanger is on.
            setFx(channel, BASS.BASS_FX_DX8_FLANGER, BASS.BASS_DX8_FLANGER().apply {
                fWetDryMix = 50f; fDepth = 100f; fFeedback = -50f; fFrequency = 0.25f; lWaveform = 1; fDelay = 2f
            })
        }
        if (effect.isEcho) {
            setFx(channel, BASS.BASS_FX_DX8_ECHO, BASS.BASS_DX8_ECHO().apply {
                fWetDryMix = 50f; fFeedback = 50f; fLeftDelay = 500f; fRightDelay = 500f
            })
        }
        // The array must have at least three entries, in the order in-gain, mix, time; a shorter
        // one throws here.
        effect.reverb?.let { r ->
            setFx(channel, BASS.BASS_FX_DX8_REVERB, BASS.BASS_DX8_REVERB().apply {
                fInGain = r[0]; fReverbMix = r[1]; fReverbTime = r[2]
            })
        }
        effect.eq?.let { e ->
            setFx(channel, BASS.BASS_FX_DX8_PARAMEQ, BASS.BASS_DX8_PARAMEQ().apply {
                fCenter = e[0]; fBandwidth = e[1]; fGain = e[2]
            })
        }
    }

    private fun setFx(channel: Int, type: Int, params: Any) {
        // A zero handle means BASS could not add the effect, so the parameters are skipped and the
        // channel plays without it.
        val fx = BASS.BASS_ChannelSetFX(channel, type, 0)
        if (fx != 0) BASS.BASS_FXSetParameters(fx, params)
    }

    override fun onEffectSaved(item: AudioEffect) {
        // Pauses the preview and clears the playing flags while the name dialog is open.
        stopPlayback()
        // SaveDialog calls back with untyped values, which are cast to action, name and the dialog
        // itself; a value of another type throws ClassCastException.
        val callback: (Any?, Any?, Any?) -> Unit = { action, name, dialog ->
            onSaveResult(action as String, name as String, dialog as SaveDialog, item)
        }
        SaveDialog(
            getString(R.string.effect_save_title), getString(R.string.effect_save_hint), R.drawable.ic_save,
            getString(R.string.effect_save_ok), getString(R.string.effect_save_cancel), callback
        ).show(supportFragmentManager, "SaveDialog")
    }

    private fun onSaveResult(action: String, name: String, dialog: SaveDialog, effect: AudioEffect) {
        // Any action other than "ok" closes the dialog without saving.
        if (action != "ok") {
            dialog.dismiss()
            return
        }
        if (AppUtils.INSTANCE.hasSpecialChars(name)) {
            showShortToastById(R.string.effect_name_refused)
            // SaveDialog disabled its buttons before calling back; the user may try again.
            dialog.view?.findViewById<View>(R.id.btnPositive)?.isEnabled = true
            dialog.view?.findViewById<View>(R.id.btnNagative)?.isEnabled = true
            return
        }
        // render creates this folder when it is missing.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Voice changer")
        val progress = ProgressDialog(this, getString(R.string.effect_saving))
        // Set inside doInBackground and read in onPostExecute to choose the toast.
        var saved = false
        BackgroundTask(object : TaskCallback {
            override fun onPreExecute() {
                progress.setCancelable(false)
                progress.show()
            }

            override fun doInBackground() {
                saved = render(effect, File(dir, "$name.mp3"))
            }

            override fun onPostExecute() {
                progress.dismiss()
                showShortToastById(if (saved) R.string.effect_saved else R.string.effect_save_failed)
                // Allows state loss because the save can finish after the activity's state has
                // been saved.
                dialog.dismissAllowingStateLoss()
            }
        }).execute()
    }

    /** Decodes the audio with the effect and writes it, down-mixed to mono, as 16-bit WAV. */
    private fun render(effect: AudioEffect, out: File): Boolean {
        // With decode true the stream is never sounded, so rendering pulls data as fast as it can
        // and leaves the preview player alone.
        val channel = BassPlayer.createStream(audioPath, effect.isReverse, true)
        if (channel == 0) return false
        try {
            applyEffect(channel, effect)
            val info = BASS.BASS_CHANNELINFO()
            BASS.BASS_ChannelGetInfo(channel, info)
            // At least 1, so the frame size and the division below never use zero channels.
            val chans = maxOf(1, info.chans)
            out.parentFile?.mkdirs()
            val writer = WavWriter(out, info.freq, 1, 16)
            if (!writer.open()) return false
            // Holds 8192 16-bit samples for each channel, so one read gives at most 8192 frames
            // and fits in mono; stereo gives 32768 bytes.
            val buffer = ByteBuffer.allocateDirect(8192 * 2 * chans).order(ByteOrder.LITTLE_ENDIAN)
            val mono = ShortArray(8192)
            while (true) {
                val read = BASS.BASS_ChannelGetData(channel, buffer, buffer.capacity())
                if (read <= 0) break
                // Converts bytes to frames, e.g. 32768 stereo bytes / (2 × 2) = 8192 frames.
                val frames = read / (2 * chans)
                for (f in 0 until frames) {
                    var sum = 0
                    for (c in 0 until chans) sum += buffer.getShort((f * chans + c) * 2)
                    // Each output sample is the integer mean of the frame's channels, summed in an
                    // Int, e.g. left 1000 and right -3000 give -1000.
                    mono[f] = (sum / chans).toShort()
                }
                writer.write(mono, 0, frames)
            }
            writer.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // Runs on every exit, including the early return when the writer cannot open, and
            // frees the whole chain because each stream frees its source.
            BASS.BASS_StreamFree(channel)
        }
    }

    private fun stopPlayback() {
        // Only pauses: the player keeps its stream until the next selection or onDestroy releases
        // it.
        PresetHolder.getInstance().resetPresetFlags()
        adapter?.notifyDataSetChanged()
        player?.pause()
    }

    private fun closeScreen() {
        // The activity finishes through the first or the last callback; the middle one does
        // nothing.
        InterstitialManager.getOrCreateInstance()!!.showInterstitial(
            this, false, true, "EffectActivity", { finish() }, {}, { finish() })
    }

    override fun onBackPressed() {
        closeScreen()
    }

    override fun onPause() {
        super.onPause()
        stopPlayback()
    }

    override fun onDestroy() {
        // Released while BASS is still running, so its stream is freed before BASS_Free.
        player?.release()
        player = null
        // Plugins are freed before BASS itself, after the player has been released.
        BASS.BASS_PluginFree(0)
        BASS.BASS_Free()
        super.onDestroy()
    }

    companion object {
        private val TAG = EffectActivity::class.java.simpleName

        /**
         * Reset to -1 in onCreate; Save reads it to pick the preset and uses the first one when it
         * is not a valid index.
         */
        @JvmField
        var selectedPosition = -1
    }
}
