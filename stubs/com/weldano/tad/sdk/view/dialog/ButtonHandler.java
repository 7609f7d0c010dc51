// Stand-in for the ad SDK's ButtonHandler: delivers button clicks and dismisses the dialog.
package com.weldano.tad.sdk.view.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ButtonHandler extends Handler {
    static final int DISMISS = 1;
    private final DialogHost host;

    ButtonHandler(DialogHost host) {
        super(Looper.getMainLooper());
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == DialogInterface.BUTTON_POSITIVE || msg.what == DialogInterface.BUTTON_NEGATIVE)
            ((DialogInterface.OnClickListener) msg.obj).onClick(host, msg.what);
        else if (msg.what == DISMISS)
            host.dismiss();
    }
}
