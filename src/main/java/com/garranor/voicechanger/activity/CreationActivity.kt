/*
 * Lists the .mp3 recordings in the public Music "Voice changer" folder, plays them one at a time
 * through a BASS-backed player, and offers share and delete from a bottom sheet. onCreate
 * initializes BASS and then scans the folder on a background task; onPostExecute hands songList to
 * a new GalleryAdapter, which calls back into onPlayClick and onShareClick. Play state lives in
 * each AudioItem's isPlaying flag, shared with the adapter, and every change is followed by
 * notifyDataSetChanged. Deletion passes the path through selectedPath, either deleting directly or
 * asking the system on Android 11+ and finishing in onActivityResult, then reloads the list;
 * onDestroy releases the player and frees BASS.
 */
package com.garranor.voicechanger.activity

import ads.BannerAdLoader
import ads.InterstitialManager
import ads.NativeAdHelper
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import playback.BassPlayer
import playback.PlaybackListener
import com.garranor.voicechanger.R
import com.garranor.voicechanger.adapter.GalleryAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.un4seen.bass.BASS
import app.ui.binding.ActivityGalleryBinding
import helpers.AdConfig
import helpers.LocaleHelper
import model.AudioItem
import task.BackgroundTask
import task.TaskCallback
import app.audio.AppUtils
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Date

class CreationActivity : BaseActivity(), GalleryAdapter.GalleryListener {
    /**
     * Set in onCreate before anything else runs; every view access below dereferences it with !!,
     * so it must stay non-null while callbacks can fire.
     */
    var binding: ActivityGalleryBinding? = null
    private var galleryAdapter: GalleryAdapter? = null
    /**
     * Replaced by a new list on each load and handed to the adapter, so the adapter and this
     * activity share the same AudioItem objects and flags.
     */
    private var songList: ArrayList<AudioItem>? = null
    /**
     * Compared with ==, so AudioItem equality decides whether a tap toggles the current song or
     * switches to another one.
     */
    private var selectedSong: AudioItem? = null
    /**
     * Guards initBass against running twice; it is set back to false on failure so a later call
     * could try again.
     */
    private var bassInitialized = false
    private var player: BassPlayer? = null
    /**
     * Carries the path of the song being deleted from the confirm dialog into deleteSongFile and,
     * after the system prompt, into onActivityResult.
     */
    private var selectedPath: String? = null
    /**
     * Read from the launching intent and passed to the interstitial manager on every back action.
     */
    private var fromDashboard = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGalleryBinding.inflate(LayoutInflater.from(this))
        val view: View = binding!!.root
        setContentView(view)
        fromDashboard =
            intent.getBooleanExtra("fromDashboard", false)
        BannerAdLoader().loadBanner(this, binding?.adMobView!!)
        binding!!.tvHeader.typeface = satisfyTypeface
        binding!!.tvNoResult.typeface = obliqueTypeface
        // BASS is initialized once per activity instance here and freed only in onDestroy.
        initBass()
        loadSongs()
        binding!!.btnBack.setOnClickListener {
            // Three callbacks are given; the first and third both close the screen and the second
            // does nothing.
            InterstitialManager.getOrCreateInstance()!!.showInterstitial(
                this, fromDashboard, true, "CreationActivity",
                {
                    closeScreen()
                }, { }, {
                    closeScreen()
                })

        }
    }

    private fun closeScreen() {
        this@CreationActivity.finish()
    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped whenever the activity leaves the foreground, so audio never keeps
        // going behind another screen.
        if (player != null) {
            stopPlayback()
        }
    }
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    override fun onResume() {
        try {
            // The locale is re-applied only when a language has been saved; any exception is
            // swallowed so resume still proceeds.
            if (LocaleHelper.getSavedLanguage(this) != null) LocaleHelper.applyLocale(this)
        } catch (e: Exception) {
            e.message
        }
        super.onResume()
    }

    override fun onDestroy() {
        // The player is released first, then all BASS plugins (handle 0) and the BASS device are
        // freed.
        if (player != null) player!!.release()
        if (songList != null) {
            songList!!.clear()
            songList = null
        }
        BASS.BASS_PluginFree(0)
        BASS.BASS_Free()
        super.onDestroy()
    }

    private fun initBass() {
        if (!bassInitialized) {
            bassInitialized = true
            // Device -1 is the default output device and 44100 is the output rate in Hz; on
            // failure the error is logged and the FX plugin is not loaded.
            if (!BASS.BASS_Init(-1, 44100, 0)) {
                Exception("$TAG Can't initialize device").printStackTrace()
                bassInitialized = false
                return
            }
            val libbassfx = "${applicationInfo.nativeLibraryDir}/libbass_fx.so"
            // The plugin is loaded from the app's native library directory; its return value is
            // not checked.
            BASS.BASS_PluginLoad(libbassfx, 0) // load BASS_FX
        }
    }

    private fun loadSongs() {
        // Without mounted storage the empty message is shown at once and no background task
        // starts.
        if (!AppUtils.isSdCardMounted()) {
            binding!!.tvNoResult.visibility = View.VISIBLE
            binding!!.listVoices.visibility = View.GONE
            binding!!.loadingView.visibility = View.GONE
        } else {
            BackgroundTask(object : TaskCallback {
                override fun doInBackground() {
                    val path = File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_MUSIC
                        ), "Voice changer"
                    )
                    // Creating the folder on first run means listFiles then returns an empty array
                    // rather than null.
                    if (!path.exists()) {
                        path.mkdirs()
                    }
                    val files = path.listFiles()
                    // A fresh list is built on every load, so a reload after a delete drops stale
                    // entries. It is filled through list, since onDestroy nulls songList.
                    val list = ArrayList<AudioItem>()
                    songList = list
                    if (files != null && files.size > 0) {
                        for (file in files) {
                            val name = file.name
                            if (AppUtils.isNullOrEmpty(name)) {
                                continue
                            }

                            // only .mp3 files
                            if (!name.endsWith(".mp3")) {
                                if (!name.endsWith(".mp3")) {
                                    continue
                                }
                            }
                            // Every ".mp3" occurrence is removed, so "clip.mp3" becomes "clip" and
                            // "my.mp3song.mp3" becomes "mysong".
                            var displayName = Regex("\\.mp3").replace(name, "")
                            displayName = Regex("\\.mp3").replace(displayName, "")

                            // get date modified
                            val date = Date(file.lastModified())

                            // get path
                            val songPath = file.absolutePath
                            val song = AudioItem(displayName, date, songPath)
                            list.add(song)
                        }
                        // sort
                        Collections.sort(
                            list
                        ) { b: AudioItem, b1: AudioItem ->
                            b1.date.compareTo(b.date)
                        }
                    }
                }

                // A new adapter is built on every load, so a reload after a delete shows the fresh
                // list; the listener is set before the adapter is attached.
                override fun onPostExecute() {
                    binding!!.loadingView.visibility = View.GONE
                    if (songList != null && songList!!.size != 0) {
                        binding!!.tvNoResult.visibility = View.GONE
                        binding!!.listVoices.visibility = View.VISIBLE
                        galleryAdapter = GalleryAdapter(this@CreationActivity,songList,obliqueTypeface)
                        galleryAdapter!!.setListener(this@CreationActivity)
                        binding!!.listVoices.adapter = galleryAdapter
                    } else {
                        binding!!.tvNoResult.visibility = View.VISIBLE
                        binding!!.listVoices.visibility = View.GONE
                    }
                }

                override fun onPreExecute() {
                    binding!!.loadingView.visibility = View.VISIBLE
                }
            }).execute()
        }
    }

    /**
     * Tapping the playing selected song pauses it; tapping it again while paused, or tapping any
     * other song, clears every flag and starts that song. Because startPlayback builds a new
     * player each time, a paused song is replayed through a fresh player rather than the paused
     * one.
     */
    override fun onPlayClick(mSongObject: AudioItem) {
        if (selectedSong != null && selectedSong == mSongObject) {
            if (mSongObject.isPlaying) {
                mSongObject.isPlaying = false
                if (player != null) player!!.pause()
            } else {
                for (s in songList!!) {
                    s.isPlaying = false
                }
                mSongObject.isPlaying = true
                startPlayback(mSongObject)
                if (player != null) {
                    if (player!!.isPlaying()) player!!.seekTo(0)
                    player!!.play()
                }
            }
        } else {
            selectedSong = mSongObject
            for (s in songList!!) {
                s.isPlaying = false
            }
            mSongObject.isPlaying = true
            startPlayback(mSongObject)
            if (player != null) {
                if (player!!.isPlaying()) player!!.seekTo(0)
                player!!.play()
            }
        }
        // Rows are redrawn from the changed isPlaying flags.
        galleryAdapter!!.notifyDataSetChanged()
    }

    private fun stopPlayback() {
        // The player is only paused here, not released, so a later tap can still reach it.
        for (s in songList!!) {
            s.isPlaying = false
        }
        if (galleryAdapter != null) galleryAdapter!!.notifyDataSetChanged()
        if (player != null) {
            if (player!!.isPlaying()) player!!.pause()
        }
    }

    private fun startPlayback(song: AudioItem) {
        // With a null or empty path nothing changes, and the caller's play() then acts on
        // whichever player already exists.
        if (!AppUtils.isNullOrEmpty(song.path)) {
            // Releasing the old player before creating the new one keeps at most one player alive.
            if (player != null) player!!.release()
            player = null
            player = BassPlayer(song.path)
            if (player != null) {
                player!!.open()
                player!!.setLooping(false)
                player!!.setListener(object : PlaybackListener {
                    // When a track ends, all flags are cleared so the list shows nothing playing.
                    override fun onCompleted() {
                        for (s in songList!!) {
                            s.isPlaying = false
                        }
                        galleryAdapter!!.notifyDataSetChanged()
                    }
                })
            }
        }
    }

    override fun onShareClick(mSongObject: AudioItem) {
        // Playback stops before the sheet opens; both share and delete dismiss the sheet before
        // acting.
        stopPlayback()
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.dialog_option)
        val shareButton = dialog.findViewById<TextView>(R.id.txtShare)
        val deleteButton = dialog.findViewById<TextView>(R.id.txtDelete)
        val btnCancel = dialog.findViewById<ImageView>(R.id.btnNagative)
        shareButton!!.setOnClickListener {
            dialog.dismiss()
            shareSong(mSongObject)
        }
        btnCancel!!.setOnClickListener { dialog.dismiss() }
        deleteButton!!.setOnClickListener {
            dialog.dismiss()
            showDeleteConfirmDialog(mSongObject)
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    private fun showDeleteConfirmDialog(song: AudioItem) {
        val alertDialog = Dialog(this, R.style.Theme_Dialog)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so only the yes or no buttons close it.
        alertDialog.setCancelable(false)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val window = alertDialog.window
        val wlp = window!!.attributes
        this@CreationActivity.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        wlp.gravity = Gravity.BOTTOM
        window.attributes = wlp
        alertDialog.setContentView(R.layout.dialog)
        val tvNegativeTxt = alertDialog.findViewById<TextView>(R.id.textViewNegative)!!
        val tvPositiveTxt = alertDialog.findViewById<TextView>(R.id.textViewPositive)!!
        val tvTitle = alertDialog.findViewById<TextView>(R.id.textViewTitle)!!
        val nativeAdLayout = alertDialog.findViewById<View>(R.id.adMobView) as FrameLayout

        tvTitle.text = getString(R.string.are_you_sure_you_want_to_delete)
        tvPositiveTxt.text = getString(R.string.yes)
        tvNegativeTxt.text = getString(R.string.no)
        // The native ad is requested only when the ad config allows dialog ads; both buttons reset
        // its screen name.
        if (AdConfig.isDialogAdShow()) {
            val nativeAdHelper = NativeAdHelper.getInstance()
            nativeAdHelper?.loadNativeAd(this, nativeAdLayout, "Delete") {}
        }

        tvNegativeTxt.setOnClickListener {
            val nativeAdHelper = NativeAdHelper.getInstance()
            nativeAdHelper?.resetScreenName()
            alertDialog.dismiss()
        }

        tvPositiveTxt.setOnClickListener {
            alertDialog.dismiss()
            val nativeAdHelper = NativeAdHelper.getInstance()
            nativeAdHelper?.resetScreenName()
            // deleteSongFile reads the path from this field, so it must be set before the call.
            selectedPath = song.path
            deleteSongFile()
        }
        alertDialog.show()

    }

    /**
     * First tries a plain file delete; on success the MediaStore audio row with the same DATA path
     * is removed, a toast shows and the list reloads. Otherwise the MediaStore id is looked up
     * and, on Android 11 and later, the user is asked to approve the deletion; the outcome arrives
     * in onActivityResult with request code 3300.
     */
    private fun deleteSongFile() {
        val file = if (selectedPath != null) File(selectedPath!!) else null
        FileProvider.getUriForFile(this, "com.garranor.voicechanger.provider", file!!)
        val filePath = file.absolutePath
        if (deleteFile(filePath)) {
            contentResolver.delete(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?",
                arrayOf(filePath)
            )
            val msg = resources.getString(R.string.deleted)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            loadSongs()
        } else {
            try {
                val urisToModify: MutableList<Uri> = ArrayList()
                // getSongIdByPath returns 0 when no row matches, so the uri then ends in id 0.
                val id = getSongIdByPath(file.absolutePath, this)
                val uri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.getContentUri("external"), id
                )
                urisToModify.add(uri)
                // On versions below R this branch ends after building the uri, with no deletion
                // and no reload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) try {
                    val collection: MutableList<Uri> = ArrayList()
                    for (uri1 in urisToModify) {
                        // only request uris the app cannot write to
                        if (checkUriPermission(
                                uri1,
                                Binder.getCallingPid(),
                                Binder.getCallingUid(),
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) collection.add(uri1)
                    }
                    // createDeleteRequest shows a system prompt; 3300 is the request code
                    // onActivityResult matches.
                    val deleteRequest = MediaStore.createDeleteRequest(contentResolver, collection)
                    startIntentSenderForResult(
                        deleteRequest.intentSender, 3300, null, 0, 0, 0
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Takes an absolute path rather than a private file name; it returns false when the file is
     * missing or deletion throws.
     */
    override fun deleteFile(path: String): Boolean {
        try {
            val f = File(path)
            return if (f.exists()) f.delete() else false
        } catch (ignored: Exception) {
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultIntent)
        // Only an approved 3300 request is handled; a cancelled prompt leaves the file and the
        // list as they were.
        if (requestCode == 3300 && resultCode == RESULT_OK) {
            try {
                val file = if (selectedPath != null) File(selectedPath!!) else null
                if (file != null) {
                    this.deleteFile(file.absolutePath)
                } //3300 is for modifying a media file requests
                contentResolver.delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + "=?",
                    arrayOf(file?.absolutePath)
                )
                if (file != null) {
                    this.deleteFile(file.absolutePath)
                }
                val msg = resources.getString(R.string.deleted)
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                loadSongs()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Queries the Files collection by exact DATA path; if several rows match, the last one read
     * wins, and 0 is returned when none match or the cursor is null.
     */
    fun getSongIdByPath(songPath: String, context: Context): Long {
        val contentResolver = context.contentResolver
        val musicUri = MediaStore.Files.getContentUri("external")
        val selection = MediaStore.MediaColumns.DATA + "=?"
        // which column to return
        val projection = arrayOf(MediaStore.MediaColumns._ID)
        // which path to search for
        val selectionArgs = arrayOf(songPath)
        val cursor = contentResolver.query(musicUri, projection, selection, selectionArgs, null)
        var returnValue: Long = 0
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                // The id column is read as a string and parsed to Long.
                returnValue = cursor.getString(idColumn).toLong()
            }
            cursor.close()
        }
        return returnValue
    }

    private fun shareSong(song: AudioItem) {
        try {
            val file = File(song.path)
            // getUriForFile can throw for a path the provider does not cover; the catch below then
            // skips sharing.
            val uri = FileProvider.getUriForFile(this, "com.garranor.voicechanger.provider", file)
            // The chooser starts only for an existing regular file.
            if (file.exists() && file.isFile) {
                val intentShareFile = Intent(Intent.ACTION_SEND)
                intentShareFile.type = "text/plain"
                intentShareFile.type = if (song.path.endsWith(".mp3")) "audio/mp3" else "audio/*"
                intentShareFile.putExtra(
                    Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName
                )
                intentShareFile.putExtra(Intent.EXTRA_STREAM, uri)
                startActivity(
                    Intent.createChooser(intentShareFile, getString(R.string.share_via))
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Closes directly, with no interstitial, unlike the header button and onKeyDown.
        closeScreen()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same interstitial flow as the header back button; returning true consumes the back
            // key.
            InterstitialManager.getOrCreateInstance()!!.showInterstitial(
                this, fromDashboard, true, "CreationActivity",
                {
                    closeScreen()
                }, { }, {
                    closeScreen()
                })
            return true
        }
        return super.onKeyDown(keyCode, event)
    }



    companion object {
        /**
         * Prefixes the BASS initialization failure message.
         */
        private val TAG = CreationActivity::class.java.simpleName
    }
}
