/*
 * Builds and shows AlertDialogs: message dialogs with one or two buttons, a text-input dialog and
 * list-choice dialogs. The public overloads resolve resource ids with context.getString and pass
 * into one private builder. That builder skips empty titles and messages, wraps each button so the
 * dialog is dismissed before the caller's listener runs, and sets cancelability, which is true
 * unless a caller passes it. Every entry point first requires a non-null context that, if it is an
 * Activity, is not destroyed; otherwise it does nothing or returns null. Listeners may be null.
 */
package com.obtazo.swiftlink.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obtazo.swiftlink.R;

public class DialogUtil {
	/**
	 * Show a dialog with OK and Cancel buttons
	 */
	public static AlertDialog showDialogWithOKCancel(Context context, int title, int message, int positiveLabel, int negativeLabel, DialogInterface.OnClickListener onPositiveClick, DialogInterface.OnClickListener onNegativeClick){
		// Returns the shown dialog, or null when the context check fails, so callers must
		// null-check before dismissing it; every id must be a valid string resource, because
		// getString throws for an unknown id.
		return showDialog(context, context.getString(title), context.getString(message), true, context.getString(positiveLabel), onPositiveClick, true, context.getString(negativeLabel), onNegativeClick);  
	}
	
	/**
	 * Show a dialog with OK and Cancel buttons
	 */
	public static void showDialogWithOKCancel(Context context, CharSequence title, CharSequence message, CharSequence positiveLabel, CharSequence negativeLabel, DialogInterface.OnClickListener onPositiveClick, DialogInterface.OnClickListener onNegativeClick){
		// Behaves like the id-based overload but discards the returned dialog.
		showDialog(context, title, message, true, positiveLabel, onPositiveClick, true, negativeLabel, onNegativeClick);
	}

	/**
	 * Show a dialog with only an OK button
	 */
	public static void showDialogWithOK(Context context, int message, int label, DialogInterface.OnClickListener listener){
		// Has no title and only a positive button; back or outside taps can still close it without
		// calling listener.
		showDialog(context, null, context.getString(message), true, context.getString(label), listener, false, null, null);
	}
	
	/**
	 * Show a dialog with only an OK button
	 */
	public static void showDialogWithOK(Context context, CharSequence message, int label, DialogInterface.OnClickListener listener){
		showDialog(context, null, message, true, context.getString(label), listener, false, null, null);
	}
	
	/**
	 * Show a dialog with only an OK button
	 */
	public static void showDialogWithOK(Context context, int title, int message, int label, DialogInterface.OnClickListener listener){
		showDialog(context, context.getString(title), context.getString(message), true, context.getString(label), listener, false, null, null);
	}
	
	/**
	 * Show a dialog with only an OK button
	 */
	public static void showDialogWithOK(Context context, int title, int message, boolean cancelable, int okLabel, final DialogInterface.OnClickListener listener){
		// With cancelable false, back and outside taps no longer close the dialog, leaving its
		// button as the only way for the user to close it.
		showDialog(context, context.getString(title), context.getString(message), cancelable, true, context.getString(okLabel), listener, false, null, null);
	}
	
	/**
	 * Show a dialog with only an OK button
	 */
	public static void showDialogWithOK(Context context, CharSequence title, CharSequence message, boolean cancelable, CharSequence okLabel, final DialogInterface.OnClickListener listener){
		showDialog(context, title, message, cancelable, true, okLabel, listener, false, null, null);
	}
	
	public static void showInputDialog(Context context, int title, CharSequence text, int start, int stop, DialogUtil.OnInputListener listener,
			int okLabel, int noLabel){
		showInputDialog(context, context.getString(title), text, start, stop, listener, context.getString(okLabel), context.getString(noLabel));
	}
	
	public static void showInputDialog(Context context, int title, int text, int start, int stop, DialogUtil.OnInputListener listener,
			int okLabel, int noLabel){
		showInputDialog(context, context.getString(title), context.getString(text), start, stop, listener, context.getString(okLabel), context.getString(noLabel));
	}
	
	public static void showInputDialog(Context context, CharSequence title, CharSequence text, int start, int stop, final DialogUtil.OnInputListener listener,
			CharSequence okLabel, CharSequence noLabel){
		if (!checkActivityAlive(context)){
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);  
		// Inflated with a null parent because the AlertDialog supplies its own container through
		// setView.
		View linearLayout = inflater.inflate(R.layout.layout_custom_input_dialog, null);  
				final EditText editText = (EditText)linearLayout.findViewById(R.id.edtDialogInput);
		editText.setText(text);
		// start == stop only places the cursor; for text "name.txt", start 0 and stop 4 select
		// "name". Both must lie within the text's length, or setSelection throws.
		editText.setSelection(start, stop);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		builder.setTitle(title).setView(linearLayout).setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Hides the keyboard as the dialog closes; the token check skips this when the
				// field is no longer attached to a window.
				if (editText.getWindowToken() != null){
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
				}
				if (listener != null){
					// Passes the current text, which may be empty; the negative button and a
					// back-press cancel never reach the listener.
					listener.onInput(editText.getText().toString());
				}
			}
		}).setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (editText.getWindowToken() != null){
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
				}
			}
		}).show();
		// Runs after show() so the field is attached; SHOW_FORCED then opens the keyboard, which
		// each button handler closes again.
		editText.requestFocus();
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 
	}

	public static void showDialog(Context context, int title, int message, boolean hasPositiveLabel, int positiveLabel, final DialogInterface.OnClickListener positiveClick, boolean hasNegativeLabel, int negativeLabel, final DialogInterface.OnClickListener negativeClick){
		// All four ids are resolved even when the matching has*Label flag is false, so unused
		// label ids must still be valid string resources.
		showDialog(context, context.getString(title), context.getString(message), hasPositiveLabel, context.getString(positiveLabel), positiveClick, hasNegativeLabel, context.getString(negativeLabel), negativeClick);
	}
	
	private static AlertDialog showDialog(Context context, CharSequence title, CharSequence message, boolean hasPositiveLabel, CharSequence positiveLabel, final DialogInterface.OnClickListener positiveClick, boolean hasNegativeLabel, CharSequence negativeLabel, final DialogInterface.OnClickListener negativeClick){
		// Supplies cancelable = true for the callers that do not choose.
		return showDialog(context, title, message, true, hasPositiveLabel, positiveLabel, positiveClick, hasNegativeLabel, negativeLabel, negativeClick);
	}
	
	private static AlertDialog showDialog(Context context, CharSequence title, CharSequence message, boolean cancelable, boolean hasPositiveLabel, CharSequence positiveLabel, final DialogInterface.OnClickListener positiveClick, boolean hasNegativeLabel, CharSequence negativeLabel, final DialogInterface.OnClickListener negativeClick){
		if (!checkActivityAlive(context)){
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// TextUtils.isEmpty treats null and "" alike, so either value omits the title or message.
		if (!TextUtils.isEmpty(title)){
			builder.setTitle(title);
		}
		
		if (!TextUtils.isEmpty(message)){
			builder.setMessage(message);
		}
		
		if(hasPositiveLabel) {
			builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {  
	            public void onClick(DialogInterface dialog, int which) {
	                // The dialog is dismissed before the callback, so a listener that opens
	                // another dialog does so after this one has closed.
	                dialog.dismiss();
	                if (positiveClick != null){
	                	positiveClick.onClick(dialog, which);
	                }
	            }  
	        });
		}
		
		if(hasNegativeLabel) {
			builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {  
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                if (negativeClick != null){
	                	negativeClick.onClick(dialog, which);
	                }
	            }  
	        });
		}
		// Cancelling by back press or outside tap calls neither button listener.
		builder.setCancelable(cancelable);
		return builder.show();
	}
	
	public static void showSingleChoiceDialog(Context context, int title, int items, int checkedItem, final DialogInterface.OnClickListener listener){
		if (!checkActivityAlive(context)){
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// items is an array resource id and checkedItem marks the preselected row; tapping any
		// row, including the checked one, dismisses the dialog and reports that row's index as
		// which.
		builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null){
					listener.onClick(dialog, which);
				}
			}
		}).show();
	}
	
	public static void showSingleChoiceDialog(Context context, CharSequence title, int items, final DialogInterface.OnClickListener listener){
		if (!checkActivityAlive(context)){
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)){
			builder.setTitle(title);
		}
		// A plain list without radio marks; which is the index of the tapped row.
		builder.setItems(items, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null){
					listener.onClick(dialog, which);
				}
			}
		}).show();
	}
	
	public static void showSingleChoiceDialog(Context context, CharSequence title, CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener listener){
		if (!checkActivityAlive(context)){
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)){
			builder.setTitle(title);
		}
		// Same behaviour as the array-resource overload, but the items are passed directly and an
		// empty title is left out.
		builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null){
					listener.onClick(dialog, which);
				}
			}
		}).show();
	}
	
	private static boolean checkActivityAlive(Context context){
		if (context == null){
			return false;
		}
		// Non-Activity contexts, such as the application context, pass this check; for an Activity
		// only isDestroyed is tested, not isFinishing.
		if (context instanceof Activity){
			if (((Activity)context).isDestroyed()){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Receives the input dialog's text when its positive button is pressed.
	 */
	public interface OnInputListener{
		void onInput(String input);
	}
}
