/*
 * A close-only dialog showing a sale message formatted with a price. The price travels in the
 * fragment's arguments, which survive recreation.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

import com.alvavel.filmapp.R

class SaleDialogFragment : DialogFragment() {

    interface Listener {
        fun onSaleDialogClosed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                    .setMessage(getString(R.string.sale_offer, arguments?.getString(PRICE)))
                    .setNegativeButton(R.string.sale_close) { _, _ -> (activity as Listener).onSaleDialogClosed() }
                    .create()

    companion object {
        private const val PRICE = "price"

        // Use this factory so the price is in the arguments. Closing calls onSaleDialogClosed on
        // the host, which must implement Listener.
        fun newInstance(price: String) = SaleDialogFragment().apply {
            arguments = Bundle().apply { putString(PRICE, price) }
        }
    }
}
