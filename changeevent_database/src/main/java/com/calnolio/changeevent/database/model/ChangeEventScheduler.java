/*
 * Buffers change events per owner object ID during a database access, merges each new event into
 * pending ones where possible, and writes the buffer when run after the access. Callers bracket
 * their work with pushKey and releaseKey; run requires the key stack to be empty, and
 * addChangeEvent asserts the same. After a read transaction, run schedules a high-priority write
 * access that later calls flushChangeEvents; otherwise it flushes at once. Flushing checks each
 * event's context, converts the events to persistent events that share one random non-zero ID,
 * writes them over a WRITE connection and clears the buffer.
 */
package com.calnolio.changeevent.database.model;

import com.calnolio.changeevent.server.ChangeEventReadWriteHandler;
import com.calnolio.changeevent.server.PersistentChangeEvent;
import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.lisa.connections.jdbc.JDBCConnection;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.IteratorUtil;
import ln.imdb.DatabaseAccess;
import ln.imdb.PostDatabaseAccessRunner;
import ln.imdb.WriteAccess;
import ln.imdb.txn.ReadTransaction;
import ln.imdb.txn.Transaction;
import ln.imdb.txn.WriteTransaction;

import org.eclipse.collections.api.stack.MutableStack;
import org.eclipse.collections.impl.factory.Maps;
import org.eclipse.collections.impl.factory.Sets;
import org.eclipse.collections.impl.stack.mutable.ArrayStack;

/**
 * Collects the change events of the current transaction, grouped by owner, and writes them when run after the
 * database access. For a read transaction the writing is done in a separately scheduled write access.
 *
 */
final class ChangeEventScheduler implements PostDatabaseAccessRunner
{

    /**
     * Keyed by owner OID; each set holds the events not merged away so far and is emptied only by
     * a completed writeChangeEvents.
     */
    private final Map<Long, Set<ChangeEvent>> pendingEvents = Maps.mutable.<Long, Set<ChangeEvent>>empty();
    /**
     * Keys are last in, first out: releaseKey must receive the most recently pushed key, so nested
     * push and release pairs must close in reverse order.
     */
    private final MutableStack<Object> keyStack = new ArrayStack<Object>();
    private static final boolean checksEnabled = false;



    /**
     * The key is popped before the comparison, so on a mismatch the expected key is already gone
     * from the stack when the exception is thrown.
     */
    void releaseKey(Object key) {
        Object expectedKey = keyStack.pop();
        // Compared with equals, so an equal but distinct key object also matches.
        if(!expectedKey.equals(key)) {
            throw new IllegalStateException("snh: wrong change event scheduler handling. Next expected keyID is: " + expectedKey);
        }
    }

    void pushKey(Object key) {
        keyStack.push(key);
    }

    boolean isKeyStackEmpty() {
        return keyStack.isEmpty();
    }

    void addChangeEvent(ChangeEvent change, boolean tryMergeWithCreationAction ) {
        // With checksEnabled fixed to false, this assertion fails whenever assertions are on and a
        // key is still pushed.
        assert checksEnabled || isKeyStackEmpty(): "only call if change events are enabled: "+keyStack;
        Set<ChangeEvent> pending = pendingEvents.computeIfAbsent(change.getOwnerOID(), id -> Sets.mutable.empty());
        Set<ChangeEvent> toRemove = new HashSet<>();
        // A pending event that accepts the change absorbs it, and the change is not stored; a
        // self-merging new change may instead absorb pending events, which are collected for
        // removal.
        for(ChangeEvent event : pending) {
            // A self-merging event already pending only absorbs changes that may merge with the
            // creation action.
            if(event.isSelfMergeAction() && !tryMergeWithCreationAction) { // self-merging events are only merged when the caller tries it
                continue;
            }
            // Returning here drops the new change, since the pending event now carries it.
            if(event.tryMerge( change )) {
                return;
            }
            // The reverse merge is tried only when the new change is itself a self-merging event.
            if(change.isSelfMergeAction() && change.tryMerge( event )) {
                toRemove.add(event);
            }
        }
        // Removal waits until after the loop because removing inside the for-each would change the
        // set being iterated.
        pending.removeAll(toRemove);
        pending.add(change);
    }

    @Override
    public void run() {
        // A key still on the stack means a push without its matching release.
        if (!keyStack.isEmpty()) {
            throw new IllegalStateException("snh: Key stack is not empty: " + keyStack.toString()  );
        }
        // With nothing buffered, no write access is scheduled and no connection is opened.
        if (pendingEvents.isEmpty()) {
            return;
        }
        Transaction txn = Transaction.current();
        // For a read transaction the events stay buffered here until the scheduled write access
        // calls flushChangeEvents; a failure there is logged as fatal, not rethrown.
        if(txn instanceof ReadTransaction) {
            // a read transaction schedules a separate write access that creates the change events
            WriteAccess creator = AbstractModelRoot.current().createWriteAccess("ChangeEventScheduler",
                                                                                "create change events for '" + txn.getName() + "'",
                                                                                WriteTransaction.ExecutionPriority.HIGH,
                                                                                this::flushChangeEvents);
            DatabaseAccess.current().addScheduledPostDatabaseAccessRunner("ScheduledChangeEventCreator",
                                                                          context -> context.executeDatabaseAccess(creator, (e,c) -> {
                                                                              Logger.fatal(Text.valueOf("error creating change events"), e);
                                                                          }));
        }
        else {
            // Any other transaction writes the events within the current transaction.
            flushChangeEvents();
        }
    }

    private void flushChangeEvents() {
        // checkContext is called on every pending event before the change-event database is
        // opened.
        pendingEvents.values().stream().flatMap(Set::stream).forEach(ChangeEvent::checkContext);
        // The connection belongs to the current transaction's IMDB, opened for WRITE access.
        writeChangeEvents(ChangeEventManager.current().getReadWriteHandler().openChangeEventDatabase(Transaction.current().getIMDB(), ChangeEventReadWriteHandler.AccessType.WRITE));
    }
    /**
     * Returns a read-only view, not a copy, so later merges show through; an unknown owner gives
     * an empty set.
     */
    Set<ChangeEvent> getChangeEvents(long ownerOID) {
        Set<ChangeEvent> pending = pendingEvents.get(ownerOID);
        return pending != null? Collections.unmodifiableSet(pending) : Collections.emptySet();
    }


    private void writeChangeEvents(JDBCConnection connection)
    {
        IteratorUtil.WrapperIterator iterator = new IteratorUtil.WrapperIterator(pendingEvents.values().iterator());
        final ChangeEventManager eventManager = ChangeEventManager.current();
        // One ID per flush, given to every event written in it.
        int generatedID = generateChangeEventID();
        // do the write
        IteratorUtil.TypeFilterIterator<PersistentChangeEvent,ChangeEvent> iter = new IteratorUtil.TypeFilterIterator<PersistentChangeEvent,ChangeEvent>(iterator)
        {
            @Override
            public PersistentChangeEvent filter(ChangeEvent change)
            {
                return eventManager.toPersistentChangeEvent(change, generatedID);
            }
        };
        eventManager.getReadWriteHandler().writePersistentChangeEventsWithSpecifiedID(connection,iter);
        // Cleared only after the handler returns; if writing throws, the events remain pending.
        pendingEvents.clear();
    }

    /**
     * Retries until the value is non-zero, so zero is never returned; any other int, negatives
     * included, can be.
     */
    private int generateChangeEventID() {
        Random r = new Random();
        int changeEventID = r.nextInt();
        while( changeEventID==0){
            changeEventID = r.nextInt();
        }
        return changeEventID;
    }
}
