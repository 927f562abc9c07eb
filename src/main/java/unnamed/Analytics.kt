/*
 * Sends named events and user properties to Firebase Analytics, getting the Context from Koin, so
 * Koin must be started first.
 */
package unnamed

import com.google.firebase.analytics.FirebaseAnalytics

import org.koin.core.KoinComponent
import org.koin.core.get

import java.util.Locale

/** The Kotlin screens' events, handed on to the analytics service. */
object Analytics : KoinComponent {

    enum class Event { SELECT_PHOTO_REGULAR, SELECT_PHOTO_INTENT_FILTER }

    enum class Key { CHOSEN_URI }

    /**
     * Locale.US keeps the lower-cased name the same on every device, e.g. select_photo_regular.
     */
    fun logEvent(event: Event) = FirebaseAnalytics.getInstance(get()).logEvent(event.name.toLowerCase(Locale.US), null)

    fun setKey(key: Key, value: Any?) = FirebaseAnalytics.getInstance(get()).setUserProperty(key.name.toLowerCase(Locale.US), value?.toString())
}
