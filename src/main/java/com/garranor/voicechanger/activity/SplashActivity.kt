package com.garranor.voicechanger.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.welnovo.intro.ActivityAppIntro
import com.welnovo.language.ActivityLanguage

/**
 * The launcher: no layout, it opens the first step the user has not done yet and finishes.
 * ActivityLanguage stores "langDone" and ActivityAppIntro "introDone" in the "VoiceChanger"
 * preferences.
 */
class SplashActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("VoiceChanger", MODE_PRIVATE)
        val next = when {
            !prefs.getBoolean("langDone", false) -> ActivityLanguage::class.java
            !prefs.getBoolean("introDone", false) -> ActivityAppIntro::class.java
            else -> MainActivity::class.java
        }
        startActivity(Intent(this, next))
        finish()
    }
}
