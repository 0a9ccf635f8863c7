/*
 * Opens one MongoDB client from a connection string, selects the "network" database and exposes
 * four of its collections and a Gson instance as defaulted constructor properties, so a caller may
 * pass its own client or collections instead. Each default collection comes from that single
 * client, and the Gson's exclusion strategy applies to serialization only.
 */
package com.evberen.networkapi.database

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mongodb.client.MongoClient
import com.mongodb.client.MongoClients
import com.mongodb.client.MongoCollection
import com.mongodb.client.MongoDatabase
import gg.flyte.twilight.gson.ExclusionStrategy
import org.bson.Document

// This class is global database connection manager and collection holder
class DatabaseConnection(
    connectionString: String =
        "mongodb+srv://<username>:<password>@cluster0.db.example/?retryWrites=true&w=majority&appName=Cluster0",
    private val client: MongoClient = MongoClients.create(connectionString),
    private val networkDB: MongoDatabase = client.getDatabase("network"),

    val networkUsers: MongoCollection<Document> = networkDB.getCollection("network-users"),
    val bans: MongoCollection<Document> = networkDB.getCollection("bans"),
    val tempBans: MongoCollection<Document> = networkDB.getCollection("temp-bans"),
    val mutes: MongoCollection<Document> = networkDB.getCollection("mutes"),

    // Gson using Twilight's serialization exclusion strategy
    var gson: Gson = GsonBuilder()
        .setPrettyPrinting()
        .addSerializationExclusionStrategy(ExclusionStrategy)
        .create()
) {

    /**
     * The default collections depend on this client, so call this only after the last query
     * through any of them.
     */
    fun closeConnection() {
        client.close()
    }





}
