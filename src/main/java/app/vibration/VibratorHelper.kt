/*
 * Vibrates the device for a given number of milliseconds, looking up the Vibrator on the first
 * call and keeping it in the object for later calls.
 */
package app.vibration

import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

object VibratorHelper {

    private var vibrator: Vibrator? = null

    private fun initVibrator(context: Context) {
        // From Android S the vibrator is VibratorManager's default one; older versions use the
        // deprecated VIBRATOR_SERVICE.
        vibrator = if (SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }

    fun vibrate(context: Context, milliseconds: Long) {
        if (vibrator == null) {
            initVibrator(context)
        }
        // Android O and later take a one-shot VibrationEffect at the default amplitude.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator?.vibrate(milliseconds)
        }
    }
}
