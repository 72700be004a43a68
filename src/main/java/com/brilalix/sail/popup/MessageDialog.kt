package com.brilalix.sail.popup

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A message with a title and one button. onConfirm runs when the button is pressed, onCancel when
 * the dialog is cancelled (back key or a touch outside).
 */
class MessageDialog(
    private val title: String?,
    private val message: String?,
    private val buttonText: String?,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText) { _, _ -> onConfirm() }
            .create()

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel()
    }

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, MessageDialog::class.java.name)
    }
}
