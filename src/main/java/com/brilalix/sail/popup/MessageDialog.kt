package com.brilalix.sail.popup

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A message with a title and one button. onConfirm runs when the button is pressed, onCancel when
 * the dialog is cancelled (back key or a touch outside). The texts are kept in the arguments, so
 * the dialog restored after a rotation or a process restart shows them again; the two actions
 * can't be kept, and do nothing in a restored dialog.
 */
class MessageDialog(
    title: String? = null,
    message: String? = null,
    buttonText: String? = null,
    private val onConfirm: () -> Unit = {},
    private val onCancel: () -> Unit = {}
) : DialogFragment() {

    init {
        arguments = bundleOf("title" to title, "message" to message, "buttonText" to buttonText)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString("title"))
            .setMessage(requireArguments().getString("message"))
            .setPositiveButton(requireArguments().getString("buttonText")) { _, _ -> onConfirm() }
            .create()

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel()
    }

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, MessageDialog::class.java.name)
    }
}
