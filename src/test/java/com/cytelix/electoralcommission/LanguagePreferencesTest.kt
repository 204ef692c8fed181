package com.cytelix.electoralcommission

import org.robolectric.RuntimeEnvironment
import com.cytelix.electoralcommission.language.LanguagePreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguagePreferencesTest {
    @Test
    fun savedLanguageIsAppliedToTheContext() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = LanguagePreferences(context)
        assertEquals("", prefs.getLanguage())
        prefs.saveLanguage("sw")
        prefs.setLocale(context)
        assertEquals("sw", context.resources.configuration.locales[0].language)
    }
}
