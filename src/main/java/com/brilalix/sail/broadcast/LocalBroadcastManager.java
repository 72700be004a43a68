/*
 * Delivers Intents to receivers registered in the same process, queuing each matched broadcast and
 * running its receivers later on the main looper. registerReceiver indexes one record per call
 * both by receiver and under each action of the filter. sendBroadcast looks up records by the
 * intent's action, runs each filter's match, queues a BroadcastRecord and posts message 1, and
 * dispatchPending drains that queue on the main thread. Every read or write of the two maps and
 * the queue happens under the receiverMap monitor, while onReceive runs outside it.
 * unregisterReceiver flags records so broadcasts already queued skip them.
 */
package com.brilalix.sail.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import strings.StringDecoder;

public final class LocalBroadcastManager {
    /**
     * Process-wide instance, created on first use under lock by getInstance.
     */
    public static LocalBroadcastManager instance;
    public static final Object lock = new Object();

    /**
     * Application context from getInstance, used for onReceive calls, type resolution and the main
     * looper.
     */
    public final Context context;

    /**
     * Maps each receiver to one record per registerReceiver call; it is also the monitor guarding
     * both maps and pendingBroadcasts.
     */
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receiverMap
            = new HashMap<>();
    /**
     * Maps each action string to every record whose filter lists that action; sendBroadcast looks
     * only at the list for the intent's action.
     */
    public final HashMap<String, ArrayList<ReceiverRecord>> actionMap
            = new HashMap<>();
    /**
     * Matched broadcasts waiting for delivery; sendBroadcast fills it and dispatchPending empties
     * it.
     */
    public final ArrayList<BroadcastRecord> pendingBroadcasts = new ArrayList<>();

    public final Handler handler;

    /**
     * Builds the manager from the application context rather than the passed context, so later
     * calls share the first instance whatever context they pass.
     */
    public static LocalBroadcastManager getInstance(Context context) {
        synchronized(lock) {
            if(instance == null) {
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    public LocalBroadcastManager(Context context) {
        this.context = context;
        // Bound to the main looper, so queued broadcasts reach receivers on the main thread
        // whichever thread sent them; message 1 is the only one this class posts.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 1: {
                        dispatchPending();
                        break;
                    }
                    default: {
                        super.handleMessage(msg);
                    }
                }
            }
        };
    }

    /**
     * Loops until the queue is empty: each pass copies and clears pendingBroadcasts under the
     * lock, then calls onReceive with the lock released, so receivers can register, unregister or
     * send without blocking. Broadcasts sent during a pass are picked up by the next pass.
     */
    public void dispatchPending() {
        while(true) {
            int size;
            BroadcastRecord[] broadcasts;
            synchronized(receiverMap) {
                size = pendingBroadcasts.size();
                if(size <= 0) {
                    return;
                }
                broadcasts = new BroadcastRecord[size];
                pendingBroadcasts.toArray(broadcasts);
                pendingBroadcasts.clear();
            }
            for(int i = 0; i < size; i++) {
                BroadcastRecord broadcastRecord = broadcasts[i];
                int receiverSize = broadcastRecord.receivers.size();
                for(int j = 0; j < receiverSize; j++) {
                    ReceiverRecord entry = broadcastRecord.receivers.get(j);
                    // A BroadcastRecord keeps its matched records after queuing, so records
                    // unregistered since then are skipped here.
                    if(!entry.unregistered) {
                        entry.receiver.onReceive(context, broadcastRecord.intent);
                    }
                }
            }
        }
    }

    /**
     * Each call creates a new record, so registering the same receiver twice with the same filter
     * gives two deliveries per matching broadcast. A filter with actions A and B puts the same
     * record into both the A and the B list.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized(receiverMap) {
            ReceiverRecord entry = new ReceiverRecord(filter, receiver);
            ArrayList<ReceiverRecord> filters = receiverMap.get(receiver);
            if(filters == null) {
                filters = new ArrayList<>(1);
                receiverMap.put(receiver, filters);
            }
            filters.add(entry);
            for(int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = actionMap.get(action);
                if(entries == null) {
                    entries = new ArrayList<>(1);
                    actionMap.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }

    /**
     * Returns true only when at least one record matched and the broadcast was queued; delivery
     * happens later on the main thread.
     */
    public boolean sendBroadcast(Intent intent) {
        synchronized(receiverMap) {
            String action = intent.getAction();
            String resolvedType = intent.resolveTypeIfNeeded(context.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();

            // The debug flag only turns on verbose logging of the matching steps.
            final boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if(debug) {
                Log.v(StringDecoder.decode(19809), StringDecoder.decode(19810) + resolvedType + StringDecoder.decode(19811) + scheme+ StringDecoder.decode(19812) + intent);
            }

            // Only records listed under this action are considered; type, scheme, data and
            // categories are checked by match below.
            ArrayList<ReceiverRecord> entries = actionMap.get(intent.getAction());
            if(entries != null) {
                if(debug) {
                    Log.v(StringDecoder.decode(19813), StringDecoder.decode(19814) + entries);
                }

                ArrayList<ReceiverRecord> receivers = null;
                for(int i = 0; i < entries.size(); i++) {
                    ReceiverRecord receiver = entries.get(i);
                    if(debug) {
                        Log.v(StringDecoder.decode(19815), StringDecoder.decode(19816) + receiver.filter);
                    }
                    // The dispatching flag marks records already chosen for this broadcast: a
                    // filter that lists the same action twice has its record in this list twice,
                    // but it is queued once.
                    if(receiver.dispatching) {
                        if(debug) {
                            Log.v(StringDecoder.decode(19817), StringDecoder.decode(19818));
                        }
                    } else {
                        // match returns a non-negative value on success and a negative NO_MATCH_*
                        // code when some part of the intent fails the filter.
                        int match = receiver.filter.match(action, resolvedType, scheme, data, categories, StringDecoder.decode(19819));
                        if(match >= 0) {
                            if(debug) {
                                Log.v(StringDecoder.decode(19820), StringDecoder.decode(19821) + Integer.toHexString(match));
                            }
                            if(receivers == null) {
                                receivers = new ArrayList<>();
                            }
                            receivers.add(receiver);
                            receiver.dispatching = true;
                        } else if(debug) {
                            String reason;
                            switch(match) {
                                case IntentFilter.NO_MATCH_CATEGORY: {
                                    reason = StringDecoder.decode(19826);
                                    break;
                                }
                                case IntentFilter.NO_MATCH_ACTION: {
                                    reason = StringDecoder.decode(19825);
                                    break;
                                }
                                case IntentFilter.NO_MATCH_DATA: {
                                    reason = StringDecoder.decode(19824);
                                    break;
                                }
                                case IntentFilter.NO_MATCH_TYPE: {
                                    reason = StringDecoder.decode(19823);
                                    break;
                                }
                                default: {
                                    reason = StringDecoder.decode(19822);
                                    break;
                                }
                            }
                            Log.v(StringDecoder.decode(19827), StringDecoder.decode(19828) + reason);
                        }
                    }
                }

                // The flags are reset before returning, so the next sendBroadcast can choose these
                // records again.
                if(receivers != null) {
                    for(int i = 0; i < receivers.size(); i++) {
                        receivers.get(i).dispatching = false;
                    }
                    pendingBroadcasts.add(new BroadcastRecord(intent, receivers));
                    // Posts message 1 only if none is pending, since one dispatchPending pass
                    // drains every queued broadcast.
                    if(!handler.hasMessages(1)) {
                        handler.sendEmptyMessage(1);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Removes all of the receiver's records from receiverMap and from each action list, and marks
     * them unregistered so broadcasts already queued skip them; a receiver that was never
     * registered is ignored.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized(receiverMap) {
            ArrayList<ReceiverRecord> filters = receiverMap.remove(receiver);
            if(filters == null) {
                return;
            }
            for(int i = filters.size() - 1; i >= 0; i--) {
                ReceiverRecord filter = filters.get(i);
                filter.unregistered = true;
                for(int j = 0; j < filter.filter.countActions(); j++) {
                    String action = filter.filter.getAction(j);
                    ArrayList<ReceiverRecord> entries = actionMap.get(action);
                    if(entries != null) {
                        // Walks backwards so that remove(k) does not shift entries that have not
                        // been visited yet.
                        for(int k = entries.size() - 1; k >= 0; k--) {
                            ReceiverRecord entry = entries.get(k);
                            // Matches by receiver identity, so this removes every record of the
                            // receiver under the action, including records from its other filters.
                            if(entry.receiver == receiver) {
                                entry.unregistered = true;
                                entries.remove(k);
                            }
                        }
                        // Empty lists are dropped, so actionMap holds only actions that still have
                        // records.
                        if(entries.size() <= 0) {
                            actionMap.remove(action);
                        }
                    }
                }
            }
        }
    }

    /**
     * One registration pairing a filter with a receiver; dispatching is true only inside a
     * sendBroadcast call, and unregistered is set once and then read by dispatchPending.
     */
    public static final class ReceiverRecord {

        public final IntentFilter filter;
        public final BroadcastReceiver receiver;
        public boolean dispatching;
        public boolean unregistered;

        public ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(128);
            builder.append(StringDecoder.decode(15933));
            builder.append(receiver);
            builder.append(StringDecoder.decode(15934));
            builder.append(filter);
            if(unregistered) {
                builder.append(StringDecoder.decode(15935));
            }
            builder.append(StringDecoder.decode(15936));
            return builder.toString();
        }
    }

    /**
     * A queued intent together with the records that matched it when it was sent.
     */
    public static final class BroadcastRecord {

        public final Intent intent;
        public final ArrayList<ReceiverRecord> receivers;

        public BroadcastRecord(Intent intent, ArrayList<ReceiverRecord> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }

}
