/*
 * Forwards incoming calls, SMS and MMS on the phone to the paired client over the socket
 * connection. start registers broadcast receivers for phone state and received SMS and starts the
 * MMS observer, and stop undoes all three. Each notify method first checks pairing, socket state
 * and the matching user setting on the caller's thread. It then submits a task to AsyncWorkRunner
 * that looks up the contact name and avatar, builds a protobuf entity and sends it with a request
 * whose result is ignored. The singleton and its two receiver fields are the only shared state.
 */
package com.obtazo.swiftlink.phone;

import android.content.ContentUris;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.coreprocess.AsyncWorkRunner;
import com.obtazo.swiftlink.httpclient.FileTransferUtil;
import com.obtazo.swiftlink.httpclient.FileTransferUtil.FileTransferError;
import com.obtazo.swiftlink.httpclient.FileTransferUtil.FileTransferResult;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.phone.entity.PhoneProto.MMSPartEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.NotifyCallEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.NotifyMMSEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.NotifySMSEntity;
import com.obtazo.swiftlink.phone.receiver.PhoneCallReceiver;
import com.obtazo.swiftlink.phone.receiver.SmsReceiver;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.sms.entity.SimpleMmsMessage;
import com.obtazo.swiftlink.sms.entity.SimpleMmsPart;
import com.obtazo.swiftlink.sms.receive.MessageUtils;
import com.obtazo.swiftlink.sms.receive.MmsObserverManager;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.impl.IgnoreResultToClientRequestProcessor;
import com.obtazo.swiftlink.util.CommonUtil;
import com.obtazo.swiftlink.util.FileUtil;
import com.obtazo.swiftlink.util.MediaUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class PhoneManager
{
	/**
	 * A null receiver means it is not registered; stop resets each field to null so a later start
	 * registers it again.
	 */
	private PhoneCallReceiver mPhoneCallReceiver = null;
	private SmsReceiver mSmsReceiver = null;
	

	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a reference to a partly built instance.
	 */
	private static volatile PhoneManager _instance = null;

	private Logger mLogger = null;

	/**
	 * The outer check skips the lock once the instance exists. The inner check stops two threads
	 * that both passed the outer check from each creating an instance.
	 */
	public static PhoneManager getInstance()
	{
		if (_instance == null)
		{
			synchronized (PhoneManager.class)
			{
				if (_instance == null)
				{
					_instance = new PhoneManager();
				}
			}
		}

		return _instance;
	}

	private PhoneManager()
	{
		mLogger = Logger.getLogger(this.getClass());
	}
	
	/**
	 * The null checks keep repeated start calls from registering a receiver twice.
	 * MmsObserverManager.start is called on every start without such a guard.
	 */
	public void start()
	{
		if (mPhoneCallReceiver == null)
		{
			mPhoneCallReceiver = new PhoneCallReceiver();
			IntentFilter tIntentFilter = new IntentFilter();
			tIntentFilter.addAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			APShareApplication.getInstance().registerReceiver(mPhoneCallReceiver, tIntentFilter);
		}
		
		if (mSmsReceiver == null)
		{
			mSmsReceiver = new SmsReceiver();
			IntentFilter tIntentFilter = new IntentFilter();
			tIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");  
			APShareApplication.getInstance().registerReceiver(mSmsReceiver, tIntentFilter);
		}
		
		MmsObserverManager.getInstance().start();
	}
	
	/**
	 * Only receivers this instance registered are unregistered, because unregisterReceiver throws
	 * for a receiver that is not registered.
	 */
	public void stop()
	{
		if (mPhoneCallReceiver != null)
		{
			APShareApplication.getInstance().unregisterReceiver(mPhoneCallReceiver);
			mPhoneCallReceiver = null;
		}
		
		if (mSmsReceiver != null)
		{
			APShareApplication.getInstance().unregisterReceiver(mSmsReceiver);
			mSmsReceiver = null;
		}
		
		MmsObserverManager.getInstance().stop();
	}

	/**
	 * Only NotifyIncomingCall builds an entity. Any other type is sent with a null entity, so the
	 * client gets just the event type.
	 */
	public void notifyPhoneCall(final ClientEntityType type, final String number)
	{
		if (!checkCondition())
		{
			return;
		}

		if (!SettingManager.getInstance().isEnablePhoneCallNotification())
		{
			return;
		}

		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				NotifyCallEntity tNotifyCallEntity = null;
				if (ClientEntityType.NotifyIncomingCall == type)
				{
					NotifyCallEntity.Builder tBuilder = NotifyCallEntity.newBuilder();

					String tName = getContactNameByNumber(number);
					if (tName != null)
					{
						tBuilder.setName(tName);
					}

					tBuilder.setAddress(number);
					
					// The avatar field carries the SHA-1 of the compressed image bytes, not the
					// image. The bytes are uploaded asynchronously under that hash, and the
					// notification is sent without waiting for the upload to finish.
					Bitmap tAvatar = getContactAvatarByNumber(number);
					if (tAvatar != null)
					{
						byte[] tAvatarData = MediaUtil.compressBitmap(tAvatar);
						tBuilder.setAvatar(CommonUtil.calculateSHA1(tAvatarData));
						FileTransferUtil.uploadPermanentIconAsync(tAvatarData, tBuilder.getAvatar());
					}

					// The call event has no timestamp of its own, so the time the task runs is
					// used.
					tBuilder.setDate(System.currentTimeMillis());

					tNotifyCallEntity = tBuilder.build();
				}

				IgnoreResultToClientRequestProcessor tRequest = new IgnoreResultToClientRequestProcessor(type, tNotifyCallEntity);
				SocketManager.getInstance().sendRequest(tRequest);
			}
		};

		AsyncWorkRunner.getInstance().submitMajorWork(task);
	}
	
	/**
	 * Same flow as notifyPhoneCall, but the sender address and the date both come from the
	 * SmsMessage itself, and the message text is passed in separately.
	 */
	public void notifySMS(final SmsMessage smsMessage, final String message)
	{
		if (!checkCondition())
		{
			return;
		}

		if (!SettingManager.getInstance().isEnableSMSNotification())
		{
			return;
		}

		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				NotifySMSEntity.Builder tBuilder = NotifySMSEntity.newBuilder();

				String tAddress = smsMessage.getDisplayOriginatingAddress();
				String tName = getContactNameByNumber(tAddress);
				if (tName != null)
				{
					tBuilder.setName(tName);
				}

				tBuilder.setAddress(tAddress);
				
				Bitmap tAvatar = getContactAvatarByNumber(tAddress);
				if (tAvatar != null)
				{
					byte[] tAvatarData = MediaUtil.compressBitmap(tAvatar);
					tBuilder.setAvatar(CommonUtil.calculateSHA1(tAvatarData));
					FileTransferUtil.uploadPermanentIconAsync(tAvatarData, tBuilder.getAvatar());
				}
				
				// getTimestampMillis gives the service centre timestamp of the message, not the
				// time it arrived on the phone.
				tBuilder.setDate(smsMessage.getTimestampMillis());

				tBuilder.setMessage(message);

				IgnoreResultToClientRequestProcessor tRequest = 
						new IgnoreResultToClientRequestProcessor(ClientEntityType.NotifySMS, tBuilder.build());
				SocketManager.getInstance().sendRequest(tRequest);
			}
		};

		AsyncWorkRunner.getInstance().submitMajorWork(task);
	}
	
	/**
	 * Gated by the same SMS notification setting as notifySMS. Unlike the avatar, the part images
	 * are uploaded synchronously inside the task.
	 */
	public void notifyMMS(final SimpleMmsMessage mmsMessage)
	{
		if (!checkCondition())
		{
			return;
		}

		if (!SettingManager.getInstance().isEnableSMSNotification())
		{
			return;
		}
		
		mLogger.info("notifyMMS");
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				NotifyMMSEntity.Builder tBuilder = NotifyMMSEntity.newBuilder();

				String tAddress = mmsMessage.getAddress();
				String tName = getContactNameByNumber(tAddress);
				if (tName != null)
				{
					tBuilder.setName(tName);
				}

				tBuilder.setAddress(tAddress);
				
				Bitmap tAvatar = getContactAvatarByNumber(tAddress);
				if (tAvatar != null)
				{
					byte[] tAvatarData = MediaUtil.compressBitmap(tAvatar);
					tBuilder.setAvatar(CommonUtil.calculateSHA1(tAvatarData));
					FileTransferUtil.uploadPermanentIconAsync(tAvatarData, tBuilder.getAvatar());
				}
				
				tBuilder.setDate(mmsMessage.getDate());

				// Each MMS part becomes one MMSPartEntity in the same order. Name and text are set
				// only when non-empty, because generated protobuf setters reject null.
				for (int i = 0; i < mmsMessage.getParts().size(); ++i)
				{
					SimpleMmsPart tSimpleMmsPart = (SimpleMmsPart) mmsMessage.getParts().get(i);

					MMSPartEntity.Builder tMMSPartEntityBuilder = MMSPartEntity.newBuilder();
					if (!TextUtils.isEmpty(tSimpleMmsPart.getName()))
					{
						tMMSPartEntityBuilder.setName(tSimpleMmsPart.getName());
					}
					tMMSPartEntityBuilder.setContentLocation(tSimpleMmsPart.getContentLocation());
					tMMSPartEntityBuilder.setContentType(tSimpleMmsPart.getContentType());
					tMMSPartEntityBuilder.setId(tSimpleMmsPart.getId());
					tMMSPartEntityBuilder.setSequence(tSimpleMmsPart.getSequence());
					if (!TextUtils.isEmpty(tSimpleMmsPart.getText()))
					{
						tMMSPartEntityBuilder.setText(tSimpleMmsPart.getText());
					}
					
					// For media content types, the part image is loaded, compressed and uploaded,
					// and the upload result is stored as the part data. If loading gives no
					// bitmap, the part is sent without data. If any upload fails, run returns at
					// once and no notification is sent for the whole message.
					if (FileUtil.isMediaType(tSimpleMmsPart.getContentType()))
					{
						Bitmap tBitmap = MessageUtils.getMmsImage(tSimpleMmsPart.getId());
						if (tBitmap != null)
						{
							byte[] tData = MediaUtil.compressBitmap(tBitmap);
							FileTransferResult tFileTransferResult = FileTransferUtil.uploadChatIcon(tData);
							if (tFileTransferResult.mErrorCode == FileTransferError.Ok)
							{
								tMMSPartEntityBuilder.setData(tFileTransferResult.mResult);
							}
							else
							{
								return;
							}
						}
					}
					
					tBuilder.addMmsParts(tMMSPartEntityBuilder.build());
				}

				IgnoreResultToClientRequestProcessor tRequest = 
						new IgnoreResultToClientRequestProcessor(ClientEntityType.NotifyMMS, tBuilder.build());
				SocketManager.getInstance().sendRequest(tRequest);
			}
		};

		AsyncWorkRunner.getInstance().submitMajorWork(task);
	}
	
	/**
	 * Looks up the display name of the first contact whose phone number matches the filter URI.
	 * For example, number 5551234 is appended as a path segment to CONTENT_FILTER_URI. Returns
	 * null for an empty number, no match, or any exception. The finally block closes the cursor
	 * even after the early return.
	 */
	private static String getContactNameByNumber(String number) 
	{
		if (TextUtils.isEmpty(number))
		{
			return null;
		}

		Cursor cursor = null;  
		try 
		{
	        Uri uri =  Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, number);
	        cursor = APShareApplication.getInstance().getApplicationContext().getContentResolver().query(uri,
	        		new String[] { Phone.DISPLAY_NAME }, null, null, null);
	        if (cursor != null && cursor.moveToFirst()) 
	        {
	            return cursor.getString(0);
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally 
		{
			if (cursor != null) 
			{
				cursor.close();
			}
		}

		return null;
	}
	
	/**
	 * Unlike getContactNameByNumber, there is no empty-number check. Any exception is caught and
	 * gives null, as does a number with no matching contact.
	 */
	private static Bitmap getContactAvatarByNumber(String number)
	{
		Cursor cursor = null;  
		InputStream inputStream = null;  
		try 
		{  
	        Uri uri =  Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, number);
	        // A null projection returns all columns, including contact_id, which is read below.
	        cursor = APShareApplication.getInstance().getContentResolver().query(uri, null, null, null, null);
	        if (cursor !=null && cursor.moveToFirst()) 
	        {  
	            Long contactid = cursor.getLong(cursor.getColumnIndex("contact_id"));  
	            Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);  
	            // The contact's photo stream is decoded into a bitmap. BitmapFactory.decodeStream
	            // returns null when the contact has no photo and the stream is null. The finally
	            // block closes both the stream and the cursor after the bitmap is decoded.
	            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(APShareApplication.getInstance().getContentResolver(),  photoUri);
	            Bitmap contactPhoto = BitmapFactory.decodeStream(inputStream);  
	            return contactPhoto;
	        }
	    }
		catch (Exception e)
		{  
	        e.printStackTrace();  
	    }
		finally
		{  
	        if(cursor != null)
	        {  
	            cursor.close();  
	        }  
	      
	        if(inputStream != null)
	        {  
	            try 
	            {  
	                inputStream.close();  
	            }
	            catch (IOException e)
	            {  
	                e.printStackTrace();  
	            }  
	        }  
	    }

		return null;
	}

	/**
	 * Notifications need both a paired client and a running socket. The first failed check logs
	 * its reason at debug level and returns false, so callers simply drop the event.
	 */
	public boolean checkCondition()
	{
		if (!PairManager.getInstance().isPaired())
		{
			mLogger.debug("Not paired");
			return false;
		}

		if (!SocketManager.getInstance().isRunning())
		{
			mLogger.debug("Socket is not running");
			return false;
		}

		return true;
	}

}
