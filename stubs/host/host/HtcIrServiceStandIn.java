package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ir.signal.data.IrData;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for HTC's IR service (com.htc.cirmodule/.CIRControlService), for runs and tests under
 * Robolectric: bound as a Messenger, it records each IrData sent to it and answers a transmit as
 * IrServiceClient expects.
 */
public class HtcIrServiceStandIn extends Handler {
    static final String PACKAGE = "com.htc.cirmodule";
    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_TRANSMIT_IR = 4;
    static final int MSG_RET_TRANSMIT_IR = 2;

    public final List<IrData> received = new ArrayList<>();
    public int registeredClients;

    HtcIrServiceStandIn() {
        super(Looper.getMainLooper());
    }

    /** Installs package com.htc.cirmodule and binds its service to a new stand-in. */
    public static HtcIrServiceStandIn install() {
        HtcIrServiceStandIn service = new HtcIrServiceStandIn();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(PACKAGE, PACKAGE + ".CIRControlService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, new Messenger(service).getBinder());
        return service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_REGISTER_CLIENT) {
            registeredClients++;
        } else if (msg.what == MSG_TRANSMIT_IR) {
            received.add((IrData) msg.getData().getSerializable("Command"));
            Message reply = Message.obtain(null, MSG_RET_TRANSMIT_IR, 0, 0);
            reply.setData(msg.getData());
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
