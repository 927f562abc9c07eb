/*
 * Click listeners that open a web page whose address is held in a string resource, one subclass
 * per About page. The text listeners are aliases of the icon ones.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import com.alvavel.filmapp.R

/** Opens one About page; a page's icon and its text share one listener. */
open class PageListener(private val context: Context, private val page: Int) : View.OnClickListener {

    /**
     * The resource is read at click time and opened with a view intent, so any app that handles
     * the address can show it.
     */
    override fun onClick(view: View) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(page))))
}

class PrivacyIconListener(context: Context) : PageListener(context, R.string.about_privacy_url)

class TermsIconListener(context: Context) : PageListener(context, R.string.about_terms_url)

class InstagramIconListener(context: Context) : PageListener(context, R.string.about_instagram_url)

typealias PrivacyTextListener = PrivacyIconListener

typealias TermsTextListener = TermsIconListener

typealias InstagramTextListener = InstagramIconListener
