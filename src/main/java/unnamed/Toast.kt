/*
 * Adds a short toast call to any Context.
 */
package unnamed

import android.content.Context
import android.widget.Toast

fun Context.toast(text: CharSequence) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
