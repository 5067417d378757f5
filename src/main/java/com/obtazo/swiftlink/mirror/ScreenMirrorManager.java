/*
 * Captures the device screen through a MediaProjection into a VirtualDisplay backed by an
 * ImageReader, encodes each frame as JPEG and pushes it through an IPushScreenMirror. The expected
 * flow is setDisplayMetrics and requestDisplaySize, then a permission result passed to
 * onPermissionResult, which stores the grant and calls requestMirroring to build the projection,
 * display and reader. Once the remote link reports connected, the capture loop in run is queued on
 * a single-thread executor and polls the reader until mIsMirroring clears or the link breaks.
 * Reader replacement, resizing and teardown change fields that the calling thread and the executor
 * thread share.
 */
package com.obtazo.swiftlink.mirror;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class ScreenMirrorManager implements Runnable, MirrorToRemote.OnRemoteConnected {
	protected final Logger Log4j = Logger.getLogger(ScreenMirrorManager.class);
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile ScreenMirrorManager Instance = null;
	
	private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader = null;
    /**
     * Created on the first requestMirroring with the metrics set at that moment; later
     * setDisplayMetrics calls do not change the size it reports.
     */
    private IPushScreenMirror mPushScreenMirror = null;
    private int mScreenDensity;
    /**
     * Screen size reported to the remote, separate from mDisplayWidth and mDisplayHeight, which
     * size the captured frames.
     */
    private int mMetricsWidth;
    private int mMetricsHeight;
    /**
     * Set true by the capture loop and false by stopMirroring or a broken link; the loop checks it
     * once per frame.
     */
    private AtomicBoolean mIsMirroring = new AtomicBoolean(false);
    /**
     * Grant from the projection permission dialog; mResultCode stays 0 until a RESULT_OK grant is
     * stored.
     */
    private int mResultCode;
    private Intent mResultData;
    
    /**
     * Capture size for the ImageReader and VirtualDisplay, set by requestDisplaySize and swapped
     * in place on landscape setup and on resize.
     */
    private int mDisplayWidth = 0;
    private int mDisplayHeight = 0;
    
	/**
	 * One thread, so tasks run in submission order: a capture loop, then any reader closes queued
	 * after it.
	 */
	private final Executor mExecutor = Executors.newSingleThreadExecutor();
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	
	public static ScreenMirrorManager getInstance() {
		if(Instance == null) {
			synchronized (ScreenMirrorManager.class) {
				if(Instance == null) {
					Instance = new ScreenMirrorManager();
				}
			}
		}
		return Instance;
	}
	
	public void setDisplayMetrics(int metricsWidth, int metricsHeight, int density) {
		mMetricsWidth = metricsWidth;
		mMetricsHeight = metricsHeight;
		mScreenDensity = density;
	}
	
	/**
	 * Creates the projection service and the sink lazily, then sets up capture, which does nothing
	 * until a projection exists or a grant has been stored.
	 */
	public void requestMirroring() {
		UMengManager.sendEvent("Screen_Mirror");
		GAManager.getInstance().sendHitEvent("Setting", "Screen Mirror", null);
        if(mMediaProjectionManager == null) {
        	mMediaProjectionManager = (MediaProjectionManager) APShareApplication.getInstance().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        if(mPushScreenMirror == null) {
			mPushScreenMirror = new MirrorToRemote(mMetricsWidth, mMetricsHeight);
		}
        setupScreenCapture();
        Log4j.info("request Mirroring");
	}
	
	public void requestDisplaySize(int width, int height) {
		mDisplayWidth = width;
		mDisplayHeight = height;
		Log4j.info("displayWidth: " + width + "displayHeight: " + height);
	}
	
	/**
	 * Any result other than RESULT_OK leaves an earlier grant untouched; on success the old
	 * projection is stopped so setupScreenCapture builds a new one from the fresh grant.
	 */
	public void onPermissionResult(int resultCode, Intent data){
		if(resultCode != Activity.RESULT_OK) {
            Log.i("---ScreenMirrorManager", "User cancelled");
            Log4j.info("User cancelled");
            return;
        }
        Log.i("---ScreenMirrorManager", "Starting screen capture");
        Log4j.info("Starting screen capture");
        mResultCode = resultCode;
        mResultData = data;
        tearDownMediaProjection();
        requestMirroring();
	}
	
	/**
	 * Teardown does not clear the stored grant, so this stays true after mirroring stops.
	 */
	public boolean hasPermission() {
		if(mResultCode == Activity.RESULT_OK && mResultData != null) {
			return true;
		}
		return false;
	}
	
	private void setupMediaProjection() {
        mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
	}

	/**
	 * Reuses a live projection, otherwise creates one from the stored grant, where 0 is the
	 * default before any grant; with neither, nothing is set up.
	 */
	private void setupScreenCapture() {
		if(mMediaProjection != null) {
			Log.i("---ScreenMirrorManager", "setupScreenCapture, mMediaProjection != null");
			setupVirtualDisplay();
		}
		else if(mResultCode != 0 && mResultData != null) {
			Log.i("---ScreenMirrorManager", "setupScreenCapture, mResultCode != 0 && mResultData != null");
			setupMediaProjection();
			setupVirtualDisplay();
		}
	}
	
	private void setupVirtualDisplay() {
		// Runs first so any capture loop exits and the previous display is released before a new
		// one is created.
		stopMirroring();
		mOrientation = APShareApplication.getInstance().getResources().getConfiguration().orientation;
		// Example: a 1080x1920 request in landscape becomes a 1920x1080 capture surface, and the
		// fields themselves keep the swapped values.
		if(mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			//swap size
			int temp = mDisplayWidth;
			mDisplayWidth = mDisplayHeight;
			mDisplayHeight = temp;
		}
        if(mImageReader != null) {
        	closeAfterCapture(mImageReader);
        }
        // One buffered image, so the display can queue a new frame only after captureScreen closes
        // the previous one.
        mImageReader = ImageReader.newInstance(mDisplayWidth, mDisplayHeight, PixelFormat.RGBA_8888, 1);
        try{
	        mVirtualDisplay = mMediaProjection.createVirtualDisplay("remote_virtual_screen",
	        		mDisplayWidth, mDisplayHeight, mScreenDensity,
	        		DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, 
	                mImageReader.getSurface(), null, null);
        }
        catch(SecurityException e) {
        	// Without a display, prepare is not called, so the remote is not contacted and capture
        	// does not start.
        	Log4j.info("setupVirtualDisplay, " + e.getMessage());
        	return;
        }
        // On success the sink calls connected(), which queues the capture loop.
        mPushScreenMirror.prepare(this);
    }
	
	/**
	 * Only while mirroring: swaps width and height, resizes the existing display and points it at
	 * a new reader of the swapped size, keeping the projection. The capture loop reads
	 * mImageReader on each frame, so it picks up the new reader on its next pass.
	 */
	public void resize() {
		if(!mIsMirroring.get()) {
			return;
		}
		int swap = mDisplayWidth;
		mDisplayWidth = mDisplayHeight;
		mDisplayHeight = swap;
		ImageReader oldReader = mImageReader;
		mImageReader = ImageReader.newInstance(mDisplayWidth, mDisplayHeight, PixelFormat.RGBA_8888, 1);
		try {
			mVirtualDisplay.resize(mDisplayWidth, mDisplayHeight, mScreenDensity);
			mVirtualDisplay.setSurface(mImageReader.getSurface());
			closeAfterCapture(oldReader);
		}
		catch(Exception e) {
			Log4j.info("resize display: " + e.getMessage());
		}
	}

	/**
	 * Closes a replaced reader on the capture thread, after the loop that may still read it ends.
	 */
	private void closeAfterCapture(final ImageReader reader) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				reader.close();
			}
		});
	}
    
	/**
	 * Each call queues another run; with one executor thread it waits until any current loop ends.
	 */
	@Override
	public void connected() {
		mExecutor.execute(this);
	}
	
	/**
	 * Checks the link before each frame; captureScreen returns at once when no frame is ready, so
	 * the loop polls continuously.
	 */
	@Override
	public void run() {
		Log.i("---ScreenMirrorManager", "run thread, start capture");
		mIsMirroring.set(true);
		while(mIsMirroring.get()) {
			if(mPushScreenMirror.isBroken()) {
				Log.i("---ScreenMirrorManager", "run thread, connection is broken");
				Log4j.info("run thread, connection is broken");
				mIsMirroring.set(false);
				return;
			}
			captureScreen();
		}
		Log.i("---ScreenMirrorManager", "run thread, end capture");
		Log4j.info("run thread, end capture");
	}
	
	/**
	 * Pulls the next frame, strips the row padding, encodes it as JPEG at quality 30 and pushes
	 * the bytes.
	 */
	private void captureScreen() {
		Image image = null;
		try{
			image = mImageReader.acquireNextImage();
		}
		catch(UnsupportedOperationException e) {
			// When the reader rejects the frame, it is replaced by a reader with format value 5,
			// the display is pointed at it, the old reader is closed here on the capture thread,
			// and the frame is fetched once more; a second failure propagates out of the loop.
			ImageReader oldReader = mImageReader;
			mImageReader = ImageReader.newInstance(mDisplayWidth, mDisplayHeight, 5, 1);
			VirtualDisplay display = mVirtualDisplay;
			if(display != null) {
				display.setSurface(mImageReader.getSurface());
			}
			oldReader.close();
			image = mImageReader.acquireNextImage();
		}
		// acquireNextImage yields null when no new frame is queued.
		if(image == null) {
			return;
		}
		
		int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Example: width 720, pixel stride 4 and row stride 2944 give 2944 - 2880 = 64 bytes of
        // padding, so the bitmap is 720 + 16 = 736 pixels wide before it is cropped back to 720.
        int rowPadding = rowStride - pixelStride * width;
        //create bitmap
        Bitmap bmp = Bitmap.createBitmap(width+rowPadding/pixelStride, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buffer);
        // Cuts off the padding columns so the encoded frame is exactly width by height.
        bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        
        try {
        	if(mPushScreenMirror != null) {
        		mPushScreenMirror.push(ByteString.copyFrom(baos.toByteArray()));
        	}
        } catch (Exception e) {
        	Log4j.info(e.toString());
            e.printStackTrace();
        } finally {
        	// Closing the image frees the reader's single slot so the next frame can arrive.
        	image.close();
        }
	}
	

	/**
	 * Clears the flag so the capture loop exits after its current frame, and releases the display;
	 * the reader and projection are kept for reuse.
	 */
	public void stopMirroring() {
		mIsMirroring.set(false);
		if(mVirtualDisplay == null) {
			return;
		}
		mVirtualDisplay.release();
        mVirtualDisplay = null;
	}
	
	/**
	 * After this, a new projection can only come from the stored grant in setupScreenCapture.
	 */
	public void tearDownMediaProjection() {
		if(mMediaProjection != null) {
			mMediaProjection.stop();
			mMediaProjection = null;
		}
	}
	
	/**
	 * Writes a bitmap to the external storage root as a JPEG at quality 50, named by the current
	 * time in milliseconds.
	 */
	private void saveToLocal(Bitmap bitmap) throws IOException{
        File dir = Environment.getExternalStorageDirectory();
        if(!dir.exists())
            dir.mkdirs();
        
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(dir.getPath(), name);
        if(!file.exists()) {
        	file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos); //100表示不进行压缩，
        fos.flush();
        fos.close();
    }
}
