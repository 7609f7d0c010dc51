/*
 * Builds a dialog's whole view tree in code inside a host Window and wires its positive and
 * negative buttons. Callers store title, message, custom view and buttons first, and setupViews
 * builds the layout, installs it with setContentView and reads those values back through view ids.
 * Only setTitle still has an effect after that. buildTypeMap turns the dialog type into a case
 * number, and only case 1 (TermsAggreement) gets a darker title, a restyled message and a blocked
 * back key. Button listeners become messages from a ButtonHandler bound to the host.
 */
package com.weldano.tad.sdk.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class DialogController {
    /**
     * Built on first use by buildTypeMap and shared by every instance.
     */
    private static int[] typeMapCache;
    private CharSequence message;
    private View customView;
    /**
     * setupViews replaces null with Alert, so the message styling switch can always index the type
     * map.
     */
    DialogType dialogType;
    private Window window;
    ButtonHandler handler;
    DialogHost host;
    /**
     * With the default button row, setupViews fills these from ids 7 and 8. With a custom view
     * they keep whatever value they already hold.
     */
    Button positiveButton;
    Button negativeButton;
    Message positiveMessage;
    Message negativeMessage;
    private CharSequence title;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * Non-null only after setupViews showed a non-empty title, which is what lets setTitle change
     * the visible text.
     */
    private TextView titleView;
    private View.OnClickListener buttonListener = new ButtonClickListener(this);

    public DialogController(DialogHost host, Window window) {
        this.host = host;
        this.window = window;
        this.handler = new ButtonHandler(host);
    }

    /**
     * Called only when exactly one default button is visible. The cast holds because both buttons
     * sit in a LinearLayout.
     */
    private static void centerButton(Button button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5F;
        button.setLayoutParams(params);
    }

    /**
     * Every view gets an id here (1-4, 6-8, root 16) so the second half can find it again after
     * setContentView and fill or hide it.
     */
    public final void setupViews() {
        if (this.dialogType == null) {
            this.dialogType = DialogType.Alert;
        }

        // Both window calls precede setContentView, because Android rejects a feature request once
        // content is set.
        this.window.requestFeature(1);
        this.window.setFlags(131072, 131072);
        Context context = this.window.getContext();
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setId(16);
        rootLayout.setOrientation(1);
        rootLayout.setGravity(17);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setId(1);
        titleLayout.setGravity(19);
        titleLayout.setOrientation(0);
        titleLayout.setBackgroundColor(Color.BLACK);
        ImageView titleIcon = new ImageView(context);
        titleIcon.setId(2);
        titleLayout.addView(titleIcon);
        TextView titleTextView = new TextView(context);
        titleTextView.setId(3);
        titleTextView.setBackgroundColor(Color.TRANSPARENT);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(15);
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleTextView.setPadding(0, 10, 0, 10);
        // The title text has a fixed 60 pixel height, and the title bar takes weight 0.2 against
        // the message area's 0.5.
        titleLayout.addView(titleTextView, new LinearLayout.LayoutParams(-1, 60));
        rootLayout.addView(titleLayout, new LinearLayout.LayoutParams(-1, -2, 0.2F));
        TextView contentTextView = new TextView(context);
        ScrollView contentScroll = new ScrollView(context);
        contentTextView.setId(4);
        contentTextView.setTextColor(-16777216);
        contentTextView.setBackgroundColor(-1);
        contentTextView.setPadding(10, 10, 10, 10);
        contentTextView.setGravity(17);
        contentTextView.setGravity(17);
        contentTextView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        contentTextView.setClickable(true);
        contentTextView.setFocusableInTouchMode(true);
        contentTextView.setVerticalScrollBarEnabled(true);
        contentScroll.addView(contentTextView, new LinearLayout.LayoutParams(-1, -1));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -1, 0.5F);
        contentParams.leftMargin = 10;
        contentParams.rightMargin = 10;
        rootLayout.addView(contentScroll, contentParams);
        Object bottomView;

        // A custom view replaces the whole button row, so ids 6-8 do not exist in that tree and
        // the later branch skips their lookups.
        if(this.customView == null) {
            // default buttons
            bottomView = new LinearLayout(context);
            ((LinearLayout)bottomView).setId(6);
            ((LinearLayout)bottomView).setBackgroundColor(Color.GRAY);
            ((LinearLayout)bottomView).setOrientation(0);
            ((LinearLayout)bottomView).setGravity(17);
            ((LinearLayout)bottomView).setPadding(10, 12, 10, 6);

            // These locals shadow the fields. The fields are assigned after setContentView through
            // findViewById(7) and findViewById(8).
            Button positiveButton = new Button(context);
            positiveButton.setPadding(50, 0, 50, 0);
            positiveButton.setId(7);

            Button negativeButton = new Button(context);
            negativeButton.setId(8);
            negativeButton.setPadding(50, 0, 50, 0);

            ((LinearLayout)bottomView).addView(positiveButton);
            ((LinearLayout)bottomView).addView(negativeButton);
        } else {
            bottomView = this.customView;
        }

        rootLayout.addView((View)bottomView, new LinearLayout.LayoutParams(-1, -2));
        this.window.setContentView(rootLayout);
        LinearLayout titleBar = (LinearLayout)this.window.findViewById(1);
        this.window.findViewById(2);
        int countButtons;
        // An empty or null title hides the whole bar and leaves titleView null, so a later
        // setTitle changes nothing on screen.
        if(!TextUtils.isEmpty(this.title)) {
            this.titleView = (TextView)this.window.findViewById(3);
            this.titleView.setText(this.title);
            if(this.dialogType != null) {
                // Alert maps to 2 and falls into default unchanged.
                switch(buildTypeMap()[this.dialogType.ordinal()]) {
                    case 1:
                        this.titleView.setBackgroundColor(Color.DKGRAY);
                    default:
                }
            }
        } else {
            titleBar.setVisibility(8);
        }

        TextView textView = (TextView)this.window.findViewById(4);
        if(this.message != null) {
            textView.setText(this.message);
            switch(buildTypeMap()[this.dialogType.ordinal()]) {
                case 1:
                    textView.setGravity(Gravity.FILL);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                    textView.setTextColor(Color.LTGRAY);
                default:
            }
        } else {
            textView.setVisibility(8);
        }

        // shownButtons is a bit set of which buttons have text, and countButtons is their number.
        // Example: positive "OK" and no negative text gives 1 and 1, so the negative button is
        // hidden, the positive one is centered and the root turns white.
        if(this.customView == null) {
            countButtons = 0;
            // bit 1: positive button shown, bit 2: negative button shown
            int shownButtons = 0;
            this.positiveButton = (Button)this.window.findViewById(7);
            if (TextUtils.isEmpty(this.positiveText)) {
                this.positiveButton.setVisibility(8);
            } else {
                ++countButtons;
                shownButtons |= 1;
                this.positiveButton.setOnClickListener(this.buttonListener);
                this.positiveButton.setText(this.positiveText);
                this.positiveButton.setVisibility(0);
            }

            this.negativeButton = (Button)this.window.findViewById(8);
            if(TextUtils.isEmpty(this.negativeText)) {
                this.negativeButton.setVisibility(8);
            } else {
                ++countButtons;
                shownButtons |= 2;
                this.negativeButton.setOnClickListener(this.buttonListener);
                this.negativeButton.setText(this.negativeText);
                this.negativeButton.setVisibility(0);
            }

            // When both show (value 3) neither is centered, and they sit side by side in the
            // centered row.
            if(shownButtons == 1) {
                centerButton(this.positiveButton);
            } else if(shownButtons == 2) {
                centerButton(this.negativeButton);
            }

            if(countButtons < 2) {
                window.findViewById(16).setBackgroundColor(Color.WHITE);
            }
        } else {
            // countButtons counts the button fields that are already non-null, and only those get
            // the shared click listener.
            countButtons = 1;
            if (this.positiveButton != null) {
                this.positiveButton.setOnClickListener(this.buttonListener);
            } else {
                countButtons = 0;
            }

            if (this.negativeButton != null) {
                ++countButtons;
                this.negativeButton.setOnClickListener(this.buttonListener);
                this.negativeButton.setVisibility(0);
            }

            if(countButtons < 2) {
                window.findViewById(16).setBackgroundColor(Color.WHITE);
            }
        }

    }

    /**
     * whichButton must be -1 (positive) or -2 (negative), the values of
     * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, and any other value throws. A non-null
     * listener wins over msg, because it is wrapped in a handler message with whichButton as its
     * what.
     */
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        if(listener != null) {
            msg = this.handler.obtainMessage(whichButton, listener);
        }

        switch(whichButton) {
            case -2:
                this.negativeText = text;
                this.negativeMessage = msg;
                break;
            case -1:
                this.positiveText = text;
                this.positiveMessage = msg;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Read only by setupViews, so it must be set before that call.
     */
    public final void setCustomView(View view) {
        this.customView = view;
    }

    public final void setTitle(CharSequence title) {
        this.title = title;
        if(this.titleView != null) {
            this.titleView.setText(title);
        }

    }

    /**
     * Returns true, consuming the key, only for the back key when the type maps to case 1. Instead
     * of closing, it then shows a separate alert asking the user to choose whether they agree.
     * Every other key or type returns false.
     */
    public final boolean handleBackKey(int keyCode) {
        boolean isBlocked = false;
        if (this.dialogType != null && keyCode == KeyEvent.KEYCODE_BACK) {
            switch (buildTypeMap()[this.dialogType.ordinal()]){
                case 1:
                    isBlocked = true;
                    AlertBuilder builder = new AlertBuilder(window.getContext());
                    builder.setTitle("T ad 이용동의 안내")
                            .setMessage("동의 여부를 선택해 주시기 바랍니다")
                            .setConfirmText("확인");
                    builder.show();
                    break;
            }
        }
        return isBlocked;
    }

    /**
     * A null message hides the message view, while an empty one keeps it visible with no text.
     */
    public final void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * Maps TermsAggreement to 1, Alert to 2 and any other constant to 0. A constant missing at run
     * time raises NoSuchFieldError, which is caught so its slot stays 0.
     */
    private static int[] buildTypeMap() {
        int[] typeMap = typeMapCache;
        if(typeMapCache == null) {
            typeMap = new int[DialogType.values().length];

            try {
                typeMap[DialogType.Alert.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                typeMap[DialogType.TermsAggreement.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            typeMapCache = typeMap;
        }

        return typeMap;
    }
}
