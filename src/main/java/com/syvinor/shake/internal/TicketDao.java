/*
 * Keeps tickets, chat messages and participants in three SQLite tables. Every write runs inside
 * write(), a locked transaction that bumps the changes counter once it finishes. Each observe
 * method builds a flow that collects that counter and reruns its query on every new value. Reads
 * go through query(), which turns each cursor row into a model with the static mapping helpers.
 */
package com.syvinor.shake.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvinor.shake.internal.data.db.models.DbChatMessage;
import com.syvinor.shake.internal.data.db.models.DbParticipant;
import com.syvinor.shake.internal.data.db.models.DbTicket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The local store of tickets, their chat messages and the chat participants. Each observe call
 * emits at once and again after every write; a single ticket that is not stored is not emitted.
 */
public final class TicketDao extends SQLiteOpenHelper {

    /**
     * Counter of completed writes. A StateFlow hands new collectors its current value at once.
     * Because each write stores a higher number, every write counts as a change, although a slow
     * collector may see only the latest of several quick ones.
     */
    private final MutableStateFlow<Integer> changes = StateFlowKt.MutableStateFlow(0);

    public TicketDao(Context context) {
        // Version 1; raising it makes SQLiteOpenHelper call onUpgrade on existing installs.
        super(context, "shake_tickets.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // synced defaults to 1, so a ticket inserted by saveTickets counts as synced until
        // setTicketSynced stores 0.
        db.execSQL("CREATE TABLE tickets (id TEXT PRIMARY KEY, title TEXT, type TEXT, lastActivity TEXT,"
                + " lastRead TEXT, synced INTEGER NOT NULL DEFAULT 1)");
        // Flags are stored as 0 or 1 integers, and timestamp is TEXT, so ordering by timestamp
        // compares strings.
        db.execSQL("CREATE TABLE messages (id TEXT PRIMARY KEY, body TEXT, failed INTEGER, synced INTEGER,"
                + " read INTEGER, ticketId TEXT, timestamp TEXT, participantId TEXT)");
        db.execSQL("CREATE TABLE participants (id TEXT PRIMARY KEY, role TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps the read and sync state of tickets already stored. */
    public void saveTickets(List<DbTicket> tickets) {
        write(db -> {
            for (DbTicket ticket : tickets) {
                ContentValues values = new ContentValues();
                values.put("id", ticket.getId());
                values.put("title", ticket.getTitle());
                values.put("type", ticket.getType());
                values.put("lastActivity", ticket.getLastActivity());
                // Update comes first and insert only when no row matched. values holds no lastRead
                // or synced, so an existing row keeps both. A REPLACE would delete the row and
                // reset them to their defaults.
                if (db.update("tickets", values, "id = ?", new String[]{ticket.getId()}) == 0) {
                    db.insert("tickets", null, values);
                }
            }
        });
    }

    public void saveParticipants(List<DbParticipant> participants) {
        write(db -> {
            for (DbParticipant participant : participants) {
                ContentValues values = new ContentValues();
                values.put("id", participant.getId());
                values.put("role", participant.getRole());
                // REPLACE overwrites the whole row that has the same id, or inserts a new one.
                db.replace("participants", null, values);
            }
        });
    }

    public void saveChatMessages(List<DbChatMessage> messages) {
        write(db -> {
            for (DbChatMessage message : messages) {
                // Each message row is overwritten whole, so its failed, synced and read flags come
                // from the given object.
                db.replace("messages", null, values(message));
            }
        });
    }

    public void saveChatMessage(DbChatMessage message) {
        // One message still goes through one transaction and one change.
        saveChatMessages(Collections.singletonList(message));
    }

    public void replaceChatMessage(String oldId, DbChatMessage message) {
        write(db -> {
            // The delete and the insert share one transaction and bump changes once, so observers
            // never see both rows or neither. This still ends with a single row when oldId equals
            // the new id.
            db.delete("messages", "id = ?", new String[]{oldId});
            db.replace("messages", null, values(message));
        });
    }

    public void updateLastRead(String ticketId, String timestamp) {
        ContentValues values = new ContentValues();
        values.put("lastRead", timestamp);
        write(db -> db.update("tickets", values, "id = ?", new String[]{ticketId}));
    }

    public void markTicketRead(String ticketId) {
        ContentValues values = new ContentValues();
        // The ticket row has no read column, so a ticket is read once all its message rows hold
        // read = 1.
        values.put("read", 1);
        write(db -> db.update("messages", values, "ticketId = ?", new String[]{ticketId}));
    }

    public void setTicketSynced(String ticketId, boolean synced) {
        ContentValues values = new ContentValues();
        // Stored as 1 or 0, matching the synced = 0 filter in getUnsyncedTickets.
        values.put("synced", synced ? 1 : 0);
        write(db -> db.update("tickets", values, "id = ?", new String[]{ticketId}));
    }

    public void clearTickets() {
        // Deletes only the tickets table; messages and participants stay until their own clear
        // methods run.
        write(db -> db.delete("tickets", null, null));
    }

    public void clearChatMessages() {
        write(db -> db.delete("messages", null, null));
    }

    public void clearChatParticipants() {
        write(db -> db.delete("participants", null, null));
    }

    /** Newest activity first. */
    public List<DbTicket> getTickets() {
        // lastActivity is TEXT, so DESC sorts by its string value.
        return query("tickets", null, null, "lastActivity DESC", TicketDao::ticket);
    }

    public List<DbTicket> getUnsyncedTickets() {
        // Only tickets whose read mark failed to reach the server carry synced = 0.
        return query("tickets", "synced = 0", null, null, TicketDao::ticket);
    }

    /** Null when the ticket is not stored. */
    public DbTicket getTicket(String ticketId) {
        List<DbTicket> tickets = query("tickets", "id = ?", new String[]{ticketId}, null, TicketDao::ticket);
        // id is the primary key, so the list holds at most one row.
        return tickets.isEmpty() ? null : tickets.get(0);
    }

    /** Oldest first. */
    public List<DbChatMessage> getChatMessages(String ticketId) {
        // Ascending by timestamp text, which puts the newest message last.
        return query("messages", "ticketId = ?", new String[]{ticketId}, "timestamp", TicketDao::message);
    }

    public DbChatMessage getChatMessage(String id) {
        // Same single-row rule as getTicket; returns null when no message has that id.
        List<DbChatMessage> messages = query("messages", "id = ?", new String[]{id}, null, TicketDao::message);
        return messages.isEmpty() ? null : messages.get(0);
    }

    public List<DbParticipant> getChatParticipants() {
        return query("participants", null, null, null, c -> new DbParticipant(text(c, "id"), text(c, "role")));
    }

    public Flow<List<DbTicket>> observeTickets() {
        return observe(this::getTickets);
    }

    public Flow<DbTicket> observeTicket(String ticketId) {
        return observe(() -> getTicket(ticketId));
    }

    public Flow<List<DbChatMessage>> observeChatMessages() {
        // Messages of every ticket together, oldest first.
        return observe(() -> query("messages", null, null, "timestamp", TicketDao::message));
    }

    public Flow<List<DbChatMessage>> observeChatMessages(String ticketId) {
        return observe(() -> getChatMessages(ticketId));
    }

    public Flow<List<DbParticipant>> observeChatParticipants() {
        return observe(this::getChatParticipants);
    }

    /**
     * A write step with no return value, so lambdas can drop the row counts that update and delete
     * return.
     */
    private interface Write {
        void run(SQLiteDatabase db);
    }

    /**
     * synchronized keeps transactions from several threads from interleaving. If run throws,
     * setTransactionSuccessful is skipped, endTransaction rolls back, and the exception leaves
     * before changes is bumped, so observers do not rerun.
     */
    private synchronized void write(Write write) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            write.run(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Read and set happen under the same lock as the write, so no increment is lost; after the
        // first write the counter goes from 0 to 1.
        changes.setValue(changes.getValue() + 1);
    }

    // Runs the query on every change; its collector is the flow's own
    private <T> Flow<T> observe(Function0<T> query) {
        // The flow is a lambda over collect(collector, continuation). Each counter value reruns
        // the query on the collecting coroutine, and a null result returns Unit without calling
        // emit. StateFlow collection never completes, so the flow runs until its collector is
        // cancelled.
        return (collector, continuation) -> changes.collect((change, next) -> {
            T value = query.invoke();
            return value == null ? Unit.INSTANCE : collector.emit(value, next);
        }, continuation);
    }

    private <T> List<T> query(String table, String where, String[] args, String order, Function1<Cursor, T> row) {
        List<T> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when a row mapper throws. A query with no
        // matches yields an empty list, never null.
        try (Cursor cursor = getReadableDatabase().query(table, null, where, args, null, null, order)) {
            while (cursor.moveToNext()) {
                rows.add(row.invoke(cursor));
            }
        }
        return rows;
    }

    /**
     * Writes all eight message columns, so a REPLACE built from it leaves no column at its
     * default.
     */
    private static ContentValues values(DbChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("body", message.getBody());
        values.put("failed", message.getFailed());
        values.put("synced", message.getSynced());
        values.put("read", message.getRead());
        values.put("ticketId", message.getTicketId());
        values.put("timestamp", message.getTimestamp());
        values.put("participantId", message.getParticipantId());
        return values;
    }

    private static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column does not exist.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int flag(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    private static DbTicket ticket(Cursor c) {
        // lastRead and synced are not read back into DbTicket.
        return new DbTicket(text(c, "id"), text(c, "title"), text(c, "type"), text(c, "lastActivity"));
    }

    private static DbChatMessage message(Cursor c) {
        // Argument order matches the DbChatMessage constructor: id, body, failed, synced, read,
        // ticketId, timestamp, participantId.
        return new DbChatMessage(text(c, "id"), text(c, "body"), flag(c, "failed"), flag(c, "synced"),
                flag(c, "read"), text(c, "ticketId"), text(c, "timestamp"), text(c, "participantId"));
    }
}
