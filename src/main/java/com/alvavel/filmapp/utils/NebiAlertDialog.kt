/*
 * A dialog fragment that reads its message and button actions from the hosting activity each time
 * the dialog is built.
 */
package com.alvavel.filmapp.utils

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog

import com.alvavel.filmapp.R

/**
 * A confirm-or-cancel dialog whose message and answers belong to the activity that shows it.
 */
class NebiAlertDialog : DialogFragment() {

    /**
     * A host must supply a message resource and onConfirm; the other two may stay empty.
     */
    interface Listener {
        val dialogMessage: Int

        fun onConfirm()

        fun onCancel() {}

        fun onDismiss() {}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The host activity must implement Listener, or this cast throws.
        val listener = activity as Listener
        return AlertDialog.Builder(requireContext())
                .setMessage(listener.dialogMessage)
                .setPositiveButton(R.string.dialog_confirm) { _, _ -> listener.onConfirm() }
                .setNegativeButton(R.string.dialog_cancel) { _, _ -> listener.onCancel() }
                .create()
    }

    /**
     * A safe cast here, since a dismiss can arrive when no listener activity is attached.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        (activity as? Listener)?.onDismiss()
    }
}
