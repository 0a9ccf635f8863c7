/*
 * Records online players in Redis, opening a new Jedis connection for each call and closing it
 * afterwards. The "online-players" hash maps each name to a UUID string. A name lookup checks the
 * hash key, while a UUID lookup reads all values. Going offline removes only the hash entry, so
 * the UUID stays in the "session-players" set. Extension functions on Player, String and UUID
 * forward to these calls.
 */
package com.evberen.networkapi.user

import org.bukkit.entity.Player
import redis.clients.jedis.Jedis
import java.util.UUID

/*
* Tracks which users are online, stored in Redis
*
* */

object UserOnlineSession {
    fun isUserOnline(username: String): Boolean {
        Jedis("localhost", 6379).use { jedis ->
            return jedis.hexists("online-players", username)
        }
    }

    fun isUserOnline(uuid: UUID): Boolean {
        Jedis("localhost", 6379).use { jedis ->
            return jedis.hvals("online-players").contains(uuid.toString())
        }
    }

    fun setUserOnline(username: String, uniqueId: UUID) {
        Jedis("localhost", 6379).use { jedis ->
            jedis.hset("online-players", username, uniqueId.toString())
            jedis.sadd("session-players", uniqueId.toString())
        }
    }

    fun setUserOffline(username: String) {
        Jedis("localhost", 6379).use { jedis ->
            jedis.hdel("online-players", username)
        }
    }

    fun Player.setOnline() {
        UserOnlineSession.setUserOnline(this.name, this.uniqueId)
    }

    fun Player.setOffline() {
        UserOnlineSession.setUserOffline(this.name)
    }

    fun String.isOnline(): Boolean {
        return UserOnlineSession.isUserOnline(this)
    }

    fun UUID.isOnline(): Boolean {
        return UserOnlineSession.isUserOnline(this)
    }

}
