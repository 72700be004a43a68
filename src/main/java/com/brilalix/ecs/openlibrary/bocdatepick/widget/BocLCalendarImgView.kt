package com.brilalix.ecs.openlibrary.bocdatepick.widget

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import java.util.Calendar
import java.util.Locale

/**
 * The calendar icon beside a date field: showDatePicker opens a date picker on the field's
 * current date (yyyy-MM-dd; today when it holds none) and hands back the picked date in the same
 * form.
 */
class BocLCalendarImgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    fun showDatePicker(current: String?, fragmentManager: FragmentManager, onPicked: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val parts = current?.split("-", "/")?.mapNotNull { it.trim().toIntOrNull() }
        if (parts != null && parts.size == 3) {
            calendar.set(parts[0], parts[1] - 1, parts[2])
        }
        DatePickerDialog(context, { _, year, month, day ->
            onPicked(String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
