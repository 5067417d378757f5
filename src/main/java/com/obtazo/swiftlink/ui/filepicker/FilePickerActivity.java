/*
 * Runs a picker screen that lets the user browse files of one chosen kind (storage folders,
 * downloads, gallery media, images, videos, audio, recent files, launcher apps or one given
 * folder), tick some of them and hand the list back to the caller. Static launchers put the kind,
 * the selection cap and the confirm label into an intent. initData reads these after a
 * read-permission check, builds the root folders on a worker thread, then fills the spinner and
 * overlay list on the UI thread. Picking a root resets the folder stack, pushFolder and popFolder
 * keep mFragmentStack level with the support back stack, and search and sort act on the top
 * fragment. initView must run before initViewListener and initData, which use the views it finds.
 */
package com.obtazo.swiftlink.ui.filepicker;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.BaseImageView;
import com.obtazo.swiftlink.ui.CustomSpinner;
import com.obtazo.swiftlink.util.FileUtil;
import com.obtazo.swiftlink.util.MediaFileUtil;
import com.obtazo.swiftlink.util.PermissionUtil;
import com.obtazo.swiftlink.util.SpaceFormatUtil;
import com.obtazo.swiftlink.util.ToastUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

public class FilePickerActivity extends ActivityBase implements FilesFragment.OnFileInteractionListener, SearchView.OnQueryTextListener {
    /**
     * Kind codes choose which roots initData builds and which flags pushFolder passes to each
     * fragment; they travel under KEY_FILE_TYPE, and a missing extra falls back to
     * FILE_TYPE_FILES.
     */
    static final int FILE_TYPE_FILES = 1;
    static final int FILE_TYPE_DOWNLOAD = 2;
    static final int FILE_TYPE_GALLERY = 3;
    static final int FILE_TYPE_IMAGE = 4;
    static final int FILE_TYPE_VIDEO = 5;
    static final int FILE_TYPE_AUDIO = 6;
    static final int FILE_TYPE_RECENT = 7;
    static final int FILE_TYPE_SPECIFIC_FOLDER = 8;
    static final int FILE_TYPE_APPLICATIONS = 9;

	/**
	 * KEY_SELECTED_FILES is the result key set on confirm, holding the ArrayList<File> of picks as
	 * a serializable extra; the keys below are read only for the recent and specific-folder kinds.
	 */
	public static final String KEY_FILE_TYPE = "file_type";
	public static final String KEY_MAX_SELECT_COUNT = "max_select_count";
	public static final String KEY_CONFIRM_BUTTON_NAME = "confirm_button_name";
    public static final String KEY_SELECTED_FILES = "selected_files";

    public static final String KEY_MAX_FILE_COUNT = "max_file_count";
    public static final String KEY_FOLDER_PATH = "folder_path";
    public static final String KEY_FOLDER_TITLE = "folder_title";

	/**
	 * Kept in step with the support back stack: each pushFolder adds one entry to both, popFolder
	 * removes one from both, and a root change clears both. Search and sort act on peek(), so they
	 * need at least one pushed folder.
	 */
	private Stack<FilesFragment> mFragmentStack = new Stack<>();
	private Toolbar mToolbar;
    private CustomSpinner mSpinner;
    private ListView mPopListView;
	private Button mConfirm;
	private SearchView mSearchView;
    private ProgressDialog mProgressDialog;
	/**
	 * Picks in the order they were ticked, possibly from several folders; contains and remove
	 * match entries by File.equals, that is by path.
	 */
	private ArrayList<File> mSelectedFiles = new ArrayList<>();
    private TextView mFilesSummary;
    private View mPopContainer;

    private int mFileType = FILE_TYPE_FILES;
    /**
     * A value of 0 or below means no cap, because onCheckedChanged checks the cap only when it is
     * above 0.
     */
    private int mMaxSelectCount = 0;
    private String mConfirmBtnName = null;

    /**
     * Base launch intent shared by every launcher; an empty or null confirmButtonName is later
     * replaced by the OK string in initData.
     */
    private static Intent getFilePickerIntent(Activity context, int fileType, int maxSelectCount, String confirmButtonName) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(KEY_FILE_TYPE, fileType);
        intent.putExtra(KEY_MAX_SELECT_COUNT, maxSelectCount);
        intent.putExtra(KEY_CONFIRM_BUTTON_NAME, confirmButtonName);
        return intent;
    }

    /**
     * Each launcher starts the picker for a result under requestCode: RESULT_OK with
     * KEY_SELECTED_FILES on confirm, or RESULT_CANCELED when the user backs out of the root
     * folder.
     */
    public static void openFilesPickerActivity(Activity context, int maxSelectCount, String confirmButtonName, int requestCode) {
        context.startActivityForResult(getFilePickerIntent(context, FILE_TYPE_FILES, maxSelectCount, confirmButtonName), requestCode);
    }

    public static void openDownloadPickerActivity(Activity context, int maxSelectCount, String confirmButtonName, int requestCode) {
        context.startActivityForResult(getFilePickerIntent(context, FILE_TYPE_DOWNLOAD, maxSelectCount, confirmButtonName), requestCode);
    }

    public static void openGalleryPickerActivity(Activity context, int maxSelectCount, String confirmButtonName, int requestCode) {
        context.startActivityForResult(getFilePickerIntent(context, FILE_TYPE_GALLERY, maxSelectCount, confirmButtonName), requestCode);
    }

    public static void openImagePickerActivity(Activity context, int maxSelectCount, String confirmButtonName, int requestCode) {
        context.startActivityForResult(getFilePickerIntent(context, FILE_TYPE_IMAGE, maxSelectCount, confirmButtonName), requestCode);
    }

    public static void openVideoPickerActivity(Activity context, int maxSelectCount, String confirmButtonName, int requestCode) {
        context.startActivityForResult(getFilePickerIntent(context, FILE_TYPE_VIDEO, maxSelectCount, confirmButtonName), requestCode);
    }

    public static void openAudioPickerActivity(Activity context, int maxSelectCount, String confirmButtonName, int requestCode) {
        context.startActivityForResult(getFilePickerIntent(context, FILE_TYPE_AUDIO, maxSelectCount, confirmButtonName), requestCode);
    }

    /**
     * maxFileCount caps how many recent files are gathered; a value of 0 or below gives no root,
     * so the picker shows the no-file toast and closes.
     */
    public static void openRecentPickerActivity(Activity context, int maxSelectCount, int maxFileCount, String confirmButtonName, int requestCode) {
        Intent intent = getFilePickerIntent(context, FILE_TYPE_RECENT, maxSelectCount, confirmButtonName);
        intent.putExtra(KEY_MAX_FILE_COUNT, maxFileCount);
        context.startActivityForResult(intent, requestCode);
    }

    public static void openAppPickerActivity(Activity context, int maxSelectCount, String confirmButtonName, int requestCode) {
        context.startActivityForResult(getFilePickerIntent(context, FILE_TYPE_APPLICATIONS, maxSelectCount, confirmButtonName), requestCode);
    }

    /**
     * folderPath must name an existing path, or the picker shows the no-file toast and closes; an
     * empty folderTitle falls back to the folder's own name.
     */
    public static void openSpecificFolderPickerActivity(Activity context, String folderTitle, String folderPath, int maxSelectCount, String confirmButtonName, int requestCode) {
        Intent intent = getFilePickerIntent(context, FILE_TYPE_SPECIFIC_FOLDER, maxSelectCount, confirmButtonName);
        intent.putExtra(KEY_FOLDER_PATH, folderPath);
        intent.putExtra(KEY_FOLDER_TITLE, folderTitle);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		mToolbar = (Toolbar) findViewById(R.id.tool_bar);
		mToolbar.inflateMenu(R.menu.menu_file_picker);
		// Reads the Toolbar's private title view so that a long breadcrumb such as "Internal
		// storage/DCIM/Camera" is cut at its start and keeps the deepest folder visible; if the
		// field cannot be read, the exception is printed and the default truncation stays.
		try {
		    //Reflect to make title start truncate
            Field field = mToolbar.getClass().getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            TextView mTitleTextView = (TextView) field.get(mToolbar);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.START);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The search box is the action view of the search menu item; typed text reaches
        // onQueryTextChange through the listener set below.
        mSearchView = (SearchView) mToolbar.getMenu().findItem(R.id.search).getActionView();
        mSearchView.setMinimumHeight(0);
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(getResources().getColor(R.color.white));
        mSearchView.setOnQueryTextListener(this);
        // Only sends analytics events; SearchView expands itself when its icon is tapped.
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengManager.sendEvent("File_Picker_Search");
                GAManager.getInstance().sendHitEvent("Device", "File Picker Search", null);
            }
        });
		mSpinner = (CustomSpinner) findViewById(R.id.spinner);
		mConfirm = (Button) findViewById(R.id.confirm);
        mFilesSummary = (TextView) findViewById(R.id.files_summary);
        mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));
		mProgressDialog.setCancelable(false);
        mPopContainer = findViewById(R.id.pop_container);
        mPopListView = (ListView) findViewById(R.id.pop_list_view);
	}

    @Override
    protected void initViewListener() {
        super.initViewListener();
        // The navigation icon behaves like back without the overlay check: one folder up, or
        // cancel when at the root.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFolder();
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                //noinspection SimplifiableIfStatement
                if (id == R.id.search) {


                    return true;
                }
                else if (id == R.id.sort) {
                    UMengManager.sendEvent("File_Picker_Sort");
                    GAManager.getInstance().sendHitEvent("Device", "File Picker Sort", null);
                    // Seeded with the top fragment's current sort so the dialog can highlight it
                    // and skip re-sorting when the same choice is tapped; it uses the platform
                    // fragment manager because SortDialog is an android.app.DialogFragment.
                    SortDialog sortDialog = new SortDialog();
                    sortDialog.setSortType(mFragmentStack.peek().getSortType());
                    sortDialog.show(getFragmentManager(), "Sort");
                    return true;
                }
                return true;
            }
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A root change empties both stacks first, so pushFolder sees no top fragment and
                // the title restarts at the root name. popBackStackImmediate pops each entry at
                // once, so the new root is not added on top of old entries.
                mFragmentStack.clear();
                FragmentManager fragmentManager = getSupportFragmentManager();
                while (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                }

                FolderInfo folderInfo = (FolderInfo) parent.getAdapter().getItem(position);
                pushFolder(folderInfo.Name, folderInfo.Folder);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Opening the spinner shows the overlay list in mPopContainer instead; a pick there goes
        // back through mSpinner.setSelection, so the same onItemSelected path runs.
        mSpinner.setOnPopWindowOpenListener(new CustomSpinner.OnPopWindowOpenListener() {
            @Override
            public void onOpenPopWindow() {
                mPopContainer.setVisibility(View.VISIBLE);
            }
        });

        // Returns the whole selection, including files ticked in folders no longer on screen;
        // onCheckedChanged disables this button whenever the selection becomes empty.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(KEY_SELECTED_FILES, mSelectedFiles);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Routes the overlay pick through the spinner so the folder stack is rebuilt for the
        // chosen root, then hides the overlay.
        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSpinner.setSelection(position);
                mPopContainer.setVisibility(View.INVISIBLE);
            }
        });

        // Tapping the container outside the list closes the overlay without changing the root.
        mPopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * When the permission helper returns false, the activity finishes before reading any extras or
     * showing the loading dialog.
     */
    @Override
	protected void initData() {
		super.initData();
		//First, we check Readable file permission
		if(!PermissionUtil.checkAndRequestOrToast(this, Manifest.permission.READ_EXTERNAL_STORAGE, R.string.error_no_permission_read_file)) {
			finish();
		} else {
            Intent intent = this.getIntent();

            if (intent != null) {
                mFileType = intent.getIntExtra(KEY_FILE_TYPE, FILE_TYPE_FILES);
                mMaxSelectCount = intent.getIntExtra(KEY_MAX_SELECT_COUNT, 0);
                mConfirmBtnName = intent.getStringExtra(KEY_CONFIRM_BUTTON_NAME);

                if (TextUtils.isEmpty(mConfirmBtnName)) {
                    mConfirmBtnName = getString(R.string.btn_ok);
                }

                mConfirm.setText(mConfirmBtnName);

                // The dialog cannot be cancelled and covers the background scan; only the UI
                // runnable at the end of the scan dismisses it.
                mProgressDialog.show();

                //Multi-Thread to get file storage location
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<FolderInfo> rootItems = new ArrayList<>();

                        switch (mFileType) {
                            // Each case adds zero or more roots; if every case source is empty or
                            // missing, rootItems stays empty and the picker closes with a toast.
                            case FILE_TYPE_FILES: {
                                File rootInternal = FileUtil.getInternalStorageFile();
                                if (rootInternal != null) {
                                    rootItems.add(new FolderInfo(getString(R.string.internal_storage), rootInternal));
                                }

                                File rootSD = FileUtil.getSDCardFile(FilePickerActivity.this);
                                if (rootSD != null) {
                                    rootItems.add(new FolderInfo(getString(R.string.sdcard), rootSD));
                                }
                                break;
                            }
                            case FILE_TYPE_DOWNLOAD: {
                                // The internal Downloads folder is added whenever it is non-null,
                                // but the SD card Download folder is added only if it exists.
                                File rootInternal = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                if (rootInternal != null) {
                                    rootItems.add(new FolderInfo(getString(R.string.internal_storage_download), rootInternal));
                                }

                                File rootSD = FileUtil.getSDCardFile(FilePickerActivity.this);
                                if (rootSD != null) {
                                    rootSD = new File(rootSD, "Download");
                                    if (rootSD.exists()) {
                                        rootItems.add(new FolderInfo(getString(R.string.sdcard_download), rootSD));
                                    }
                                }
                                break;
                            }
                            case FILE_TYPE_GALLERY: {
                                //Get image and video files from external storage.
                                Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                                        new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE},
                                        MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                                                + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                                        null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

                                if (cursor != null) {

                                    // moveToNext first checks that there is at least one row; the
                                    // do-while then handles that row before moving on. A continue
                                    // inside a do-while jumps to the while test, so skipped rows
                                    // still advance the cursor.
                                    if (cursor.moveToNext()) {
                                        ArrayList<File> allFiles = new ArrayList<>();
                                        ArrayList<File> videos = new ArrayList<>();
                                        ArrayList<File> imageFolders = new ArrayList<>();
                                        do {
                                            File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                                            // MediaStore can list files that were deleted or are
                                            // hidden, so rows whose path is missing or hidden are
                                            // dropped before they are counted or used as covers.
                                            if (!file.exists() || file.isHidden()) {
                                                continue;
                                            }

                                            allFiles.add(file);
                                            // Each image's parent folder becomes one root the
                                            // first time it is seen, with that newest image as
                                            // cover; videos get no folder roots and only feed the
                                            // combined list. The contains check is a linear scan
                                            // over folders seen so far.
                                            if (cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                                                File parent = file.getParentFile();
                                                if (!imageFolders.contains(parent)) {
                                                    imageFolders.add(parent);
                                                    MediaFolder mediaFolder = new MediaFolder(FilePickerActivity.this, parent.getAbsolutePath(), MediaFileUtil.MediaFileType.Image, false);
                                                    rootItems.add(new FolderInfo(mediaFolder.getName(), mediaFolder, file));
                                                }
                                            }
                                            else {
                                                videos.add(file);
                                            }

                                        } while (cursor.moveToNext());

                                        cursor.close();

                                        // Both combined roots go to index 0 in turn, so the later
                                        // one ends up first. Example: folders Camera and
                                        // Screenshots plus some videos give [All photos and
                                        // videos, All videos, Camera, Screenshots].
                                        if (!videos.isEmpty()) {
                                            MediaFolder mediaFolder = new MediaFolder(videos);
                                            rootItems.add(0, new FolderInfo(getString(R.string.all_videos), mediaFolder, videos.get(0)));
                                        }

                                        if (!allFiles.isEmpty()) {
                                            MediaFolder mediaFolder = new MediaFolder(allFiles);
                                            rootItems.add(0, new FolderInfo(getString(R.string.all_photos_videos), mediaFolder, allFiles.get(0)));
                                        }
                                    }
                                    else {
                                        cursor.close();
                                    }
                                }
                                break;
                            }
                            case FILE_TYPE_IMAGE: {
                                // Same scan for images only: one root per parent folder with its
                                // newest image as cover, plus an all-photos root placed first.
                                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

                                if (cursor != null) {

                                    if (cursor.moveToNext()) {
                                        ArrayList<File> images = new ArrayList<>();
                                        ArrayList<File> bucketImages = new ArrayList<>();
                                        do {
                                            File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                                            if (!file.exists() || file.isHidden()) {
                                                continue;
                                            }

                                            images.add(file);
                                            File parent = file.getParentFile();
                                            if (!bucketImages.contains(parent)) {
                                                bucketImages.add(parent);
                                                MediaFolder mediaFolder = new MediaFolder(FilePickerActivity.this, parent.getAbsolutePath(), MediaFileUtil.MediaFileType.Image, false);
                                                rootItems.add(new FolderInfo(mediaFolder.getName(), mediaFolder, file));
                                            }
                                        } while (cursor.moveToNext());

                                        cursor.close();

                                        if (!images.isEmpty()) {
                                            MediaFolder mediaFolder = new MediaFolder(images);
                                            rootItems.add(0, new FolderInfo(getString(R.string.all_photos), mediaFolder, images.get(0)));
                                        }
                                    }
                                    else {
                                        cursor.close();
                                    }
                                }
                                break;
                            }
                            case FILE_TYPE_VIDEO: {
                                // Same scan for videos: one root per parent folder with video
                                // media type, plus an all-videos root placed first.
                                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA},
                                        null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");

                                if (cursor != null) {
                                    if (cursor.moveToNext()) {
                                        ArrayList<File> images = new ArrayList<>();
                                        ArrayList<File> bucketImages = new ArrayList<>();
                                        do {
                                            File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                                            if (!file.exists() || file.isHidden()) {
                                                continue;
                                            }

                                            images.add(file);
                                            File parent = file.getParentFile();
                                            if (!bucketImages.contains(parent)) {
                                                bucketImages.add(parent);
                                                MediaFolder mediaFolder = new MediaFolder(FilePickerActivity.this, parent.getAbsolutePath(), MediaFileUtil.MediaFileType.Video, false);
                                                rootItems.add(new FolderInfo(mediaFolder.getName(), mediaFolder, file));
                                            }
                                        } while (cursor.moveToNext());

                                        cursor.close();

                                        if (!images.isEmpty()) {
                                            MediaFolder mediaFolder = new MediaFolder(images);
                                            rootItems.add(0, new FolderInfo(getString(R.string.all_videos), mediaFolder, images.get(0)));
                                        }
                                    }
                                    else {
                                        cursor.close();
                                    }
                                }
                                break;
                            }
                            case FILE_TYPE_AUDIO: {
                                // Same scan for audio: one root per parent folder, plus an
                                // all-music root placed first.
                                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA},
                                        null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");

                                if (cursor != null) {
                                    if (cursor.moveToNext()) {
                                        ArrayList<File> images = new ArrayList<>();
                                        ArrayList<File> bucketImages = new ArrayList<>();
                                        do {
                                            File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                                            if (!file.exists() || file.isHidden()) {
                                                continue;
                                            }

                                            images.add(file);
                                            File parent = file.getParentFile();
                                            if (!bucketImages.contains(parent)) {
                                                bucketImages.add(parent);
                                                MediaFolder mediaFolder = new MediaFolder(FilePickerActivity.this, parent.getAbsolutePath(), MediaFileUtil.MediaFileType.Audio, false);
                                                rootItems.add(new FolderInfo(mediaFolder.getName(), mediaFolder, file));
                                            }
                                        } while (cursor.moveToNext());

                                        cursor.close();

                                        if (!images.isEmpty()) {
                                            MediaFolder mediaFolder = new MediaFolder(images);
                                            rootItems.add(0, new FolderInfo(getString(R.string.all_music), mediaFolder, images.get(0)));
                                        }
                                    }
                                    else {
                                        cursor.close();
                                    }
                                }
                                break;
                            }
                            case FILE_TYPE_RECENT: {
                                int maxFileCount = intent.getIntExtra(KEY_MAX_FILE_COUNT, 0);
                                if (maxFileCount > 0) {
                                    Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                                            new String[]{MediaStore.Files.FileColumns.DATA},
                                            null,
                                            null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

                                    if (cursor != null) {

                                        if (cursor.moveToNext()) {
                                            ArrayList<File> recentFiles = new ArrayList<>();
                                            do {
                                                File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                                                // isFile drops directories, which the Files table
                                                // also lists. Rows that are dropped do not count
                                                // toward the cap: with maxFileCount 3, the loop
                                                // stops right after the third kept file, since 3 < 3
                                                // fails.
                                                if (!file.isFile() || !file.exists() || file.isHidden()) {
                                                    continue;
                                                }

                                                recentFiles.add(file);

                                            } while (cursor.moveToNext() && recentFiles.size() < maxFileCount);

                                            cursor.close();

                                            if (!recentFiles.isEmpty()) {
                                                MediaFolder mediaFolder = new MediaFolder(recentFiles);
                                                // The recent and application roots pass null as
                                                // their cover file.
                                                rootItems.add(new FolderInfo(getString(R.string.recent), mediaFolder, null));
                                            }
                                        }
                                        else {
                                            cursor.close();
                                        }
                                    }
                                }

                                break;
                            }
                            case FILE_TYPE_APPLICATIONS: {
                                PackageManager packageManager = getPackageManager();
                                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // Lists launcher activities; duplicateName.add returns false for a
                                // package already seen, so an app with several launcher entries is
                                // listed once, under its first entry.
                                List<ResolveInfo> applications = packageManager.queryIntentActivities(mainIntent, PackageManager.GET_SIGNATURES);
                                if (applications != null && applications.size() > 0) {
                                    ArrayList<File> files = new ArrayList<>();
                                    HashSet<String> duplicateName = new HashSet<>();
                                    for (ResolveInfo info : applications) {
                                        if (duplicateName.add(info.activityInfo.applicationInfo.packageName)) {
                                            AppFile appFile = new AppFile(info.activityInfo.applicationInfo, packageManager);
                                            files.add(appFile);
                                        }
                                    }

                                    if (!files.isEmpty()) {
                                        MediaFolder mediaFolder = new MediaFolder(files);
                                        rootItems.add(new FolderInfo(getString(R.string.applications), mediaFolder, null));
                                    }
                                }
                                break;
                            }
                            case FILE_TYPE_SPECIFIC_FOLDER: {
                                String folderPath = intent.getStringExtra(KEY_FOLDER_PATH);
                                if (!TextUtils.isEmpty(folderPath)) {
                                    File folder = new File(folderPath);
                                    // A path that does not exist adds no root, which leads to the
                                    // no-file toast and finish.
                                    if (folder.exists()) {
                                        String folderTitle = intent.getStringExtra(KEY_FOLDER_TITLE);
                                        if (TextUtils.isEmpty(folderTitle)) {
                                            folderTitle = folder.getName();
                                        }

                                        rootItems.add(new FolderInfo(folderTitle, folder));
                                    }
                                }
                                break;
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed before the empty check, so it is gone
                                // whether the picker continues or closes.
                                mProgressDialog.dismiss();
                                if (rootItems.isEmpty()) {
                                    ToastUtil.getInstance().showShortToast(R.string.no_file);
                                    finish();
                                }
                                else {
                                    // Both overridden view methods inflate their own layouts, so
                                    // the resource id 0 passed to ArrayAdapter is not used by
                                    // them. The overlay wraps this same adapter, so overlay
                                    // position N is spinner position N. The spinner's first
                                    // selection after setAdapter fires onItemSelected, which
                                    // pushes the first root.
                                    FolderSpinnerAdapter mSpinnerAdapter = new FolderSpinnerAdapter(FilePickerActivity.this, 0, rootItems);
                                    mSpinner.setAdapter(mSpinnerAdapter);
                                    mPopListView.setAdapter(new PopupAdapter(mSpinnerAdapter));

                                    // With a single root there is nothing to switch to, so the
                                    // spinner is hidden while it still holds and selects that
                                    // root.
                                    if (rootItems.size() == 1) {
                                        mSpinner.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }
            else {
                finish();
            }
		}
	}
	
	/**
	 * Closes an open search before showing a new folder; on the very first push the stack is
	 * empty, so the search view is left alone.
	 */
	private void pushFolder(String name, File directory) {
        if (!mFragmentStack.empty() && !mSearchView.isIconified()) {
            mSearchView.onActionViewCollapsed();
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        String title = "";
        // The previous folder is hidden, not removed, so its list and scroll state survive for
        // popFolder. The title extends the breadcrumb: top "Internal storage" plus name "DCIM"
        // gives "Internal storage/DCIM".
        if(!mFragmentStack.isEmpty()) {
            FilesFragment frag = mFragmentStack.peek();
            fragmentTransaction.hide(frag);
            title = frag.getTitle() + "/";
        }

        title += name;
        // The first flag is true for gallery, image, video and applications. The second parses as
        // (not gallery and not image and not video) or applications, so it is true for files,
        // download, audio, recent, specific folder and applications.
        FilesFragment filesFragment = FilesFragment.newInstance(directory, title, mFileType == FILE_TYPE_GALLERY
                ||mFileType == FILE_TYPE_IMAGE || mFileType == FILE_TYPE_VIDEO || mFileType == FILE_TYPE_APPLICATIONS,
                mFileType != FILE_TYPE_GALLERY && mFileType != FILE_TYPE_IMAGE && mFileType != FILE_TYPE_VIDEO || mFileType == FILE_TYPE_APPLICATIONS,
                directory instanceof MediaFolder ? FilesFragment.SortType.DateDescending : FilesFragment.SortType.NameAscending);

        fragmentTransaction.add(R.id.files_content, filesFragment);
        fragmentTransaction.show(filesFragment);
		fragmentTransaction.addToBackStack(null);
		// commitAllowingStateLoss lets the push go through even after the activity's state is
		// saved, at the cost that this transaction may not be restored.
		fragmentTransaction.commitAllowingStateLoss();

		// Pushed only after the commit, so the stack size equals the back stack entry count that
		// popFolder checks.
		mFragmentStack.push(filesFragment);
		mToolbar.setTitle(title);
	}
	
	/**
	 * More than one entry means a parent is still there: popping undoes the add and hide, so the
	 * parent shows again and its title returns. Example: at "Internal storage/DCIM" with 2
	 * entries, back goes to "Internal storage"; with 1 entry, the picker cancels and closes.
	 */
	protected void popFolder() {
        if (!mSearchView.isIconified()) {
            mSearchView.onActionViewCollapsed();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 1) {
			fragmentManager.popBackStackImmediate();
			mFragmentStack.pop();

			mToolbar.setTitle(mFragmentStack.peek().getTitle());
		} 
		else {
            setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
        if (mPopContainer.getVisibility() == View.VISIBLE) {
            mPopContainer.setVisibility(View.INVISIBLE);
        }
        else {
            popFolder();
        }
	}

	@Override
	public void onFileClick(File file) {
		if(file.isDirectory()) {
			pushFolder(file.getName(), file);
		} 
		else {
            String mineType = FileUtil.getMimeType(file.getAbsolutePath());

            FileUtil.openFile(this, mineType, file.getAbsolutePath());
		}
	}

	@Override
	public boolean onCheckedChanged(File file, boolean isChecked) {
		if(isChecked) {
            if (mMaxSelectCount > 0 && mSelectedFiles.size() >= mMaxSelectCount) {
                isChecked = false;
                ToastUtil.getInstance().showShortToast(getResources().getQuantityString(R.plurals.error_exceed_max_file_count, mMaxSelectCount, mMaxSelectCount));
            }
            else {
                mSelectedFiles.add(file);
            }
		}
		else {
			mSelectedFiles.remove(file);
		}
		
		// The summary is worked out again over the whole selection on every change: File.length is
		// summed for all picks, and the count selects the plural form. Example: two files of 1,000
		// and 2,500 bytes give count 2 and a total of 3,500 bytes passed to SpaceFormatUtil.
		int fileSize = mSelectedFiles.size();
		if(fileSize == 0) {
            mConfirm.setEnabled(false);
            mFilesSummary.setVisibility(View.GONE);
		}
		else {
            long totalSize = 0;
            for (File f : mSelectedFiles) {
                totalSize += f.length();
            }

            mFilesSummary.setVisibility(View.VISIBLE);
            mFilesSummary.setText(getResources().getQuantityString(R.plurals.total_files_summary, fileSize, fileSize, SpaceFormatUtil.toStringFloat(totalSize)));

            mConfirm.setEnabled(true);
		}

		return isChecked;
	}

    @Override
    protected void onResume() {
        super.onResume();
        UMengManager.onResume( this );
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }

    @Override
    public boolean isFileSelected(File file) {
        return mSelectedFiles.contains(file);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mFragmentStack.peek().Filter(newText);
        return false;
    }

    /**
     * The closed spinner shows only the selected root's name; drop-down rows use a thumbnail
     * layout for gallery and image kinds and a plain layout otherwise. Each holder is stored as
     * the view tag and read back when a row is reused.
     */
    private class FolderSpinnerAdapter extends ArrayAdapter<FolderInfo> {
        public FolderSpinnerAdapter(@NonNull Context context, int resource, @NonNull List<FolderInfo> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                //Recycle
                holder = (ViewHolder) convertView.getTag();
            }
            else {
                if (mFileType == FILE_TYPE_GALLERY || mFileType == FILE_TYPE_IMAGE) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_file_picker_image_spinner, parent, false);
                    holder = new ViewHolder();
                    holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.mThumbnail = (BaseImageView) convertView.findViewById(R.id.iv_thumbnail);
                    convertView.setTag(holder);
                }
                else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_file_picker_spinner, parent, false);
                    holder = new ViewHolder();
                    holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
                    convertView.setTag(holder);
                }
            }

            FolderInfo folderInfo = getItem(position);
            holder.mName.setText(folderInfo.Name);

            // Only the thumbnail layout sets mThumbnail; in the plain layout it stays null, so the
            // cover step is skipped.
            if (holder.mThumbnail != null) {
                holder.mThumbnail.setImage(folderInfo.CoverFile, R.mipmap.icon_files_photos);
            }

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                //Recycle
                holder = (ViewHolder) convertView.getTag();
            }
            else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_file_picker_spinner_selected, parent, false);
                holder = new ViewHolder();
                holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }

            FolderInfo folderInfo = getItem(position);
            holder.mName.setText(folderInfo.Name);

            return convertView;
        }

        private class ViewHolder {
            TextView mName;
            BaseImageView mThumbnail;
        }
    }

    /**
     * Wraps the spinner's adapter for the overlay list: count, item and id are passed through, and
     * each row is drawn with the drop-down view so both lists look alike. A null wrapped adapter
     * gives an empty list.
     */
    private class PopupAdapter extends BaseAdapter {
        private SpinnerAdapter mAdapter;

        PopupAdapter(SpinnerAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter != null? mAdapter.getCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mAdapter != null? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return mAdapter != null? mAdapter.getItemId(position) : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mAdapter != null? mAdapter.getDropDownView(position, convertView, parent) : null;
        }
    }

	/**
	 * Static so the framework can recreate it without an outer instance; mSortType must be set
	 * before show so that the current choice is highlighted.
	 */
	public static class SortDialog extends DialogFragment implements View.OnClickListener {
		private FilesFragment.SortType mSortType;
		public void setSortType(FilesFragment.SortType sortType) {
			mSortType = sortType;
		}

		public FilesFragment.SortType getSortType() {
			return mSortType;
		}

		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
			// A transparent window background lets the layout's own shape show; the dialog fills
			// the width, wraps its height and dims the screen behind by 0.35.
			Window window = getDialog().getWindow();
			View rootView = inflater.inflate(R.layout.dialog_sort, (ViewGroup) window.findViewById(android.R.id.content), false);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setDimAmount(0.35f);

			return rootView;
		}

		@Override
		public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(rootView, savedInstanceState);

			// Every button gets the same click handler and is marked selected when its sort
			// matches mSortType, which highlights the current sort.
			View v = rootView.findViewById(R.id.btn_sort_name_up);
			v.setOnClickListener(this);
			v.setSelected(mSortType == getSortTypeById(R.id.btn_sort_name_up));
			v = rootView.findViewById(R.id.btn_sort_name_down);
			v.setOnClickListener(this);
			v.setSelected(mSortType == getSortTypeById(R.id.btn_sort_name_down));
			v = rootView.findViewById(R.id.btn_sort_type_up);
			v.setOnClickListener(this);
			v.setSelected(mSortType == getSortTypeById(R.id.btn_sort_type_up));
			v = rootView.findViewById(R.id.btn_sort_type_down);
			v.setOnClickListener(this);
			v.setSelected(mSortType == getSortTypeById(R.id.btn_sort_type_down));
			v = rootView.findViewById(R.id.btn_sort_size_up);
			v.setOnClickListener(this);
			v.setSelected(mSortType == getSortTypeById(R.id.btn_sort_size_up));
			v = rootView.findViewById(R.id.btn_sort_size_down);
			v.setOnClickListener(this);
			v.setSelected(mSortType == getSortTypeById(R.id.btn_sort_size_down));
			v = rootView.findViewById(R.id.btn_sort_time_up);
			v.setOnClickListener(this);
			v.setSelected(mSortType == getSortTypeById(R.id.btn_sort_time_up));
			v = rootView.findViewById(R.id.btn_sort_time_down);
			v.setOnClickListener(this);
			v.setSelected(mSortType == getSortTypeById(R.id.btn_sort_time_down));
		}

		@Override
		public void onClick(View v) {
			FilesFragment.SortType st = getSortTypeById(v.getId());
			if (mSortType != st) {
				FilePickerActivity activity = (FilePickerActivity) getActivity();
				FilesFragment filesFragment = activity.mFragmentStack.peek();
				filesFragment.sortFiles(st);
			}
			dismiss();
		}

		/**
		 * Maps each of the eight button ids to a sort order, name to NameAscending and so on; any
		 * other id yields null.
		 */
		private FilesFragment.SortType getSortTypeById(@IdRes int id) {
			switch (id) {
				case R.id.btn_sort_name_up:
					return FilesFragment.SortType.NameAscending;
				case R.id.btn_sort_name_down:
					return FilesFragment.SortType.NameDescending;
				case R.id.btn_sort_type_up:
					return FilesFragment.SortType.TypeAscending;
				case R.id.btn_sort_type_down:
					return FilesFragment.SortType.TypeDescending;
				case R.id.btn_sort_size_up:
					return FilesFragment.SortType.SizeAscending;
				case R.id.btn_sort_size_down:
					return FilesFragment.SortType.SizeDescending;
				case R.id.btn_sort_time_up:
					return FilesFragment.SortType.DateAscending;
				case R.id.btn_sort_time_down:
					return FilesFragment.SortType.DateDescending;
				default:
					return null;
			}
		}
	}

	/**
	 * Newest first: it returns -1 when f1 was modified later. Example: lastModified 2000 against
	 * 1000 gives -1, so f1 sorts ahead of f2; equal times give 0.
	 */
	private Comparator<File> mFileTimeModifiedComparator = new Comparator<File>() {
        @Override
        public int compare(File f1, File f2) {
            if (f1.lastModified() > f2.lastModified()) {
                return -1;
            }
            else if (f1.lastModified() < f2.lastModified()) {
                return 1;
            }
            else {
                return 0;
            }
        }
    };

	@Override
	protected int getContentView() {
		return R.layout.activity_file_picker;
	}
}
