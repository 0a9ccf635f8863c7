/*
 * Adapts Jedis pub/sub callbacks to a MessageListener, passing on only messages whose channel and
 * text are both non-null.
 */
package com.evberen.networkapi.redis

import redis.clients.jedis.JedisPubSub

class CustomJedisPubSub(private val messageListener: MessageListener): JedisPubSub() {
    override fun onMessage(channel: String?, message: String?) {
        if (channel != null && message != null) {
            messageListener.onMessageReceived(channel, message)
        }
    }
}
