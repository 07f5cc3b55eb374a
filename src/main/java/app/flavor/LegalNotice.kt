package app.flavor

import android.os.Environment
import java.io.File

/**
 * Where the downloaded legal-notice PDF is written: the downloads folder of the external storage,
 * the folder that res/xml/file_paths.xml shares through the FileProvider.
 */
object LegalNotice {
    /**
     * The folders are created on every call if they are missing; the result of mkdirs is not
     * checked. The folder must stay the one named in file_paths.xml, or the FileProvider cannot
     * share the file.
     */
    fun directory(): File =
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }

    /**
     * This is a fixed name, so each download goes to the same path.
     */
    fun fileName(): String = "legalnotice.pdf"
}
