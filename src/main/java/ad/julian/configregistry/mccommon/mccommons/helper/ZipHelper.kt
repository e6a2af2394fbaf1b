package ad.julian.configregistry.mccommon.mccommons.helper

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Only regular files get entries, named relative to folder. Folder itself and empty directories
 * are not written.
 */
fun zipDirectory(folder: File, outputZip: File) {
    // Ensure the output directory of the zip file exists
    outputZip.parentFile?.mkdirs()

    // For example, folder "/data/cfg" has length 9, so 10 is cut and "/data/cfg/a/b.yml" becomes
    // "a/b.yml".
    val basePathLength = folder.absolutePath.length + 1  // +1 to drop the separator after the base path

    ZipOutputStream(FileOutputStream(outputZip)).use { zipOut ->
        folder.listFiles()?.forEach { file ->
            zipFile(basePathLength, zipOut, file)
        }
    }
}

fun unzip(zipFile: File, outputDir: File) {
    ZipInputStream(FileInputStream(zipFile)).use { zipIn ->
        var entry = zipIn.nextEntry
        while (entry != null) {
            // The separator is appended before the prefix check so a sibling such as "out2" cannot
            // pass as inside "out". An entry naming outputDir itself is skipped too.
            val filePath = File(outputDir, entry.name)
            // Entries that would resolve outside of outputDir are skipped
            if (!filePath.canonicalPath.startsWith(outputDir.canonicalPath + File.separator)) {
                zipIn.closeEntry()
                entry = zipIn.nextEntry
                continue
            }
            if (entry.isDirectory) {
                filePath.mkdirs()
            } else {
                // Ensure that parent directories are created
                filePath.parentFile.mkdirs()
                FileOutputStream(filePath).use { fos ->
                    zipIn.copyTo(fos)
                }
            }
            zipIn.closeEntry()
            entry = zipIn.nextEntry
        }
    }
}

private fun zipFile(basePathLength: Int, zipOut: ZipOutputStream, file: File) {
    // Zip entry names always use "/", whatever the host's separator.
    val zipEntryName = file.absolutePath.substring(basePathLength).replace(File.separatorChar, '/')

    if (file.isDirectory) {
        file.listFiles()?.forEach {
            zipFile(basePathLength, zipOut, it)
        }
    } else {
        FileInputStream(file).use { fis ->
            zipOut.putNextEntry(ZipEntry(zipEntryName))
            fis.copyTo(zipOut)
            zipOut.closeEntry()
        }
    }
}
