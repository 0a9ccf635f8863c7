package com.evberen.networkapi.serializer

import java.io.File

/**
 * Whole-file text reads and writes for Persist. A failure is printed and swallowed: readCatch then
 * gives null.
 */
object DiscUtil {
    fun writeCatch(file: File, content: String) {
        try {
            file.writeText(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun readCatch(file: File): String? {
        return try {
            file.readText()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
