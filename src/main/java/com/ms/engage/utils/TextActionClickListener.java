package com.ms.engage.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.ViewIds2;

/**
 * The two actions of the text action dialog: the first copies the text, the second shares it with
 * another app. Either closes the dialog.
 */
final class TextActionClickListener implements View.OnClickListener {

    final AppCompatDialog dialog;
    final Context context;
    final String text;

    TextActionClickListener(AppCompatDialog dialog, Context context, String text) {
        this.dialog = dialog;
        this.context = context;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (v.getId() == ViewIds2.action_first) {
            if (Utility.copyToClipboard(text, context)) {
                Toast.makeText(context, android.R.string.copy, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ViewIds2.action_second) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, null));
        }
    }
}
