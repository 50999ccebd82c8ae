/*
 * Copies a raw resource into a file only if that file is missing, and returns the file either way,
 * so later calls reuse the first copy.
 */
package sk.lorvolor.posservice.utils

import android.content.Context
import androidx.annotation.RawRes
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object FileUtils {
    fun copyRawFileIfDoesNotExist(
        context: Context,
        @RawRes fileId: Int,
        directoryPath: String,
        fileName: String
    ): File {
        val directory = File(directoryPath)
        if (!directory.exists()) {
            // mkdir creates only the last directory, so its parent must already exist.
            directory.mkdir()
        }

        // Plain concatenation, so directoryPath must end with a separator: "/data/app/" plus
        // "a.db" gives "/data/app/a.db".
        val filePath = "$directoryPath$fileName"
        val file = File(filePath)
        if (file.exists()) {
            return file
        }

        file.createNewFile()
        val inputStream: InputStream = context.resources.openRawResource(fileId)
        val outputStream = FileOutputStream(file)

        try {
            val buffer = ByteArray(1024)
            var bytesRead = inputStream.read(buffer)
            // read returns -1 at end of stream, which ends the loop.
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }
        } catch (e: Exception) {
            // Deletes the partial file so a later call does not return it as already copied.
            file.delete()
            throw e
        } finally {
            inputStream.close()
            outputStream.close()
        }

        return file
    }
}
