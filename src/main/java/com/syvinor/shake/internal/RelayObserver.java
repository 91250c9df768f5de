/*
 * Routes every onChanged call through one switch on a type and target fixed at construction, so
 * matching them correctly is the caller's only contract. Cases 0 to 15 pass target and value
 * unchanged to static relays of the chat, activity history, inspect, report, ticket, attachment
 * and new ticket screens. The default branch forwards the value over the plugin's method channel.
 */
package com.syvinor.shake.internal;

import androidx.lifecycle.Observer;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin;

import kotlin.jvm.functions.Function1;

/**
 * One Observer class serves many observers. `type` picks the static relay that receives each
 * value, and `target` is cast to whatever that relay expects.
 */
public final
class RelayObserver implements Observer {
    public final int type;
    public final Object target;

    /**
     * Target comes first and type second, the reverse of the field order.
     */
    public RelayObserver(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(final Object t) {
        // Types 0 to 15 cast `target` to Function1. Any other value, including negatives, takes
        // the default branch, which expects a FlutterFirebaseMessagingPlugin and a String. A
        // mismatched type and target pair fails here with ClassCastException.
        switch (this.type) {
            case 0: {
                ChatScreenFragment.observeTitle((Function1) this.target, t); break;
            }
            
            case 1: {
                ActivityHistoryFragment.dispatchBadge((Function1) this.target, t); break;
            }

            case 2:
                // Types 2 and 3 both go to InspectFragment, one relay for state and one for the
                // crash.
                InspectFragment.invokeStateCallback((Function1) this.target, t); break;

            case 3:
                InspectFragment.invokeCrashCallback((Function1) this.target, t); break;
            
            case 4:
                // Types 4 to 7 are the report screen's four relays, each invoking its function
                // with the value.
                ReportFragment.invokeStateCallback((Function1) this.target, t); break;
            
            case 5:
                ReportFragment.invokeTitleCallback((Function1) this.target, t); break;
            
            case 6:
                ReportFragment.invokeListCallback((Function1) this.target, t); break;
            
            case 7:
            {
                ReportFragment.invokeSelectionCallback((Function1) this.target, t); break;
            }
            
            // Types 8, 9 and 10 each go to a different screen's only relay.
            case 8:
                TicketMarkFragment.invokeButtonsCallback((Function1) this.target, t); break;
            
            case 9:
                TicketListFragment.invokeCallback((Function1) this.target, t); break;
            
            case 10:
                AttachmentFragment.invokeCallback((Function1) this.target, t); break;
            
            case 11:
            {
                // Types 11 to 15 all go to NewTicketFragment, one relay each. Swapping two of
                // these numbers sends values to the wrong callback without any error.
                NewTicketFragment.relayInvokeD((Function1) this.target, t); break;
            }
            
            case 12:
            {
                NewTicketFragment.relayInvokeG((Function1) this.target, t); break;
            }
            
            case 13:
            {
                NewTicketFragment.relayInvokeK((Function1) this.target, t); break;
            }
            
            case 14:
            {
                NewTicketFragment.relayInvokeN((Function1) this.target, t); break;
            }
            
            case 15:
            {
                NewTicketFragment.relayInvokeC((Function1) this.target, t); break;
            }
            
            default:
                // The value is cast to String, so this branch fails unless the observed data
                // carries strings.
                final FlutterFirebaseMessagingPlugin messagingService = (FlutterFirebaseMessagingPlugin) this.target;
                final String s = (String) t;
                // A null result callback means no reply from the channel is awaited.
                messagingService.channel.invokeMethod("Messaging#onTokenRefresh", s, null);
        }
    }
}
