// Stand-in for the ad SDK's DialogHost: a dialog whose views a DialogController builds.
package com.weldano.tad.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

public class DialogHost extends Dialog {
    final DialogController controller;

    public DialogHost(Context context) {
        super(context);
        controller = new DialogController(this, getWindow());
    }

    public DialogController getController() { return controller; }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        controller.setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controller.handleBackKey(keyCode) || super.onKeyDown(keyCode, event);
    }
}
