package app.flavor

import android.os.Environment
import java.io.File

/**
 * Where the downloaded legal-notice PDF is written.
 */
object LegalNotice {
    fun directory(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    fun fileName(): String = "legalnotice.pdf"
}
