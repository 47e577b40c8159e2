package com.fensanix.features.tickets.api.source

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.framework.util.serialiser.JsonConverter
import com.squareup.moshi.Moshi
import org.joda.time.DateTime

/**
 * The user's tickets kept on the device, so they show without a connection: each as the server
 * sent it, with its expiry beside it to query by.
 */
class TicketsDatabaseSource(context: Context) : SQLiteOpenHelper(context, "tickets.db", null, 1) {

    private val adapter = JsonConverter.addAdapters(Moshi.Builder()).build().adapter(UserTicket::class.java)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE tickets (id TEXT PRIMARY KEY, expiry INTEGER, json TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun getTicket(id: String): UserTicket? =
        readableDatabase.rawQuery("SELECT json FROM tickets WHERE id = ?", arrayOf(id)).use {
            if (it.moveToFirst()) adapter.fromJson(it.getString(0)) else null
        }

    /** Adds the tickets, replacing the kept copies of the same ids. */
    fun saveTickets(tickets: List<UserTicket>) {
        tickets.forEach {
            val values = ContentValues().apply {
                put("id", it.id)
                put("expiry", it.expiry?.millis)
                put("json", adapter.toJson(it))
            }
            writableDatabase.insertWithOnConflict("tickets", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /** Whether any kept ticket has not expired. */
    fun userHasTickets(): Boolean =
        DatabaseUtils.queryNumEntries(readableDatabase, "tickets", "expiry IS NULL OR expiry > ?", nowAsArgs()) > 0

    /** The soonest expiry still to come, or null. */
    fun nextExpiry(): DateTime? =
        readableDatabase.rawQuery("SELECT MIN(expiry) FROM tickets WHERE expiry > ?", nowAsArgs()).use {
            if (it.moveToFirst() && !it.isNull(0)) DateTime(it.getLong(0)) else null
        }

    /** Removes the expired tickets. */
    fun cleanup() {
        writableDatabase.delete("tickets", "expiry <= ?", nowAsArgs())
    }

    private fun nowAsArgs() = arrayOf(DateTime.now().millis.toString())
}
