// Stand-in for the ad SDK's AlertBuilder: a one-button alert dialog.
package com.weldano.tad.sdk.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

final class AlertBuilder {
    private final DialogHost host;

    AlertBuilder(Context context) { host = new DialogHost(context); }

    AlertBuilder setTitle(CharSequence title) {
        host.controller.setTitle(title);
        return this;
    }

    AlertBuilder setMessage(CharSequence message) {
        host.controller.setMessage(message);
        return this;
    }

    AlertBuilder setConfirmText(CharSequence text) {
        host.controller.setButton(DialogInterface.BUTTON_POSITIVE, text, null, null);
        return this;
    }

    DialogHost show() {
        host.show();
        return host;
    }
}
