package com.belvafen.swordigo;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * The game's own dialog, built on Android's, which has room for three buttons: a cancel button
 * goes on the negative side, the others on the positive side, then the neutral one. The listener
 * gets a button's index in the order added.
 */
public class AlertDialog
{
    public interface IAlertDialogListener
    {
        void onButtonPressed(int btn);
        void onCanceled();
    }

    Activity activity;
    String title;
    String message;
    ArrayList<String> buttonLabels = new ArrayList<String>();
    ArrayList<Integer> buttonSides = new ArrayList<Integer>();
    android.app.AlertDialog dialog;

    public AlertDialog(Activity theActivity)
    {
        activity = theActivity;
    }

    public void setTitleAndMessage(String theTitle, String theMessage)
    {
        title = theTitle;
        message = theMessage;
    }

    public void addButton(String label, boolean isCancel)
    {
        int side = DialogInterface.BUTTON_NEGATIVE;
        if(!isCancel)
            side = buttonSides.contains(DialogInterface.BUTTON_POSITIVE) ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE;
        buttonLabels.add(label);
        buttonSides.add(side);
    }

    public void show(final IAlertDialogListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dialog = new android.app.AlertDialog.Builder(activity).setTitle(title).setMessage(message).create();
                for(int i = 0; i < buttonLabels.size(); i++)
                {
                    final int btn = i;
                    dialog.setButton(buttonSides.get(i), buttonLabels.get(i), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface d, int which)
                        {
                            listener.onButtonPressed(btn);
                        }
                    });
                }
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface d)
                    {
                        listener.onCanceled();
                    }
                });
                dialog.show();
            }
        });
    }

    public void dismiss()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(dialog != null)
                    dialog.dismiss();
            }
        });
    }
}
