/*
 * Saves an object as ClassName.json in the plug-in's data folder and loads it back, then checks
 * folder and file lookups under a subfolder. A proxy plug-in whose data folder does not yet exist
 * shows that save creates it. A truncated JSON file comes last because loading it disables the
 * shared plug-in.
 */
package com.evberen.networkapi.serializer

import com.evberen.networkapi.Network
import com.evberen.networkapi.NetworkAPI
import gg.flyte.twilight.gson.Exclude
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.Plugin
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import java.io.File
import java.lang.reflect.Proxy
import java.nio.file.NoSuchFileException
import java.util.logging.Handler
import java.util.logging.LogRecord
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** Runs last: its parse failure disables the plug-in. */
@Order(Int.MAX_VALUE)
class PersistTest {
    /**
     * Secret is marked Exclude, so it stays out of the JSON and comes back as null after load.
     */
    class Home(val name: String, val location: Location, val item: ItemStack, @Exclude val secret: String?)

    @Test
    fun `objects are saved as JSON in a data folder, made if missing, and loaded back, and a bad file disables the plug-in`() {
        val plugin = Network.host.plugin as NetworkAPI
        val persist = plugin.persist
        val item = ItemStack(Material.DIAMOND, 3).apply { itemMeta = itemMeta.also { it.setDisplayName("Gem") } }
        val home = Home("base", Location(Network.host.server.getWorld("world"), 1.5, 4.0, -2.0), item, "hidden")

        persist.save(plugin, home)
        assertTrue(persist.fileExists(plugin, Home::class.java))
        val json = persist.getFile(plugin, Home::class.java).readText()
        /**
         * The substrings include a colon and space after each key, so this relies on
         * pretty-printed output. The location is written with its world's name and the item with
         * its material name.
         */
        assertTrue("\"world\": \"world\"" in json && "\"material\": \"DIAMOND\"" in json && "hidden" !in json)
        val loaded = persist.load(plugin, Home::class.java)!!
        assertEquals(listOf("base", home.location, item, null), listOf(loaded.name, loaded.location, loaded.item, loaded.secret))

        assertFalse(persist.folderExists(plugin, "homes"))
        assertTrue(persist.createFolder(plugin, "homes/old").isDirectory && persist.folderExists(plugin, "homes"))
        /**
         * getFile throws NoSuchFileException for an absent file, while fileExists only returns
         * false. Load by class with no file also throws, but load given a File that is absent
         * returns null.
         */
        assertFailsWith<NoSuchFileException> { persist.getFile(plugin, Home::class.java, "homes") }
        assertFalse(persist.fileExists(plugin, Home::class.java, "homes"))
        /**
         * Written by hand so the class-based and name-based lookups in homes have a file to find;
         * its {} content is never parsed here.
         */
        val homeFile = File(plugin.dataFolder, "homes/Home.json").apply { writeText("{}") }
        assertTrue(persist.fileExists(plugin, Home::class.java, "homes") && persist.fileExists(plugin, "homes", "Home.json"))
        assertEquals(homeFile, persist.getFile(plugin, Home::class.java, "homes"))
        assertFailsWith<NoSuchFileException> { persist.load(plugin, PersistTest::class.java) }
        assertNull(persist.load(Home::class.java, File(plugin.dataFolder, "Missing.json")))

        val freshFolder = File(plugin.dataFolder, "plugins/Fresh")
        /**
         * The proxy answers getDataFolder with a folder that does not exist and returns null for
         * every other method, so save must create the folder itself.
         */
        val freshPlugin = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Plugin::class.java)) { _, method, _ -> freshFolder.takeIf { method.name == "getDataFolder" } } as Plugin
        persist.save(freshPlugin, home)
        assertEquals(home.name, persist.load(freshPlugin, Home::class.java)!!.name)

        val logged = mutableListOf<String>()
        plugin.logger.addHandler(object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        })
        /**
         * Truncated JSON makes load log a message starting "Failed to parse" with the file, return
         * null, and disable the plug-in.
         */
        val bad = File(plugin.dataFolder, "Home.json").apply { writeText("{ \"name\": ") }
        assertNull(persist.load(Home::class.java, bad))
        assertTrue(logged.any { it.startsWith("Failed to parse $bad") })
        assertFalse(plugin.isEnabled)
    }
}
