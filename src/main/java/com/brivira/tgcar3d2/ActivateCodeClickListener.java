/*
 * Handles the confirm button of a code-entry dialog. Each of the three branches first tries to
 * keep the dialog open, then does one of three things: it reports an empty code, passes the code
 * to GameMenuRenderer.sendCode, or reports that there is no network. The network is checked only
 * once the field holds text.
 */
package com.brivira.tgcar3d2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;

final class ActivateCodeClickListener implements DialogInterface.OnClickListener {
   final GameMenuRenderer game;
   final EditText codeField;
   final Context context;

   ActivateCodeClickListener(GameMenuRenderer game, EditText codeField, Context context) {
      this.game = game;
      this.codeField = codeField;
      this.context = context;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Clearing the dialog's mShowing flag keeps it on screen after the button click
      if(this.codeField.getText().toString().equals("") || this.codeField.getText().toString() == null) {
         try {
            // getSuperclass() is needed because getDeclaredField searches only the exact class it
            // is called on, and mShowing is looked up on the dialog's parent class. Any reflection
            // failure is only logged, and the branch's toast or send still runs.
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            showingField.set(dialog, false);
         } catch (Exception e) {
            e.printStackTrace();
         }

         Toast.makeText(this.context, "兑换码无效或为空,请填写正确的激活码.", Toast.LENGTH_SHORT).show();
      } else if(GameMenuRenderer.isNetworkAvailable(this.context)) {
         try {
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            showingField.set(dialog, false);
         } catch (Exception e) {
            e.printStackTrace();
         }

         // sendCode receives the raw, untrimmed field text and the dialog itself, so it can act on
         // the dialog that was kept open.
         GameMenuRenderer.sendCode(this.game, this.codeField.getText().toString(), this.context, dialog);
      } else {
         try {
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            showingField.set(dialog, false);
         } catch (Exception e) {
            e.printStackTrace();
         }

         Toast.makeText(this.context, "网络连接错误,请检查网络重新提交.", Toast.LENGTH_SHORT).show();
      }

   }
}
