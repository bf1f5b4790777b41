/*
 * Packs the given files into a ZIP archive built wholly in memory and returns its bytes. Each
 * existing file becomes one entry named by its bare file name and is copied through one shared
 * 1024-byte buffer. Missing files are logged and skipped.
 */
package com.weldaza.fma.util

import logging.AppLogger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtils {

    fun zipFiles(files: List<File>): ByteArray {
        val byteOutputStream = ByteArrayOutputStream()
        ZipOutputStream(byteOutputStream).use { zipOut ->
            val buffer = ByteArray(1024)
            files.forEachIndexed { _, file ->
                if (!file.exists()) {
                    AppLogger
                        .tag("FTCAuditLogs")
                        .warn("File does not exist: ${file.absolutePath}")
                    return@forEachIndexed
                }
                try {
                    // Two files with the same name make this throw a ZipException, which the catch
                    // logs and rethrows.
                    zipOut.putNextEntry(ZipEntry(file.name))
                    FileInputStream(file).use { fileIn ->
                        var bytesRead: Int
                        while (fileIn.read(buffer).also { bytesRead = it } > 0) {
                            zipOut.write(buffer, 0, bytesRead)
                        }
                    }
                    zipOut.closeEntry()
                } catch (e: Exception) {
                    AppLogger
                        .tag("FTCAuditLogs")
                        .debug("Error adding file to ZIP: ${e.message}")
                    throw e
                }
            }
        }
        // This is read only after use has closed the stream, because closing writes the archive's
        // central directory.
        return byteOutputStream.toByteArray()
    }
}
