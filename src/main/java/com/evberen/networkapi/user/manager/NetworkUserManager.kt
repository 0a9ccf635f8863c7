/*
 * Caches network users in memory by UUID, with an uppercase-name index, and falls back to a
 * MongoDB collection for users not in the cache. Colon-delimited messages log users in, change
 * single fields of cached users, or evict listed users. Any change to cache membership or names
 * must be followed by rebuildUserByUsernameIndex so name lookups stay consistent. Online status
 * comes from a Redis hash on localhost, over a new connection per call.
 */
package com.evberen.networkapi.user.manager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evberen.networkapi.NetworkAPI
import com.evberen.networkapi.user.NetworkUser
import com.evberen.networkapi.user.UserSettingsFlag
import com.mongodb.client.model.Filters
import org.bson.conversions.Bson
import redis.clients.jedis.Jedis
import java.lang.reflect.Modifier
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.CompletableFuture

class NetworkUserManager(private val plugin: NetworkAPI) {
    companion object {
        /**
         * Set by initialize; reading it before that throws UninitializedPropertyAccessException.
         */
        lateinit var instance: NetworkUserManager

        fun initialize(plugin: NetworkAPI): NetworkUserManager {
            instance = NetworkUserManager(plugin)
            return instance
        }
    }

    var users: MutableMap<UUID, NetworkUser> = HashMap()

    /**
     * A derived snapshot that rebuildUserByUsernameIndex replaces whole, so direct writes to users
     * leave it stale until that runs.
     */
    private var usersByName: Map<String, UUID> = HashMap()

    /**
     * Skips transient and volatile fields when converting database documents to NetworkUser.
     */
    private val gson: Gson = GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .enableComplexMapKeySerialization()
        .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.VOLATILE)
        .create()
    init {
        users = HashMap()
        rebuildUserByUsernameIndex()
    }

    fun rebuildUserByUsernameIndex() {
        // Keys are uppercased, which makes name lookups case-insensitive; if two cached users
        // share a name ignoring case, associate keeps the later entry.
        this.usersByName = this.users.entries.associate { Pair(it.value.name.uppercase(), it.key) }
    }

    fun isRegistered(uniqueId: UUID): Boolean {
        // A cache hit skips the query; otherwise any document whose _id equals the UUID string
        // counts.
        return isInSession(uniqueId) || plugin.database.networkUsers
            .find(Filters.eq("_id", uniqueId.toString()))
            .iterator().hasNext()
    }

    fun isRegistered(username: String): Boolean {
        // The database fallback matches the name exactly as given, not uppercased.
        return if (isInSession(username.uppercase())) true
        else CompletableFuture.supplyAsync {
            plugin.database.networkUsers.find(Filters.eq("name", username)).iterator().hasNext()
        }.join()
    }

    fun isInSession(uniqueId: UUID): Boolean = users.containsKey(uniqueId)

    fun isInSession(username: String): Boolean = usersByName.containsKey(username.uppercase())

    fun isOnline(username: String): Boolean {
        val jedis = Jedis("localhost", 6379)
        try {
            // Checks usernames as hash fields, while the UUID overload searches the hash values.
            return jedis.hexists("online-players", username)
        } finally {
            jedis.close()
        }
    }

    fun isOnline(uuid: UUID): Boolean {
        val jedis = Jedis("localhost", 6379)
        try {
            // Fetches every value of the hash and scans them, so cost grows with the number of
            // online players.
            return jedis.hvals("online-players").contains(uuid.toString())
        } finally {
            jedis.close()
        }

    }

    fun getUser(uniqueId: UUID): NetworkUser? {
        return when {
            isInSession(uniqueId) -> users[uniqueId]
            // A user read from the database here is returned but not put into the cache.
            isRegistered(uniqueId) -> getUserFromDatabase(uniqueId)
            else -> null
        }
    }

    fun getUser(username: String): NetworkUser? {
        return when {
            // Resolves the name to a UUID through the index, then reads the cached user.
            isInSession(username) -> usersByName[username.uppercase()]?.let { users[it] }
            isRegistered(username) -> getUserFromDatabase(username)
            else -> null
        }
    }

    private fun getUserFromDatabase(uuid: UUID): NetworkUser? {
        val filter: Bson = Filters.eq("_id", uuid.toString())
        val document = plugin.database.networkUsers.find(filter).firstOrNull()
        if (document == null) println("document is null!")
        // Round-trips the document through JSON to map it onto NetworkUser.
        val json = gson.toJson(document)
        val user = gson.fromJson(json, NetworkUser::class.java)

        return user
    }

    private fun getUserFromDatabase(name: String): NetworkUser? {
        val filter = Filters.eq("name", name)

        val document = plugin.database.networkUsers.find(filter).firstOrNull()
        // A missing document gives null JSON, and Gson returns null for it.
        val json = document?.toJson()
        val user = gson.fromJson(json, NetworkUser::class.java)

        return user
    }

    fun removeInactiveUsers(message: String) {
        try {
            // Expects colon-separated UUIDs; empty segments are dropped, so "a:b:" yields two
            // entries.
            val usersToRemove = message.split(":").filter { it.isNotEmpty() }
            if (usersToRemove.isEmpty()) return plugin.logger.info("User saver: There is no inactive users to remove.")
            plugin.logger.info(
                "User saver: Removing ${usersToRemove.size} ${if (usersToRemove.size == 1) "user" else "users"}."
            )
            // Removing a UUID that is not cached does nothing.
            usersToRemove.forEach { users.remove(UUID.fromString(it)) }
            rebuildUserByUsernameIndex()
        } catch (exception: Exception) {
            plugin.logger.info("Error while trying to remove inactive users: ${exception.printStackTrace()}")
        }
    }

    // Message format: "<uuid>:<field>:<value>[:...]"
    fun updateUser(message: String) {
        try {
            val parts = message.split(":")
            if (parts.size < 3) {
                plugin.logger.info("Error while trying to update the user: Incorrect string size!")
                return
            }
            val uniqueId = UUID.fromString(parts[0])
            // Unknown field names and users missing from the cache are ignored, since every write
            // goes through the nullable lookup.
            when (parts[1]) {
                "currentServer" -> users[uniqueId]?.currentServer = parts[2]
                // An IPv6 address holds colons, so the parts are rejoined without the ending one.
                "lastIp" -> users[uniqueId]?.lastIp = parts.drop(2).joinToString(":").removeSuffix(":")
                "name" -> {
                    users[uniqueId]?.name = parts[2]
                    rebuildUserByUsernameIndex()
                }
                "color" -> {
                    users[uniqueId]?.solidColor = parts[2]
                    // Gradients carry their own colons, e.g. "<uuid>:color:gradient:#f00:#0f0"
                    // stores "gradient:#f00:#0f0"; a fifth part is appended only if present.
                    if (parts[2].contains("gradient")) {
                        users[uniqueId]?.solidColor = (
                            parts[2] +
                                ":${parts[3]}" +
                                if (parts.size > 4) ":${parts[4]}" else ""
                        )
                    }
                }
                "islandId" -> users[uniqueId]?.islandId = parts[2].toInt()

                "solidColor" -> users[uniqueId]?.isSolidColor = parts[2].toBoolean()
                "settings" -> users[uniqueId]?.userSettings?.put(UserSettingsFlag.valueOf(parts[2]), parts[3].toBoolean())
                "nameChar" -> users[uniqueId]?.nameChar?.set(parts[2].toInt(), parts[3])
                "lastCache" -> users[uniqueId]?.lastCache = System.currentTimeMillis()
            }
        } catch (exception: Exception) {
            plugin.logger.info("Error while trying to update the user: ${exception.printStackTrace()}")
        }
    }

    fun loginUser(message: String) {
        try {
            val uniqueId = UUID.fromString(message)
            // getUser prefers the cached copy and otherwise loads from the database; an
            // unregistered UUID returns early without logging.
            users[uniqueId] = getUser(uniqueId) ?: return
            plugin.logger.info("Logged in ${getUser(uniqueId)?.name} correctly!")
            plugin.logger.info(users.size.toString())

            // Needed so the newly cached user is found by name.
            rebuildUserByUsernameIndex()

        } catch (exception: Exception) {
            plugin.logger.info("Error while trying to login the user: ${exception.printStackTrace()}")
        }
    }
}
