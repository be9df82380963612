/*
 * Lists the device's MP3 files from the media store, plays a tapped one through the BASS audio
 * library, and returns the chosen file's path to the caller. onCreate initializes BASS once, then
 * starts loadSongsAsync. That method creates an empty songs list on the main thread, fills it from
 * MediaStore on an IO thread, and binds it to the adapter. onItemClick tracks currentSong and
 * selectedIndex, rebuilds the player and flips each item's playing flag. onClick then returns the
 * path at selectedIndex as the "MyAudio" extra. Pausing stops playback and clears the selection;
 * destroying releases the player and drops the list.
 */
package com.garranor.voicechanger.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import ads.BannerAdLoader
import ads.InterstitialManager
import app.audio.AppUtils
import app.audio.ProgressDialog
import app.ui.binding.ActivityMyAudioBinding
import com.garranor.voicechanger.R
import com.garranor.voicechanger.adapter.AudioListAdapter
import com.un4seen.bass.BASS
import model.AudioItem
import playback.BassPlayer
import playback.PlaybackListener
import helpers.LocaleHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyAudioActivity : BaseActivity(), View.OnClickListener, AudioListAdapter.AudioItemListener {
	/**
	 * Read on the main thread and filled on an IO thread; it is null before loading starts and
	 * after onDestroy.
	 */
	private var songs: ArrayList<AudioItem>? = null
	private var adapter: AudioListAdapter? = null
	private var bassInitialized: Boolean = false
	private var player: BassPlayer? = null
	private var currentSong: AudioItem? = null
	var binding: ActivityMyAudioBinding? = null
		private set
	var progressDialog: ProgressDialog? = null
	/**
	 * Position in songs of the item Next will return; -1 means no selection, and Next then does
	 * nothing.
	 */
	private var selectedIndex = -1

	// Recreates the screen when a launched activity returns RESULT_OK
	private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult()
	) { result ->
		if (result.resultCode == RESULT_OK) {
			recreate()
		}
	}


	private fun closeScreen() {
		finish()
	}

	/**
	 * Releases the previous player before opening a new one for the path, so at most one
	 * BassPlayer is held. An empty path leaves the existing player untouched. On completion the
	 * listener clears every playing flag so no row shows as playing.
	 */
	private fun playSong(song: AudioItem) {
		if (!AppUtils.isNullOrEmpty(song.getPath())) {
			player?.release()
			player = null

			player = BassPlayer(song.getPath())
			player?.open()
			player?.isLooping = false
			player?.setListener(object : PlaybackListener {
				override fun onCompleted() {
					for (audio in songs!!) {
						audio.setPlaying(false)
					}
					adapter!!.notifyDataSetChanged()
				}
			})
		}
	}
	/**
	 * The flag is set before the attempt and reset on failure, so a later call can retry. Device
	 * -1 asks BASS for the default output at 44100 Hz. The libbass_fx plugin is loaded from the
	 * app's native library directory only after a successful init.
	 */
	private fun initBass() {
		if (!bassInitialized) {
			bassInitialized = true
			if (!BASS.BASS_Init(-1, 44100, 0)) {
				Exception("$TAG Can't initialize device").printStackTrace()
				bassInitialized = false
				return
			}
			BASS.BASS_PluginLoad(applicationInfo.nativeLibraryDir + "/libbass_fx.so", 0)
		}
	}

	/**
	 * Clears all playing flags even if nothing is playing. Only a player that is actually playing
	 * gets paused, and only then are Next disabled and the selection reset to -1.
	 */
	private fun stopPlayback() {
		for (audio in songs!!) {
			audio.setPlaying(false)
		}
		adapter?.notifyDataSetChanged()
		player?.let {
			if (it.isPlaying()) {
				it.pause()
				binding!!.btnNext.isEnabled = false
				binding!!.btnNext.alpha = 0.5f
				selectedIndex = -1
			}
		}
	}

	private fun loadSongsAsync() {
		lifecycleScope.launch {
			// Show progress dialog on main thread
			withContext(Dispatchers.Main) {
				binding!!.btnBack.isEnabled = false
				binding!!.btnBack.alpha = 0.5f
				// A fresh list must exist before the IO step, because loadSongsFromMediaStore
				// appends to it.
				songs = ArrayList()
				try {
					progressDialog = ProgressDialog(this@MyAudioActivity, getString(R.string.please_wait))
					progressDialog!!.setCancelable(false)
					progressDialog!!.show()
				} catch (e: Exception) {
					e.printStackTrace()
				}
				delay(200)
			}

			// Load songs on background thread
			withContext(Dispatchers.IO) {
				loadSongsFromMediaStore(this@MyAudioActivity)
			}
			// Assign adapter on main thread after loading
			withContext(Dispatchers.Main) {
				try {
					progressDialog!!.dismiss()
				} catch (e: Exception) {
					e.printStackTrace()
				}
				binding!!.btnBack.isEnabled = true
				binding!!.btnBack.alpha = 1f
				// Next starts disabled after loading; only onItemClick enables it.
				binding!!.btnNext.isEnabled = false
				binding!!.btnNext.alpha = 0.5f
				val songList = songs
				if (songList.isNullOrEmpty()) {
					binding!!.tvNoResult.visibility = View.VISIBLE
					binding!!.listVoices.visibility = View.GONE
				} else {
					binding!!.tvNoResult.visibility = View.GONE
					binding!!.listVoices.visibility = View.VISIBLE
					adapter = AudioListAdapter(this@MyAudioActivity, songList, obliqueTypeface)
					adapter!!.setListener(this@MyAudioActivity)
					binding!!.listVoices.adapter = adapter
				}
			}
		}
	}


	/**
	 * A tap on a different song makes it current and plays it from a fresh player. A second tap on
	 * the current song toggles: if it is playing, it is paused, Next is disabled and selectedIndex
	 * becomes -1. Otherwise a new player plays it from the start. Example: tap row 3 (plays, index
	 * 3), tap again (paused, index -1), tap again (index 3, plays anew).
	 */
	override fun onItemClick(mSongObject: AudioItem, position: Int) {
		selectedIndex = position
		binding!!.btnNext.visibility = View.VISIBLE
		binding!!.btnNext.isEnabled = true
		binding!!.btnNext.alpha = 1f
		if (currentSong != null && currentSong == mSongObject) {
			// Toggle selection or play/pause state
			if (mSongObject.isPlaying()) {
				mSongObject.setPlaying(false)
				player?.let {
					it.pause()
					binding!!.btnNext.isEnabled = false
					binding!!.btnNext.alpha = 0.5f
					selectedIndex = -1
				}
			} else {
				for (audio in songs!!) {
					audio.setPlaying(false)
				}
				mSongObject.setPlaying(true)
				playSong(mSongObject)
				player?.let {
					if (it.isPlaying()) {
						it.seekTo(0)
					}
					it.play()
				}
			}
		} else {
			// Select new song
			currentSong = mSongObject
			for (audio in songs!!) {
				audio.setPlaying(false)
			}
			mSongObject.setPlaying(true)
			playSong(mSongObject)
			player?.let {
				if (it.isPlaying()) {
					it.seekTo(0)
				}
				it.play()
			}
		}

		// Refresh adapter
		adapter!!.notifyDataSetChanged()
	}

	/**
	 * Keeps only entries whose file name, the text after the last '/', ends in ".mp3"
	 * (case-sensitive), newest first by DATE_ADDED. Example: "/music/a.mp3" gives name "a.mp3" and
	 * is kept; "b.MP3" is skipped. Returns the same list object as songs, or null if songs was
	 * already null.
	 */
	fun loadSongsFromMediaStore(context: Context): ArrayList<AudioItem>? {
		// Held here, since onDestroy nulls songs while this may still run on the IO thread.
		val list = songs ?: return null
		val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
		val projection = arrayOf(
			MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DATE_ADDED,
			MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.ARTIST
		)
		val sortOrder = "DATE_ADDED DESC"
		val cursor = context.contentResolver.query(uri, projection, null, null, sortOrder)
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA because it is first in the projection.
				val path = cursor.getString(0)!!
				val index = path.lastIndexOf("/")
				val musicName = path.substring(index + 1)
				if (musicName.endsWith(".mp3")) {
					val audioItem = AudioItem()
					audioItem.setName(musicName)
					audioItem.setPath(path)
					audioItem.setPlaying(false)
					list.add(audioItem)
				}
			}
			cursor.close()
		}
		return list
	}

	override fun attachBaseContext(newBase: Context) {
		super.attachBaseContext(LocaleHelper.applyLocale(newBase))
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.btnBack -> closeScreen()
			R.id.btnNext -> {
				if (selectedIndex != -1) { // Valid selection
					AppUtils.INSTANCE.setEnabled(true)
					val intent = Intent()
					// The path is captured now, before the ad runs, so later changes to
					// selectedIndex do not affect it.
					intent.putExtra("MyAudio", songs!![selectedIndex].getPath())
					// Show interstitial ad and handle completion
					InterstitialManager.getOrCreateInstance()!!.showInterstitial(
						this,
						false, true, "MyAudio",
						{
							setResult(Activity.RESULT_OK, intent)
							finish()
						},
						{},
						{
							setResult(Activity.RESULT_OK, intent)
							finish()
						}
					)
				}
			}
		}
	}

	override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)

		binding = ActivityMyAudioBinding.inflate(LayoutInflater.from(this))
		setContentView(binding!!.root)
		BannerAdLoader().loadBanner(this, binding!!.adMobView)

		binding!!.btnBack.setOnClickListener(this)
		binding!!.btnNext.setOnClickListener(this)
		binding!!.tvHeader.setTypeface(satisfyTypeface)
		binding!!.tvNoResult.setTypeface(obliqueTypeface)
		initBass()
		loadSongsAsync()
	}

	override fun onDestroy() {
		player?.release()
		songs?.clear()
		songs = null
		super.onDestroy()
	}

	/**
	 * Back closes the screen like btnBack, without setting a result.
	 */
	override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeScreen()
			return true
		}
		return super.onKeyDown(keyCode, event)
	}

	/**
	 * Only stops playback once a player has been created.
	 */
	override fun onPause() {
		super.onPause()
		if (player != null) {
			stopPlayback()
		}
	}

	/**
	 * Reapplies any saved language before super.onResume; exceptions from this step are caught and
	 * ignored.
	 */
	override fun onResume() {
		try {
			if (LocaleHelper.getSavedLanguage(this) != null) {
				LocaleHelper.applyLocale(this)
			}
		} catch (e: Exception) {
			e.message
		}
		super.onResume()
	}

	companion object {
		private val TAG: String = MyAudioActivity::class.java.simpleName
	}


}
