/*
 * Offers two actions in one dialog. Each action closes the dialog and then runs the callback the
 * caller gave for it.
 */
package app.popularize.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import app.R

/**
 * The invite's share choices: copy the link, or save the poster to the album.
 */
class PopularizeShareDialog(
    context: Context,
    private val onCopyLink: () -> Unit,
    private val onSavePoster: () -> Unit
) : Dialog(context) {

    /**
     * Sets up the views in onCreate, so the listeners exist once the dialog is first shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_popularize_share)
        findViewById<View>(R.id.tv_copy_link).setOnClickListener {
            // Dismisses before the callback, so the callback runs with this dialog already closed.
            dismiss()
            onCopyLink()
        }
        findViewById<View>(R.id.tv_save_poster).setOnClickListener {
            dismiss()
            onSavePoster()
        }
    }
}
