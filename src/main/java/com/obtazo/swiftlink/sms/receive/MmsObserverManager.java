/*
 * Watches the combined message provider for changes and, when the number of inbox MMS rows has
 * grown, loads the newest one with its addresses and parts and passes a converted copy to
 * PhoneManager. A single shared instance is built lazily from the application context. start
 * registers the observer and seeds the baseline count. run queues each check on a single-thread
 * executor, which compares the current count with mMmsCount and then stores the new count as the
 * baseline. getMMSMessage reads the message row first, then its addr and part sub-tables.
 */
package com.obtazo.swiftlink.sms.receive;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.phone.PhoneManager;
import com.obtazo.swiftlink.sms.entity.SimpleMmsMessage;

import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class MmsObserverManager implements Runnable 
{
	public static int WaitTime = 1000;
	protected final Logger Log4j = Logger.getLogger(MmsObserverManager.class);
	/**
	 * Set to true only after registration succeeds in start. Set back to false by stop even when
	 * unregistering throws.
	 */
	public boolean mIsObserver = false;  
	private static final String[] GET_ID_PROJECTION = { "_id" };
	private static final String[] GET_ALL_FIELDS_PROJECTION = null;
	/**
	 * A value of -1 means no baseline yet. setCurrentMmsCount fills it only while it is -1 and the
	 * inbox is non-empty, and each completed check in run overwrites it.
	 */
	private int mMmsCount = -1;
	private Uri mMmsUri = Telephony.Mms.CONTENT_URI;
	/**
	 * A single worker runs queued checks one at a time in order, so two notifications never read
	 * and update mMmsCount at the same time.
	 */
	private final Executor mExecutor = Executors.newSingleThreadExecutor();
	private Context mContext;
	private MmsObserver mObserver;
	/**
	 * Must be volatile so the double-checked lock in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile MmsObserverManager _instance;
	private ContentResolver mContentResolver;

    private MmsObserverManager(Context context, ContentResolver contentResolver) {
    	mContext=context;
    	mObserver=new MmsObserver(new Handler());
        mContentResolver =contentResolver;
    }
	
   /**
    * Checks twice: the outer test skips the lock once the instance exists, and the inner test
    * stops two racing threads from both constructing one.
    */
   public static MmsObserverManager getInstance() {
       if (_instance == null) {
           synchronized (MmsObserverManager.class) {
               if (_instance == null) {
            	   _instance = new MmsObserverManager(APShareApplication.getInstance().getApplicationContext(), APShareApplication.getInstance().getApplicationContext().getContentResolver());
               }
           }
       }
       return _instance;
   }
	
	public void start(){ 
		try
		{
			// Unregistering first means repeated start calls leave the observer registered only
			// once.
			mContentResolver.unregisterContentObserver(mObserver);
			// With notifyForDescendants false, only changes to this exact URI or its ancestors are
			// reported, not changes to sub-paths.
			mContentResolver.registerContentObserver(Uri.parse("content://mms-sms"), false, mObserver); 
			mIsObserver = true;
			// The baseline is taken after registration, so messages already present are not
			// reported as new.
			setCurrentMmsCount();
		}
		catch (Exception e)
		{	
			Log4j.info("start MMS listening,  error:" + e.getMessage());
		}

	}

	public void stop(){ 
		try
		{
			APShareApplication.getInstance().getContentResolver().unregisterContentObserver(mObserver);
		}
		catch (Exception e)
		{	
			Log4j.info("stop MMS listening,  error:" + e.getMessage());
		}
		mIsObserver = false;
	}
	
	
    @Override
    public void run() {
    	Log4j.info("new message notify coming");
    	
    	mExecutor.execute(new Runnable() {

    			
    			@Override
    			public void run() {
    				Cursor c=null; 
    				try
    				{
    					long id;
    					
    					// Only inbox rows (msg_box = 1) are counted, ordered by _id, so the last
    					// row holds the highest id.
    					c = mContentResolver.query(mMmsUri, GET_ALL_FIELDS_PROJECTION,
    	    					 "msg_box"+" = 1", null, "_id");
						if (null == c)
						{
							return;
						}

						int currMmsCount = c.getCount();
						Log4j.info("currMmsCount:" + currMmsCount);
						
    					Log4j.info("get last MMS count:" + mMmsCount);
    					if (currMmsCount > 0)
    					{
    						// For example, a baseline of 3 and a count of 4 reports the last row.
    						// A drop from 4 to 3 reports nothing but lowers the baseline, so the
    						// next arrival is still seen. With a baseline of -1, any non-zero
    						// count triggers a report.
    						if (currMmsCount > mMmsCount)
    						{
    							if (!c.moveToLast()){
    								return;
    							}

    							// The query uses the all-fields projection, so the _id column is
    							// looked up by name rather than by position.
    							int columnID = c.getColumnIndex(GET_ID_PROJECTION[0]);
    							if (-1 == columnID)
    							{
    								Log4j.info("new mms message coming, BUT INDEX ERROR");
    								return;
    							}
    							Log4j.info("current index:" + columnID);

    							// Any early return or exception here skips the baseline update
    							// below, so the same growth is tested again on the next
    							// notification.
    							id = Integer.parseInt(c.getString(columnID));
    							MMSMessage mms = (MMSMessage)getMMSMessage(id);

    							SimpleMmsMessage smsMessage = SimpleMmsMessage.instanceFrom(mms);
								Log4j.info("TO send new mms message");
  								PhoneManager.getInstance().notifyMMS(smsMessage);
    						}
    					}

    					mMmsCount = currMmsCount;
    				}
    				catch (Exception e)
    				{	
    					Log4j.info("MMS sending,  error:" + e.getMessage());
    				}
    				finally 
    				{
    					if (null != c)
    					{
    						c.close();
    					}
    				}                    

    			}
    		});
    }	

    /**
     * Acts only while there is no baseline. If the inbox is empty, mMmsCount stays -1, so the
     * first message to arrive (count 1 > -1) is reported by run.
     */
    public void setCurrentMmsCount()
    {
    	if (-1 != mMmsCount)
    	{
    		return;
    	}

    	Cursor c=null; 
    	try
    	{
    					c = mContentResolver.query(mMmsUri, null,
    	    					 "msg_box" + " = 1", null, "_id");
						int currMmsCount = c.getCount();
        				if ((null != c) && (currMmsCount > 0))
        				{
    						mMmsCount = currMmsCount;
        				}
						Log4j.info("get last MMS count:" + mMmsCount);
    			
    	}
    	catch (Exception e)
    	{	
    		Log4j.info("get current MMS count,  error:" + e.getMessage());
    	}
    	finally 
    	{
    		if (null != c)
    		{
    			c.close();
    		}
    	}
    }
    
    /**
     * Returns null when the id matches no row or the main query throws. Failures while reading
     * addresses or parts are only logged, and the message is returned without them. The address
     * and part vectors are created lazily, so they stay null when their sub-table has no rows.
     */
    public MMSMessage getMMSMessage(long id) {
        MMSMessage m = null;
        Cursor cursor = null;
        
        try 
        {
			cursor=mContentResolver.query(MMSMessages.CONTENT_URI, GET_ALL_FIELDS_PROJECTION, "_id" + "=?", new String[] { String.valueOf(id) }, 
  	    					null);
            if (null!=cursor&&cursor.moveToFirst()) {
            	m=MessageUtils.toPDU(cursor);
              // The sub-table URIs are built from the id read back from the row, for example
              // <content uri>/<id>/addr and <content uri>/<id>/part.
              Uri uri_addr = ContentUris.withAppendedId(MMSMessages.CONTENT_URI, m._ID);
              Cursor c_Addr=null;
            	try
            	{
            		 c_Addr=mContentResolver.query(uri_addr.buildUpon().appendPath("addr").build(),GET_ALL_FIELDS_PROJECTION,null, null, null);
		       		 if (null!=c_Addr&&c_Addr.moveToFirst()) 
		       		 {
		       				do
		       				{
		       					if(null==m.Mmsaddrs){
		       						m.Mmsaddrs=new Vector<MMSAddr>();
		   	            		}
		       					m.Mmsaddrs.add(MessageUtils.toMMSAddr(c_Addr));
		       				}
		       				while (c_Addr.moveToNext());
		   	             }
            	}
            	catch (Exception e)
            	{	
            		Log4j.info("get current MMS address,  error:" + e.getMessage());
            	}
            	finally 
            	{
            		if (null != c_Addr)
            		{
            			c_Addr.close();
            		}
            	}
            	
            	
            	Cursor c_Part=null;
            	try
            	{
            			 c_Part=mContentResolver.query(uri_addr.buildUpon().appendPath("part").build(),GET_ALL_FIELDS_PROJECTION,null, null, null);
		   	             if (null!=c_Part&&c_Part.moveToFirst()) 
		   	             {
		   	            	do
		   	            	{
		   	            		if(null==m.Mmsparts){
		   	            			m.Mmsparts=new Vector<MMSPart>();
		   	            		}
		   	            		m.Mmsparts.add(MessageUtils.toMMSPart(c_Part));
		   	            	}while (c_Part.moveToNext());
		   	              }
            	}
            	catch (Exception e)
            	{	
            		Log4j.info("get current MMS parts,  error:" + e.getMessage());
            	}
            	finally 
            	{
            		if (null != c_Part)
            		{
            			c_Part.close();
            		}
            	}
            	
            }
            else {
                Log4j.info("failed to get SMS id: " + id);
            }

        } 
        catch (Throwable ex) 
        {
            Log4j.info("Failed to get the SMS" , ex);
            // Any Throwable, including errors from the conversion helpers, makes the method return
            // null.
            m = null;
        } 
        finally 
        {
            if (cursor != null) {
                cursor.close();
            }
        }
        return m;
    }
    
}
