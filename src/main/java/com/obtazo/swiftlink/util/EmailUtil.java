/*
 * Opens a chooser to send an email with a subject, one recipient, a body and file attachments,
 * starting it from the Context given at construction.
 */
package com.obtazo.swiftlink.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class EmailUtil {
	 Context context;

	 public EmailUtil(Context context) {
		 this.context = context; 
	 }

    public void Send(String subject, String addr, String body,
    		File[] attachments, String title) { 
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE); 		
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{addr});
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        
        shareIntent.setType("message/rfc822");
        // FLAG_ACTIVITY_NEW_TASK allows the stored context to be a non-Activity, such as the
        // application context.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        ArrayList<Uri> listUri = new ArrayList<Uri>();
        for( File doc: attachments ){
            listUri.add(Uri.fromFile(doc));
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listUri);

        context.startActivity(Intent.createChooser(shareIntent, title));
    }
}
