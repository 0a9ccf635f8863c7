/*
 * Callback that receives each pub/sub message together with its channel name.
 */
package com.evberen.networkapi.redis

interface MessageListener {
    fun onMessageReceived(channel: String, message: String): Unit
}
