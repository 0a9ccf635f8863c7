/*
 * Subscribes one listener to each channel in the array, in order, through the given handler.
 */
package com.evberen.networkapi.util

import com.evberen.networkapi.redis.MessageListener
import com.evberen.networkapi.redis.RedisMessageHandler

object Redis {

fun subscribeToChannels(listener: MessageListener, redisHandler: RedisMessageHandler, channels: Array<String>) {
    for (channel: String in channels) {
        redisHandler.subscribeToChannel(channel, listener)
    }
}
}
