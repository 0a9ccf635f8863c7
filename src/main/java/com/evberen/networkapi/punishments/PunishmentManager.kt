/*
 * Issues, stores and looks up bans, temporary bans, kicks and mutes for players across the
 * network. Bans, kicks and mutes are sent as Redis messages through plugin.redisHandler to
 * disconnect or mute the target, and bans are also upserted into their own database collection off
 * the caller's thread. The issuing player then gets a translated confirmation message. Lookups run
 * their query on a CompletableFuture but join it, so callers block until the database answers.
 * Active mutes are also cached in the mutes map, which initialize fills from the database through
 * setup and loadMutes, and which mute updates.
 */
package com.evberen.networkapi.punishments

import com.evberen.networkapi.NetworkAPI
import com.evberen.networkapi.user.NetworkUser
import com.evberen.networkapi.util.Utils
import com.evberen.networkapi.util.sendColoured
import com.mongodb.client.model.Filters
import com.mongodb.client.model.UpdateOneModel
import com.mongodb.client.model.UpdateOptions
import org.bson.Document
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

@Suppress("DuplicatedCode")
class PunishmentManager(private val plugin: NetworkAPI) {

    companion object {
        /**
         * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: PunishmentManager

        /**
         * Returns before loadMutes finishes, so the mute cache may still be filling when callers
         * first use the instance.
         */
        fun initialize(plugin: NetworkAPI): PunishmentManager {
            instance = PunishmentManager(plugin)
            instance.setup()

            return instance
        }
    }

    /**
     * Local cache of active mutes keyed by the muted player's UUID, filled by loadMutes and mute on
     * other threads while commands read it.
     */
    var mutes: MutableMap<UUID, Mute> = ConcurrentHashMap()

    private fun setup() {
        // Replaces the map with an empty one before loading, so the cache holds only what
        // loadMutes finds.
        mutes = ConcurrentHashMap()
        loadMutes()
    }

    fun ban(
        player: Player,
        uniqueId: UUID,
        cause: String
    ) {
        val ban: Ban = Ban(player.name, uniqueId, cause)

        // The save and the Redis message below each run asynchronously, so neither is ordered
        // before the other.
        saveBanInDatabase(ban)

        val target = Bukkit.getOfflinePlayer(uniqueId)

        CompletableFuture.supplyAsync {
            // An empty cause is sent as the key no.reason, while the issuer's message below
            // translates that key for the issuer.
            plugin.redisHandler.disconnectBanPlayer(player.name, uniqueId.toString(), cause.ifEmpty { "no.reason" })
        }

        player.sendColoured(Utils.networkTranslation("banned.player", player, target.name.toString(), cause.ifEmpty { Utils.networkTranslation("no.reason", player) }))
    }

    fun tempBan(
        player: Player,
        uniqueId: UUID,
        cause: String,
        duration: Long
    ) {
        val banningUser = player.name

        val tempBan: TempBan = TempBan(banningUser, uniqueId, cause, duration)

        val target = Bukkit.getOfflinePlayer(uniqueId)

        CompletableFuture.supplyAsync {
            // The ban's own start time is sent, so the receiving side can work out the same end
            // time as the database record.
            plugin.redisHandler.disconnectTempBanPlayer(player.name, uniqueId.toString(), duration.toString(), tempBan.time.toString(), cause.ifEmpty { "no.reason" })
        }

        saveBanInDatabase(tempBan)

        // The end date is start plus duration, e.g. time 1_000_000 and duration 3_600_000 give
        // 4_600_000 ms, one hour later.
        player.sendColoured(Utils.networkTranslation("temp.banned.player", player, target.name.toString(), Utils.toDate(tempBan.time + duration), cause.ifEmpty { Utils.networkTranslation("no.reason", player) }))
    }

    /**
     * The Gson JSON becomes the $set body of an upsert keyed by _id equal to the UUID string, so
     * banning the same player again updates one document instead of adding another.
     */
    private fun saveBanInDatabase(ban: Ban) {
        CompletableFuture.supplyAsync {
            val jsonElement = plugin.database.gson.toJson(ban)
            val document = Document.parse(jsonElement)

            val filter = Document("_id", ban.uniqueId.toString())
            val updateOptions = UpdateOptions().upsert(true)
            val updateModel = UpdateOneModel<Document>(filter, Document("\$set", document), updateOptions)

            plugin.database.bans.bulkWrite(listOf(updateModel))
        }
    }

    /**
     * Chosen over the Ban overload by the argument's static type, and writes to the tempBans
     * collection instead.
     */
    private fun saveBanInDatabase(tempBan: TempBan) {
        CompletableFuture.supplyAsync {
            val jsonElement = plugin.database.gson.toJson(tempBan)
            val document = Document.parse(jsonElement)

            val filter = Document("_id", tempBan.uniqueId.toString())
            val updateOptions = UpdateOptions().upsert(true)
            val updateModel = UpdateOneModel<Document>(filter, Document("\$set", document), updateOptions)

            plugin.database.tempBans.bulkWrite(listOf(updateModel))
        }
    }

    fun unBan(ban: Ban) {
        CompletableFuture.supplyAsync {
            // Matches the uniqueId field that Gson writes from the record; the delete runs
            // asynchronously and its result is not awaited.
            plugin.database.bans.deleteOne(Filters.eq("uniqueId", ban.uniqueId.toString()))
        }
    }

    fun unBan(tempBan: TempBan) {
        CompletableFuture.supplyAsync {
            plugin.database.tempBans.deleteOne(Filters.eq("uniqueId", tempBan.uniqueId.toString()))
        }
    }

    /**
     * Blocks the calling thread until the query answers; true when any matching document exists.
     */
    fun isPermBanned(uniqueId: UUID): Boolean {
        return CompletableFuture.supplyAsync {
            plugin.database.bans.find(Filters.eq("uniqueId", uniqueId.toString())).iterator().hasNext()
        }.join()
    }

    fun isTempBanned(uniqueId: UUID): Boolean {
        // Only checks that a document exists; the stored time and duration are not compared here.
        return CompletableFuture.supplyAsync {
            plugin.database.tempBans.find(Filters.eq("uniqueId", uniqueId.toString())).iterator().hasNext()
        }.join()
    }

    fun kickPlayer(
        player: Player,
        uniqueId: UUID,
        cause: String,
    ) {
        val target = Bukkit.getOfflinePlayer(uniqueId)

        // Sent on the calling thread, and nothing is written to the database for a kick.
        plugin.redisHandler.disconnectKickPlayer(player.name, uniqueId.toString(), cause.ifEmpty { "no.reason" })

        player.sendColoured(Utils.networkTranslation("kicked.player", player, target.name.toString(), cause.ifEmpty { Utils.networkTranslation("no.reason", player) }))
    }

    fun getPermBan(uniqueId: UUID): Ban? {
        return CompletableFuture.supplyAsync {
            // Converts the first matching document back through Gson; null when none matches.
            plugin.database.bans.find(Filters.eq("uniqueId", uniqueId.toString())).firstOrNull()?.let {
                plugin.database.gson.fromJson(it.toJson(), Ban::class.java)
            }
        }.join()
    }

    fun getTermBan(uniqueId: UUID): TempBan? {
        return CompletableFuture.supplyAsync {
            plugin.database.tempBans.find(Filters.eq("uniqueId", uniqueId.toString())).firstOrNull()?.let {
                plugin.database.gson.fromJson(it.toJson(), TempBan::class.java)
            }
        }.join()
    }

    fun mute(user: NetworkUser, uniqueId: UUID, cause: String, duration: Long) {
        CompletableFuture.supplyAsync {
            // The start time sent to Redis is read separately from the Mute's own time below, so
            // the two can differ by a few milliseconds.
            plugin.redisHandler.mutePlayer(user.name, uniqueId.toString(), duration.toString(), System.currentTimeMillis().toString(), cause)

            mutes[uniqueId] = Mute(user.name, uniqueId, cause, duration)
        }
    }

    fun unMute(uniqueId: UUID) {
        CompletableFuture.supplyAsync {
            plugin.redisHandler.unMutePlayer(uniqueId.toString())
        }
    }

    fun isMuted(uniqueId: UUID): Boolean {
        return CompletableFuture.supplyAsync {
            // Queries the database, not the mutes cache.
            plugin.database.mutes.find(Filters.eq("uniqueId", uniqueId.toString())).iterator().hasNext()
        }.join()
    }

    /**
     * The cached mute, else the one stored in the database, such as a mute given on another server.
     */
    fun getMute(uniqueId: UUID): Mute? {
        // A cache hit returns at once; a miss blocks on the database query.
        return mutes[uniqueId] ?: CompletableFuture.supplyAsync {
            plugin.database.mutes.find(Filters.eq("uniqueId", uniqueId.toString())).firstOrNull()?.let {
                plugin.database.gson.fromJson(it.toJson(), Mute::class.java)
            }
        }.join()
    }

    /**
     * E.g. time 10_000 and duration 5_000 expire once the clock passes 15_000; at exactly 15_000
     * the mute still holds.
     */
    fun shouldUnMute(mute: Mute): Boolean {
        return mute.time + mute.duration < System.currentTimeMillis()
    }

    private fun loadMutes() {
        CompletableFuture.supplyAsync {
            // Walks the whole mutes collection on a pool thread.
            plugin.database.mutes.find().forEach {
                    document -> val mute = plugin.database.gson.fromJson(document.toJson(), Mute::class.java)

                // Expired mutes are sent for unmuting instead of being cached.
                if (shouldUnMute(mute)) {
                    unMute(mute.uniqueId)
                } else {
                    mutes[mute.uniqueId] = mute
                }
            }
        }
    }
}
