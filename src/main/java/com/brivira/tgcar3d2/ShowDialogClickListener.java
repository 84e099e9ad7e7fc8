/*
 * Dialog click handler that uses reflection to set the private mShowing field to true on the
 * dialog; the field is looked up on the direct superclass of the dialog's runtime class.
 */
package com.brivira.tgcar3d2;

import android.content.DialogInterface;

import java.lang.reflect.Field;

	final class ShowDialogClickListener implements DialogInterface.OnClickListener
	{
		final GameMenuRenderer parent;
		ShowDialogClickListener(GameMenuRenderer gameMenuRenderer)
		{
			parent = gameMenuRenderer;
		}
		@Override
		public final void onClick(DialogInterface dialog, int which) {
       	
	      try{
	         // Because of getSuperclass, the dialog's own class must directly extend the class
	         // that declares mShowing; otherwise NoSuchFieldException is caught and only printed.
	         Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
	         field.setAccessible(true);
	         field.set(dialog, true);
	       }catch(Exception e){
	         e.printStackTrace();
	       }
       }
	}
