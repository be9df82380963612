package helpers

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the language chosen in the language picker and applies it to a context's resources.
 */
class LocaleHelper {
    companion object {
        private const val PREFS = "VoiceChanger"
        private const val KEY = "language"

        fun saveLanguage(context: Context, code: String) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, code).apply()
        }

        /** The saved language code, "en" when none is saved. */
        fun getSavedLanguage(context: Context): String =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null) ?: "en"

        /**
         * Sets the saved language on the given context's resources and returns a context built on
         * that configuration.
         */
        @Suppress("DEPRECATION")
        fun applyLocale(context: Context): Context {
            val locale = Locale(getSavedLanguage(context))
            Locale.setDefault(locale)
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            return context.createConfigurationContext(configuration)
        }
    }
}
