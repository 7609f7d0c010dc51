// Stand-in for the ad SDK's ButtonClickListener.
package com.weldano.tad.sdk.view.dialog;

import android.os.Message;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    private final DialogController controller;

    ButtonClickListener(DialogController controller) { this.controller = controller; }

    public void onClick(View v) {
        Message msg = v == controller.positiveButton ? controller.positiveMessage
                : v == controller.negativeButton ? controller.negativeMessage : null;
        if (msg != null) Message.obtain(msg).sendToTarget();
        controller.handler.obtainMessage(ButtonHandler.DISMISS).sendToTarget();
    }
}
