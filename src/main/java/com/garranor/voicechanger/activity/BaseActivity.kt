/*
 * Shared base for the app's activities: onCreate loads fonts and theme colors and builds a
 * progress dialog that cannot be cancelled, every context is wrapped in the saved locale, and the
 * back action is replaced by an exit confirmation dialog. Subclasses can read the public typefaces
 * and presetHolder only after super.onCreate has run. The exit dialog loads a native ad into
 * itself and destroys that ad when the user leaves.
 */
package com.garranor.voicechanger.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.audio.PresetHolder

import com.garranor.voicechanger.R

import helpers.AdConfig
import helpers.LocaleHelper

import ads.NativeAdHelper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built once per activity in initProgressDialog; being lateinit, any access before onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var progressDialog: Dialog
    private var regularTypeface: Typeface? = null
    var lightTypeface: Typeface? = null
    var boldTypeface: Typeface? = null
    var satisfyTypeface: Typeface? = null
    private var italicTypeface: Typeface? = null
    var obliqueTypeface: Typeface? = null
    private var textColor: Int = 0
    private var accentColor: Int = 0
    private var windowBackgroundColor: Int = 0
    /**
     * Assigned from PresetHolder.getInstance() in onCreate, so subclasses must not read it before
     * calling super.onCreate.
     */
    lateinit var presetHolder: PresetHolder
    private fun initProgressDialog() {
        progressDialog = Dialog(this)
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog.setContentView(R.layout.item_progress_bar)
        val tv_message = progressDialog.findViewById<TextView>(R.id.tv_message)
        tv_message.typeface = lightTypeface
        // isBackKey consumes back presses, so together with setCancelable(false) only code can
        // close this dialog.
        progressDialog.setCancelable(false)
        progressDialog.setOnKeyListener { di: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            isBackKey(di, keyCode, event) }
    }

    /**
     * Builds a bottom-aligned confirmation with a transparent window background; Yes closes the
     * whole task stack, while No only dismisses the dialog.
     */
    private fun showExitDialog() {
        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)

        val window: Window? = dialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = window.attributes

        this.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        wlp.gravity = Gravity.BOTTOM
        window.attributes = wlp

        dialog.setContentView(R.layout.dialog)
        val back = dialog.findViewById<TextView>(R.id.textViewNegative)
        val ok = dialog.findViewById<TextView>(R.id.textViewPositive)
        val title = dialog.findViewById<TextView>(R.id.textViewTitle)
        title.text = getString(R.string.are_you_sure_you_want_to_exit)
        ok.text = getString(R.string.yes)
        back.text = getString(R.string.no)

        val adMobView = dialog.findViewById<FrameLayout>(R.id.adMobView)
        // The native ad is requested under the screen label "Exit" only when the remote flag
        // allows dialog ads; otherwise adMobView stays empty.
        if (AdConfig.isDialogAdShow()) {
            NativeAdHelper.getInstance()?.loadNativeAd(this, adMobView, "Exit") {}
        }


        // Staying in the app resets the ad helper's screen name before the dialog closes.
        back.setOnClickListener {
            NativeAdHelper.getInstance()?.resetScreenName()
            dialog.dismiss()
        }
        ok.setOnClickListener {
            dialog.dismiss()
            // The native ad is destroyed before finishAffinity finishes this activity and every
            // activity below it in the same task.
            NativeAdHelper.getInstance()?.destroy()
            finishAffinity()
        }
        dialog.show()
    }

    /**
     * Returns the raw data of a theme attribute, following references; it yields 0 when the
     * attribute does not resolve or resolution throws, so callers cannot tell a missing attribute
     * from a real value of 0.
     */
    @SuppressLint("ResourceType")
    fun resolveThemeAttribute(attr: Int): Int {
        var color = 0
        try {
            val outValue = TypedValue()
            if (theme.resolveAttribute(attr, outValue, true)) {
                color = outValue.data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return color
    }

    fun showShortToastById(resourceId: Int) {
        showShortToast(getString(resourceId))
    }

    /**
     * Shows the text centered on screen rather than at the default toast position; the long
     * variant differs only in duration.
     */
    fun showShortToast(stringRes: String) {
        val toast = Toast.makeText(this@BaseActivity, stringRes, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun showLongToastById(resourceId: Int) {
        showLongToast(getString(resourceId))
    }

    fun showLongToast(stringRes: String) {
        val toast = Toast.makeText(this@BaseActivity, stringRes, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * Wraps the base context before super receives it, so this activity's resources load in the
     * saved locale from the start.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    companion object {
        private val tag = BaseActivity::class.java.simpleName
        /**
         * Returning true marks a back key event as handled; every other key passes on to the
         * dialog.
         */
        private fun isBackKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    /**
     * Every back press opens the exit dialog instead of finishing the activity.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        regularTypeface = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        lightTypeface = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf")
        boldTypeface = Typeface.createFromAsset(assets, "fonts/Roboto-Bold.ttf")
        italicTypeface = Typeface.createFromAsset(assets, "fonts/Roboto-Italic.ttf")
        satisfyTypeface = Typeface.createFromAsset(assets, "fonts/Satisfy-Regular.ttf")
        obliqueTypeface = Typeface.createFromAsset(assets, "fonts/Avenir-Oblique.ttf")
        // Must run after the typefaces are loaded, because initProgressDialog reads lightTypeface
        // for the message text.
        initProgressDialog()
        textColor = resolveThemeAttribute(android.R.attr.textColor)
        accentColor = resolveThemeAttribute(R.attr.colorAccent)
        presetHolder = PresetHolder.getInstance()
        windowBackgroundColor = resolveThemeAttribute(android.R.attr.windowBackground)


    }

    override fun onResume() {
        try {
            // The saved locale is reapplied only when a language was stored; any exception is
            // swallowed, so resume always reaches super.onResume.
            if (LocaleHelper.getSavedLanguage(this) != null) {
                LocaleHelper.applyLocale(this)
            }
        } catch (e: Exception) {
            e.message
        }

        super.onResume()

    }

}
