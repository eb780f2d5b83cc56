/*
 * Shows a dialog built from the circle_progress layout under a set theme, with optional message
 * text and cancel callback, and lets callers change that message later. The one- and two-argument
 * show overloads pass nulls to the three-argument one; setProgressMessage takes the Dialog that
 * show returned.
 */
package com.alnelix.android.gw.tab.mail.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;

public class DialogCircleProgress {

    public static Dialog show(Context context) {
        return show(context, null, null);
    }

    public static Dialog show(Context context, String text) {
        return show(context, text, null);
    }

    public static Dialog show(Context context, String text, DialogInterface.OnCancelListener callback) {
        Dialog dialog = new Dialog(context);
        Window w = dialog.getWindow();
        Context dialogContext = w.getContext();

        // The theme is set on the window's context before setContentView inflates the layout.
        dialogContext.setTheme(R.style.alert_dialog_style);

        dialog.setContentView(R.layout.circle_progress);

        dialog.setOnCancelListener(callback);
        dialog.show();

        // A null text leaves the layout's own message as it is; the text is set after show.
        if (text != null) {
            TextView textView = (TextView) dialog.findViewById(R.id.message);
            textView.setText(text);
        }

        return dialog;
    }

    public static void setProgressMessage(Dialog dialog, String text) {

        if (dialog == null) {
            return;
        }

        TextView textView = (TextView) dialog.findViewById(R.id.message);

        // A null dialog or a layout without the message view makes this call do nothing.
        if (textView != null) {
            textView.setText(text);
            textView.postInvalidate();

            // Blocks the calling thread for 200 ms after asking for a redraw; an interrupt is
            // swallowed and the method returns normally.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
    }

}
