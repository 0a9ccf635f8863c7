package resources

import java.io.InputStreamReader
import java.util.Properties

/**
 * The plug-in's translations, one languages/<locale>.properties file in the jar for each of
 * [languages]. A locale without a file, or a key its file lacks, falls back to en_us, and a key
 * that en_us lacks too gives the key itself.
 */
class NetworkAPIResourcesManager private constructor() {
    companion object {
        private val instance = NetworkAPIResourcesManager()

        fun getInstance(): NetworkAPIResourcesManager = instance
    }

    val languages = listOf("en_us", "pl_pl")

    private val translations = languages.associateWith { locale ->
        Properties().apply {
            NetworkAPIResourcesManager::class.java.getResourceAsStream("/languages/$locale.properties")!!.use { load(InputStreamReader(it, Charsets.UTF_8)) }
        }
    }

    fun getString(key: String, locale: String): String =
        translations[locale]?.getProperty(key) ?: translations.getValue("en_us").getProperty(key) ?: key
}
