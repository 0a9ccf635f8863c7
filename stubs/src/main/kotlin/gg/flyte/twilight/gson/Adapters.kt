/* Stand-in of Twilight's Gson helpers (not served): the serialization exclusion strategy and the Location and ItemStack adapters. */
package gg.flyte.twilight.gson

import com.google.gson.FieldAttributes
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import java.lang.reflect.Type

/** Marks a field that is not written to JSON. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude

object ExclusionStrategy : com.google.gson.ExclusionStrategy {
    override fun shouldSkipField(field: FieldAttributes) = field.getAnnotation(Exclude::class.java) != null

    override fun shouldSkipClass(clazz: Class<*>) = false
}

/** A location as its world's name and its coordinates. */
object LocationAdapter : JsonSerializer<Location>, JsonDeserializer<Location> {
    override fun serialize(src: Location, type: Type, context: JsonSerializationContext): JsonElement = JsonObject().apply {
        addProperty("world", src.world?.name)
        addProperty("x", src.x)
        addProperty("y", src.y)
        addProperty("z", src.z)
    }

    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): Location {
        val obj = json.asJsonObject
        return Location(Bukkit.getWorld(obj["world"].asString), obj["x"].asDouble, obj["y"].asDouble, obj["z"].asDouble)
    }
}

/** An item as its material, amount, name and lore. */
object ItemStackAdapter : JsonSerializer<ItemStack>, JsonDeserializer<ItemStack> {
    override fun serialize(src: ItemStack, type: Type, context: JsonSerializationContext): JsonElement = JsonObject().apply {
        addProperty("material", src.type.name)
        addProperty("amount", src.amount)
        val meta = src.itemMeta
        if (meta.hasDisplayName()) addProperty("name", meta.displayName)
        if (meta.hasLore()) add("lore", context.serialize(meta.lore))
    }

    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): ItemStack {
        val obj = json.asJsonObject
        return ItemStack(Material.valueOf(obj["material"].asString), obj["amount"].asInt).apply {
            if (obj.has("name") || obj.has("lore")) itemMeta = itemMeta.also { meta ->
                obj["name"]?.let { meta.setDisplayName(it.asString) }
                obj["lore"]?.let { lore -> meta.lore = lore.asJsonArray.map { it.asString } }
            }
        }
    }
}
