/*
 * Wraps a Messenger-based link to a separate infrared control service. start() starts the service
 * and binds to it. onServiceConnected stores the service Messenger and registers this client, and
 * transmitIr packs an IrData command into a Bundle and sends it. Replies arrive on replyMessenger,
 * whose ReplyHandler forwards selected codes to the caller's Handler. The flags bound and
 * bindRequested are shared by every path: sends are refused until the connection callback sets
 * bound, and unbinding happens only if bindService reported success. stop() unregisters, unbinds
 * and then stops the service.
 */
package com.ir.control.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ir.signal.data.IrData;

import java.util.UUID;

public class IrServiceClient {
    private Context context = null;
    private Messenger serviceMessenger = null;
    /**
     * Set only by onServiceConnected and cleared on disconnect or unbind; every outgoing message
     * is gated on it.
     */
    private boolean bound = false;
    /**
     * Holds the result of Context.bindService, which can be true before any connection arrives;
     * unbindService keys on this rather than on bound.
     */
    private boolean bindRequested = false;
    private Handler uiHandler = null;
    private String logTag = "CIRControl";
    /**
     * Passed as replyTo on every outgoing message so the service's answers reach ReplyHandler.
     */
    private final Messenger replyMessenger = new Messenger(new ReplyHandler());
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            IrServiceClient.this.serviceMessenger = new Messenger(service);
            Log.w(IrServiceClient.this.logTag, "onServiceConnected register client");
            IrServiceClient.this.bound = true;
            Bundle bundle = new Bundle();
            // The registration carries a fresh random id under the same key that transmit requests
            // use.
            bundle.putSerializable("RID", UUID.randomUUID());
            // Type 1 registers this client; it works here only because bound was set just above,
            // since sendToService refuses while bound is false.
            IrServiceClient.this.sendToService(1, bundle);
            // Code 8 tells the caller's Handler that the client is connected and transmits can
            // begin.
            IrServiceClient.this.sendToUi(8, null, 0, 0);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.w(IrServiceClient.this.logTag, "onServiceDisconnected");
            IrServiceClient.this.serviceMessenger = null;
            IrServiceClient.this.bound = false;
        }
    };

    /**
     * A null context leaves both context and uiHandler null, so start, stop and transmitIr then
     * only log.
     */
    public IrServiceClient(Context ctx, Handler h) {
        if (ctx != null) {
            this.context = ctx;
            this.uiHandler = h;
        }
    }

    /**
     * Returns true only when the message reached the service Messenger; not bound, no Messenger or
     * a RemoteException all give false.
     */
    private boolean sendToService(int messageType, Bundle data) {
        if (!this.bound) {
            Log.e(this.logTag, "sendMessageToService: mIsBound false");
        } else if (this.serviceMessenger == null) {
            Log.e(this.logTag, "sendMessageToService: mService null");
        } else {
            try {
                Message msg = Message.obtain(null, messageType);
                if (data != null) {
                    msg.setData(data);
                }
                msg.replyTo = this.replyMessenger;
                Log.w(this.logTag, "sendMessageToService: " + messageType);
                this.serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Without a Handler the message is logged and dropped.
     */
    private void sendToUi(int messageType, Bundle data, int arg1, int arg2) {
        if (this.uiHandler == null) {
            Log.e(this.logTag, "sendMessageToUI: mHandler null");
            return;
        }
        Message msg = Message.obtain(null, messageType, arg1, arg2);
        if (data != null) {
            msg.setData(data);
        }
        Log.w(this.logTag, "sendMessageToUI: " + messageType + " and " + arg1 + " and " + arg2);
        this.uiHandler.sendMessage(msg);
    }

    private void startCirService() {
        Intent i = new Intent();
        i.setClassName("com.htc.cirmodule", "com.htc.cirmodule.CIRControlService");
        Log.w(this.logTag, "StartCIRService");
        this.context.startService(i);
    }

    private void stopCirService() {
        Intent i = new Intent();
        i.setClassName("com.htc.cirmodule", "com.htc.cirmodule.CIRControlService");
        Log.w(this.logTag, "StopCIRService");
        this.context.stopService(i);
    }

    /**
     * Returns the random request id stored in the bundle so the caller can match it with later
     * replies, or null when not bound or the send fails; d must be non-null because its fields are
     * read for the log line.
     */
    public UUID transmitIr(IrData d, boolean fromList) {
        if (this.context == null || !this.bound) {
            Log.e(this.logTag, "Cannot transmitIRCmd because null context or not bound yet!");
            return null;
        }
        // Serializes bundle building and sending among concurrent transmitIr calls; no other
        // method takes this lock.
        synchronized (this) {
            Bundle data = new Bundle();
            data.putSerializable("Command", d);
            UUID uuid = UUID.randomUUID();
            data.putSerializable("RID", uuid);
            Log.w(this.logTag, "Control(L&S): UUID=" + uuid);
            Log.w(this.logTag, "transmitIRCmd: drop=" + fromList + " {" + d.getRepeatCode() + " and " + d.getFrequency() + " and " + d.getPulses().length + "}");
            data.putBoolean("Drop", fromList);
            // Message type 4 is the transmit request.
            return sendToService(4, data) ? uuid : null;
        }
    }

    public boolean isBound() {
        return this.bound;
    }

    /**
     * Binding is asynchronous, so isBound stays false until onServiceConnected runs; callers
     * should wait for the code 8 message before transmitting.
     */
    public void start() {
        if (this.context == null || this.bound) {
            Log.e(this.logTag, "Cannot start because null context or is bound already!");
            return;
        }
        startCirService();
        bindService();
    }

    public void stop() {
        if (this.context == null) {
            Log.e(this.logTag, "Cannot stop because null context!");
            return;
        }
        // Unbinding first lets the unregister message reach the service before it is stopped.
        unbindService();
        stopCirService();
    }

    void bindService() {
        if (this.context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.htc.cirmodule", "com.htc.cirmodule.CIRControlService");
        Log.w(this.logTag, "doBindService");
        // BIND_AUTO_CREATE creates the service if needed; a false result means no connection will
        // be delivered and unbindService skips the unbind.
        this.bindRequested = this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    // The binding stays registered after the service dies or before it connects, so it is
    // released whenever it was made.
    void unbindService() {
        if (this.bindRequested) {
            // The unregister message, type 2, can only be sent while a connection is live;
            // otherwise the binding is just released.
            if (this.serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = this.replyMessenger;
                    Log.w(this.logTag, "doUnbindService: send unregister");
                    this.serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.w(this.logTag, "doUnbindService: mService null");
            }
            this.context.unbindService(this.serviceConnection);
            // Clearing both flags lets start() bind again later, since it only checks bound.
            this.bound = false;
            this.bindRequested = false;
            return;
        }
        Log.e(this.logTag, "doUnbindService: mIsBound false");
    }

    /**
     * Built in a field initializer with the no-argument Handler constructor, so replies run on the
     * Looper of the thread that created the client.
     */
    class ReplyHandler extends Handler {
        ReplyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes 1, 2 and 6 are logged and forwarded to the UI after the switch; code 7 is
            // forwarded and then passed to the base handler; any other code goes only to the base
            // handler.
            switch (msg.what) {
                case 1:
                    Log.w(IrServiceClient.this.logTag, "Got <MSG_RET_LEARN_IR>");
                    break;
                case 2:
                    Log.w(IrServiceClient.this.logTag, "Got <MSG_RET_TRANSMIT_IR>");
                    break;
                case 6:
                    Log.w(IrServiceClient.this.logTag, "Got <MSG_RET_CANCEL>");
                    break;
                case 7:
                    Log.w(IrServiceClient.this.logTag, "Got <MSG_RET_DISCARD>");
                    IrServiceClient.this.sendToUi(msg.what, msg.getData(), msg.arg1, msg.arg2);
                    // falls through
                default:
                    super.handleMessage(msg);
                    return;
            }
            IrServiceClient.this.sendToUi(msg.what, msg.getData(), msg.arg1, msg.arg2);
        }
    }
}
