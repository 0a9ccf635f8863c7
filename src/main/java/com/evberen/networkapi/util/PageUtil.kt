/*
 * Slices lists and maps into fixed-size pages numbered from 1 and answers navigation questions.
 * isPageValid should guard getPageItems, since page 0 gives negative indices.
 */
package com.evberen.networkapi.util

object PageUtil {
    fun <T> List<T>.getPageItems(page: Int, spaces: Int): List<T> {
        val newList = mutableListOf<T>()
        // With 25 items and 10 spaces, page 3 covers indices 20 to 24. A page past the end gives
        // an empty list.
        for (i in (page - 1) * spaces ..< ((page - 1) * spaces + spaces).coerceAtMost(this.size)) {
            newList.add(this[i])
        }
        return newList
    }

    fun List<*>.isPageValid(page: Int, spaces: Int): Boolean {
        if (page <= 0) return false
        // Checks that the page's first index exists. For 25 items and 10 spaces, page 3 tests 25 >
        // 20.
        return this.size > (page * spaces) - spaces
    }

    fun isMuchHigher(list: List<*>, page: Int, spaces: Int): Boolean {
        // With 100 items and 10 spaces, this holds up to page 6.
        return page + 4 <= list.size / spaces
    }

    fun isMuchLower(page: Int): Boolean {
        return page > 4
    }

    fun getLastPage(list: List<*>, spaces: Int): Int {
        // Rounds up, so a part-filled last page counts: 25 items with 10 spaces give 3.
        return (list.size + spaces - 1) / spaces
    }

    fun <K, V> Map<K, V>.getPageItems(page: Int, spaces: Int): Map<K, V> {
        val newMap = mutableMapOf<K, V>()

        val startIndex = (page - 1) * spaces
        val endIndex = (startIndex + spaces).coerceAtMost(this.size)

        var currentIndex = 0
        for ((key, value) in this) {
            // Keeps entries by their position in the map's iteration order.
            if (currentIndex in startIndex ..< endIndex) newMap[key] = value
            currentIndex++
        }

        return newMap
    }


    fun Map<*, *>.isPageValid(page: Int, spaces: Int): Boolean {
        if (page <= 0) return false
        return this.size > (page * spaces) - spaces
    }


}
