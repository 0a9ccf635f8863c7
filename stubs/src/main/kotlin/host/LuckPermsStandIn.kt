/* Stand-in of the running LuckPerms plug-in (not served): users and groups kept in memory, offered through the real LuckPerms API. */
package host

import net.luckperms.api.LuckPerms
import net.luckperms.api.LuckPermsProvider
import net.luckperms.api.model.data.DataMutateResult
import net.luckperms.api.model.group.Group
import net.luckperms.api.model.user.User
import net.luckperms.api.node.Node
import org.bukkit.craftbukkit.CraftServer
import org.bukkit.craftbukkit.entity.CraftPlayer
import org.yaml.snakeyaml.Yaml
import java.lang.reflect.Proxy
import java.util.OptionalInt
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * Groups (weight, prefix, permissions) come from luckperms-groups.yml. A user's meta prefix is
 * their group's, and they have no suffix. A user's permissions are their group's and their own
 * nodes; a change to the nodes reaches the player at once, and saving has nothing more to do.
 */
class LuckPermsStandIn(private val server: CraftServer) {
    class GroupData(val name: String, val weight: Int, val prefix: String?, val permissions: List<String>)
    class UserData(val uniqueId: UUID, val username: String?, var primaryGroup: String) {
        val nodes: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }

    val groups: Map<String, GroupData>
    val users = ConcurrentHashMap<UUID, UserData>()

    init {
        @Suppress("UNCHECKED_CAST")
        val file = Yaml().load<Map<String, Map<String, Any?>>>(javaClass.getResourceAsStream("/luckperms-groups.yml"))
        groups = file.mapValues { (name, group) ->
            @Suppress("UNCHECKED_CAST")
            GroupData(name, group["weight"] as Int, group["prefix"] as String?, group["permissions"] as List<String>? ?: emptyList())
        }
    }

    /** Only the members the plug-in calls answer; any other call fails loudly. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> proxy(type: Class<T>, handler: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
            when (method.name) {
                "equals" -> self === args!![0]
                "hashCode" -> System.identityHashCode(self)
                "toString" -> type.simpleName
                else -> handler(method.name, args ?: emptyArray())
            }
        } as T

    private fun unsupported(name: String): Nothing = throw UnsupportedOperationException("LuckPerms stand-in: $name")

    /**
     * Cached data here answers only getMetaData, with no query options, and that meta answers only
     * the prefix and suffix; the CachedDataManager of LuckPerms also serves permission data, and
     * its meta serves meta values.
     */
    private fun metaData(prefix: () -> String?, suffix: () -> String?) = proxy(net.luckperms.api.cacheddata.CachedDataManager::class.java) { name, _ ->
        if (name != "getMetaData") unsupported(name)
        proxy(net.luckperms.api.cacheddata.CachedMetaData::class.java) { meta, _ ->
            when (meta) {
                "getPrefix" -> prefix()
                "getSuffix" -> suffix()
                else -> unsupported(meta)
            }
        }
    }

    private fun group(data: GroupData): Group = proxy(Group::class.java) { name, _ ->
        when (name) {
            "getName" -> data.name
            "getWeight" -> OptionalInt.of(data.weight)
            "getCachedData" -> metaData({ data.prefix }, { null })
            else -> unsupported(name)
        }
    }

    private fun node(key: String): Node = proxy(net.luckperms.api.node.ScopedNode::class.java) { name, _ -> if (name == "getKey") key else unsupported(name) }

    private fun user(data: UserData): User = proxy(User::class.java) { name, args ->
        when (name) {
            "getUniqueId" -> data.uniqueId
            "getUsername" -> data.username
            "getPrimaryGroup" -> data.primaryGroup
            "getCachedData" -> metaData({ groups[data.primaryGroup]?.prefix }, { null })
            "data" -> proxy(net.luckperms.api.model.data.NodeMap::class.java) { change, nodes ->
                val key = (nodes[0] as Node).key
                when (change) {
                    "add" -> if (data.nodes.add(key)) DataMutateResult.SUCCESS else DataMutateResult.FAIL_ALREADY_HAS
                    "remove" -> if (data.nodes.remove(key)) DataMutateResult.SUCCESS else DataMutateResult.FAIL_LACKS
                    else -> unsupported(change)
                }.also { apply(server.getPlayer(data.uniqueId) as CraftPlayer?) }
            }
            else -> unsupported(name)
        }
    }

    private val userManager = proxy(net.luckperms.api.model.user.UserManager::class.java) { name, args ->
        when (name) {
            "getUser" -> users[args[0] as UUID]?.let { user(it) }
            "loadUser" -> CompletableFuture.completedFuture(user(users.getOrPut(args[0] as UUID) { UserData(args[0] as UUID, null, "default") }))
            "getLoadedUsers" -> users.values.map { user(it) }.toSet()
            "saveUser" -> CompletableFuture.completedFuture(null)
            else -> unsupported(name)
        }
    }

    private val groupManager = proxy(net.luckperms.api.model.group.GroupManager::class.java) { name, args ->
        when (name) {
            "getGroup" -> groups[args[0] as String]?.let { group(it) }
            "getLoadedGroups" -> groups.values.map { group(it) }.toSet()
            else -> unsupported(name)
        }
    }

    private val nodeBuilders = proxy(net.luckperms.api.node.NodeBuilderRegistry::class.java) { name, args ->
        if (name != "forKey") unsupported(name)
        // Only forKey followed by build works; any setter for value, expiry or context throws. The
        // built node answers only getKey, so every node counts as granted.
        proxy(net.luckperms.api.node.NodeBuilder::class.java) { build, _ -> if (build == "build") node(args[0] as String) else unsupported(build) }
    }

    val api: LuckPerms = proxy(LuckPerms::class.java) { name, _ ->
        when (name) {
            "getUserManager" -> userManager
            "getGroupManager" -> groupManager
            "getNodeBuilderRegistry" -> nodeBuilders
            else -> unsupported(name)
        }
    }

    /** Makes LuckPermsProvider.get() answer with this stand-in, as the LuckPerms plug-in does when it enables. */
    fun register() {
        LuckPermsProvider::class.java.getDeclaredMethod("register", LuckPerms::class.java).apply { isAccessible = true }.invoke(null, api)
    }

    /** A player logs in: their user is loaded in the given group and their permissions set. */
    fun login(player: CraftPlayer, group: String) {
        users.compute(player.uniqueId) { id, old -> UserData(id, player.name, group).also { new -> old?.let { new.nodes += it.nodes } } }
        apply(player)
    }

    /** The player's permissions become their group's and their own nodes. */
    fun apply(player: CraftPlayer?) {
        val data = users[player?.uniqueId ?: return] ?: return
        // Permissions here come only from the primary group's list and the user's node keys, with
        // no parent groups, contexts or node values as in LuckPerms.
        val permissions = groups[data.primaryGroup]?.permissions.orEmpty() + data.nodes
        player.permissions.retainAll(permissions.toSet())
        player.permissions.addAll(permissions)
    }
}
