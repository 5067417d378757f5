/*
 * Shows the contents of one folder as a list or a four-column grid, with a checkbox per file whose
 * state is held by the hosting activity. Settings from newInstance go into the arguments and are
 * read back in onCreate; each onResume lists the folder on a background thread and hands the
 * result to the UI thread, where the adapter sorts it and runs it through its filter. The adapter
 * keeps the full sorted array and a separate array that is shown; sorting reorders the full array
 * and then re-runs the filter, whose result replaces the shown array. The adapter asks the
 * listener on every bind whether a file is selected and reports each checkbox change to it.
 */
package com.obtazo.swiftlink.ui.filepicker;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ui.BaseImageView;
import com.obtazo.swiftlink.util.CommonUtil;
import com.obtazo.swiftlink.util.FileUtil;
import com.obtazo.swiftlink.util.SpaceFormatUtil;
import com.obtazo.swiftlink.util.TimeUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A fragment representing a list of Items.
 * <p>
 * Activities containing this fragment MUST implement the {@link OnFileInteractionListener}
 * interface.
 */
public class FilesFragment extends Fragment {

    /**
     * Only the ordinal of the chosen value travels in the arguments Bundle, so reordering these
     * constants changes what a stored ordinal means when onCreate reads it back.
     */
    public enum SortType {
        NameAscending,
        NameDescending,
        TypeAscending,
        TypeDescending,
        DateAscending,
        DateDescending,
        SizeAscending,
        SizeDescending
    }

    /**
     * newInstance writes the arguments under these keys and onCreate reads them back, so both must
     * use the same key.
     */
    private static final String KEY_FOLDER = "folder";
    private static final String KEY_TITLE = "title";
    private static final String KEY_IS_GRID = "is_grid";
    private static final String KEY_IS_SHOW_GRID_NAME = "is_show_grid_name";
    private static final String KEY_SORT_TYPE = "sort_type";

    private File mFolder;
    private String mTitle;
    private boolean mIsGrid;
    private boolean mIsShowGridName;
    private SortType mSortType;
    private FilePickerAdapter mAdapter;

    private OnFileInteractionListener mListener;

    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    /**
     * Atomic because onResume on the UI thread and the listing thread both read and write it.
     */
    private AtomicBoolean mIsLoading = new AtomicBoolean(false);

    /**
     * Everything is packed into arguments so that the framework can recreate the fragment through
     * the empty constructor with the same settings. sortType must be non-null because ordinal() is
     * called on it.
     */
    public static FilesFragment newInstance(File folder, String title, boolean isGrid, boolean isShowGridName, SortType sortType) {
        FilesFragment fragment = new FilesFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_FOLDER, folder);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_IS_GRID, isGrid);
        args.putBoolean(KEY_IS_SHOW_GRID_NAME, isShowGridName);
        args.putInt(KEY_SORT_TYPE, sortType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FilesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the arguments exist, so the fragment must be created through newInstance.
        Bundle args = getArguments();
        mFolder = (File) args.getSerializable(KEY_FOLDER);
        mTitle = args.getString(KEY_TITLE);
        mIsGrid = args.getBoolean(KEY_IS_GRID);
        mIsShowGridName = args.getBoolean(KEY_IS_SHOW_GRID_NAME);
        // Rebuilds the enum from its position, e.g. 5 gives DateDescending. A later sortFiles call
        // changes mSortType but not the arguments, so a recreated fragment starts from this stored
        // order.
        mSortType = SortType.values()[args.getInt(KEY_SORT_TYPE)];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_picker_list, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        // The grid gets four columns and no dividers; the list gets vertical dividers. The adapter
        // picks the matching holder type from the same mIsGrid flag.
        if (mIsGrid) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        mEmptyView = (TextView) view.findViewById(R.id.tv_empty);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once if the host does not implement the listener, because every bind and click
        // in the adapter calls mListener.
        if (context instanceof OnFileInteractionListener) {
            mListener = (OnFileInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFileInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity it was attached to.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps a second listing thread from starting while one is still running. The flag is
        // cleared on the UI thread after the results have been applied, or by the listing thread
        // when the fragment is no longer added.
        if (!mIsLoading.get()) {
            mIsLoading.set(true);
            // The loading text shows only on the first load; later resumes refresh while the
            // previous list stays on screen.
            if (mAdapter == null) {
                mEmptyView.setText(R.string.loading);
                mEmptyView.setVisibility(View.VISIBLE);
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread and drops hidden and nonexistent entries. A null
                    // result, which File.listFiles gives when the folder cannot be read, is
                    // handled below the same way as an empty one.
                    final File[] finalFiles = mFolder.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            return (file.exists() && !file.isHidden());
                        }
                    });

                    final Activity activity = FilesFragment.this.getActivity();
                    // When the fragment is no longer added, the listing is discarded and the flag
                    // is cleared so the next onResume can load again.
                    if (FilesFragment.this.isAdded() && activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalFiles != null && finalFiles.length > 0) {
                                    // The adapter is created on the first non-empty result, so a
                                    // first load that finds nothing leaves the RecyclerView
                                    // without an adapter.
                                    if (mAdapter == null) {
                                        mAdapter = new FilePickerAdapter(getActivity());
                                        mRecyclerView.setAdapter(mAdapter);
                                    }
                                    mAdapter.setFiles(finalFiles, mSortType);
                                    mEmptyView.setVisibility(View.GONE);
                                } else {
                                    if (mAdapter != null) {
                                        // Empties an adapter that showed files earlier, so a
                                        // folder that has become empty shows no old rows.
                                        mAdapter.setFiles(null, mSortType);
                                    }
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mEmptyView.setText(R.string.no_file);
                                }
                                mIsLoading.set(false);
                            }
                        });
                    } else {
                        mIsLoading.set(false);
                    }
                }
            }).start();
        }
    }

    public File getFolder() {
        return mFolder;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Hands the text to the adapter's filter, which runs asynchronously. Before the first
     * non-empty load there is no adapter, and the text is not kept.
     */
    public void Filter(String text) {
        if (mAdapter != null) {
            mAdapter.getFilter().filter(text);
        }
    }

    public SortType getSortType() {
        return mSortType;
    }
    /**
     * A null type, or a call before the first non-empty load, is ignored and leaves mSortType
     * unchanged.
     */
    public void sortFiles(SortType sortType) {
        if (mAdapter != null && sortType != null) {
            mSortType = sortType;
            mAdapter.sortFiles(sortType);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFileInteractionListener {
        /**
         * Returns the checked state to show; the adapter sets the checkbox back to this value when
         * it differs from the requested one, which lets the host refuse a selection.
         */
        boolean onCheckedChanged(File file, boolean isChecked);
        /**
         * Asked on every bind so that recycled rows show the state of the file they now display.
         */
        boolean isFileSelected(File file);
        void onFileClick(File file);
    }

    private class GridItemViewHolder extends ItemViewHolder {
        TextView duration;
        /**
         * The padding from the layout, captured once when the holder is made, so each grid bind
         * can restore it after an APK bind has changed it.
         */
        int[] thumbnailPadding;

        GridItemViewHolder(View view) {
            super(view);
            duration = (TextView) view.findViewById(R.id.tv_duration);
            thumbnailPadding = new int[]{thumbnail.getPaddingLeft(), thumbnail.getPaddingTop(),
                    thumbnail.getPaddingRight(), thumbnail.getPaddingBottom()};
        }
    }

    private class ListItemViewHolder extends ItemViewHolder {
        TextView time;
        TextView size;

        ListItemViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.tv_time);
            size = (TextView) view.findViewById(R.id.tv_size);
        }
    }

    /**
     * Views present in both item layouts; onBindViewHolder casts every holder to this type.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        BaseImageView thumbnail;
        View videoIndicator;
        CheckBox checkBox;
        View checkBoxContainer;
        TextView name;

        ItemViewHolder(View view) {
            super(view);
            thumbnail = (BaseImageView) view.findViewById(R.id.iv_thumbnail);
            videoIndicator = view.findViewById(R.id.video_indicator);
            checkBox = (CheckBox) view.findViewById(R.id.cb_checked);
            checkBoxContainer = view.findViewById(R.id.checkbox_container);
            name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    private class FilePickerAdapter extends RecyclerView.Adapter implements Filterable {
        private Context mContext;
        /**
         * The array that is shown. Only publishResults assigns it, and it is null until the first
         * filter result or when a search matches nothing.
         */
        private File[] mFiles;
        /**
         * The full listing in the current sort order. It is sorted in place and guarded by the
         * adapter's lock.
         */
        private File[] mOriginalFiles;
        /**
         * The last search text, trimmed and lower-cased, or null for no search. sortFiles
         * reapplies it after each sort or new listing.
         */
        private String mFilterString;
        private Filter mFilter;
        /**
         * Formats modification times to the minute for the list rows.
         */
        private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");;

        FilePickerAdapter(Context context) {
            mContext = context;
        }

        /**
         * Swaps in the new listing under the lock, then sorts and refilters it so that the shown
         * rows follow the current search. Passing null empties the list once the filter publishes.
         */
        public void setFiles(File[] files, SortType sortType) {
            synchronized (this) {
                mOriginalFiles = files;
            }
            sortFiles(sortType);
        }

        /**
         * Sorting alone only reorders mOriginalFiles; the shown array changes when the filter
         * publishes, which is why the filter runs even with no search text.
         */
        public void sortFiles(SortType sortType) {
            sortFilesImpl(sortType);
            getFilter().filter(mFilterString);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mIsGrid) {
               return new GridItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_file_picker_grid, parent, false));
            } else {
                return new ListItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_file_picker_list, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Indexes the filtered array that ArrayFilter last published.
            final File file = mFiles[position];

            final ItemViewHolder itemViewHolder = (ItemViewHolder)holder;

            // The old listener is removed first so that restoring the checkbox state of a recycled
            // row does not report a change to the host.
            itemViewHolder.checkBox.setOnCheckedChangeListener(null);
            if (holder instanceof ListItemViewHolder) {
                ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
                listItemViewHolder.name.setText(file.getName());
                listItemViewHolder.videoIndicator.setVisibility(View.GONE);

                if (file.isDirectory()) {
                    // Folders cannot be selected; INVISIBLE rather than GONE keeps the space so
                    // rows stay aligned.
                    listItemViewHolder.checkBoxContainer.setVisibility(View.INVISIBLE);
                    listItemViewHolder.thumbnail.setImage(R.mipmap.icon_files_folder);
                    listItemViewHolder.time.setText(mDateFormat.format(new Date(file.lastModified())));
                    listItemViewHolder.size.setVisibility(View.INVISIBLE);
                } else {
                    listItemViewHolder.checkBox.setChecked(mListener.isFileSelected(file));
                    listItemViewHolder.checkBoxContainer.setVisibility(View.VISIBLE);

                    // The thumbnail is chosen by MIME type prefix; "application/ogg" is handled
                    // with the audio types, and any other type gets the icon FileUtil maps it to.
                    String mimeType = FileUtil.getMimeType(file.getAbsolutePath());
                    if (mimeType.startsWith("image")) {
                        listItemViewHolder.thumbnail.setImage(file, R.mipmap.icon_files_photos);
                    } else if (mimeType.startsWith("video")) {
                        listItemViewHolder.thumbnail.setImage(file, R.mipmap.icon_files_videos);
                        listItemViewHolder.videoIndicator.setVisibility(View.VISIBLE);
                    } else if (mimeType.startsWith("audio") || mimeType.startsWith("application/ogg")) {
                        listItemViewHolder.thumbnail.setAudioImage(file, R.mipmap.icon_files_music);
                    } else if (mimeType.startsWith("application/vnd.android.package-archive")) {
                        listItemViewHolder.thumbnail.setApkImage(file, R.mipmap.icon_files_apk);
                    } else {
                        int icon = FileUtil.getMimeTypeIcon(mimeType);
                        listItemViewHolder.thumbnail.setImage(icon);
                    }

                    listItemViewHolder.time.setText(mDateFormat.format(new Date(file.lastModified())));
                    listItemViewHolder.size.setText(SpaceFormatUtil.toStringFloat(file.length()));
                    listItemViewHolder.size.setVisibility(View.VISIBLE);
                }
            } else if (holder instanceof GridItemViewHolder) {
                GridItemViewHolder gridItemViewHolder = (GridItemViewHolder) holder;
                if (mIsShowGridName) {
                    // For an AppFile the label shows its app name instead of the file name.
                    gridItemViewHolder.name.setText(file instanceof AppFile ? ((AppFile)file).getAppName() : file.getName());
                    gridItemViewHolder.name.setVisibility(View.VISIBLE);
                } else {
                    gridItemViewHolder.name.setVisibility(View.GONE);
                }

                gridItemViewHolder.checkBox.setChecked(mListener.isFileSelected(file));
                // Restores the layout padding first, because this recycled holder may have last
                // shown an APK with different padding.
                gridItemViewHolder.thumbnail.setPadding(gridItemViewHolder.thumbnailPadding[0], gridItemViewHolder.thumbnailPadding[1],
                        gridItemViewHolder.thumbnailPadding[2], gridItemViewHolder.thumbnailPadding[3]);

                String mimeType = FileUtil.getMimeType(file.getAbsolutePath());
                if (mimeType.startsWith("image")) {
                    gridItemViewHolder.thumbnail.setImage(file, R.mipmap.icon_files_photos);
                    gridItemViewHolder.videoIndicator.setVisibility(View.GONE);
                } else if (mimeType.startsWith("video")) {
                    gridItemViewHolder.thumbnail.setImage(file, R.mipmap.icon_files_videos);
                    gridItemViewHolder.videoIndicator.setVisibility(View.VISIBLE);
                    // The video duration is read while binding. If reading or parsing fails, the
                    // stack trace is printed and the duration text is left as it was.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(file.getAbsolutePath());
                        long duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        gridItemViewHolder.duration.setText(TimeUtil.millionSeconds2StringColon(duration));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (mimeType.startsWith("application/vnd.android.package-archive")) {
                    // APK icons get 10dp of padding on the left, top and right, and none at the
                    // bottom.
                    int padding = CommonUtil.dip2px(FilesFragment.this.getContext(), 10);
                    gridItemViewHolder.thumbnail.setPadding(padding, padding, padding, 0);
                    gridItemViewHolder.thumbnail.setApkImage(file, R.mipmap.icon_files_apk);
                    gridItemViewHolder.videoIndicator.setVisibility(View.GONE);
                }
            }

            // Listeners are attached again on every bind so that they refer to the file now shown
            // in this row.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsGrid) {
                        String mimeType = FileUtil.getMimeType(file.getAbsolutePath());
                        // In the grid, tapping an APK toggles its selection instead of opening it
                        if (mimeType.startsWith("application/vnd.android.package-archive")) {
                            itemViewHolder.checkBox.setChecked(!itemViewHolder.checkBox.isChecked());
                        } else {
                            mListener.onFileClick(file);
                        }
                    } else {
                        mListener.onFileClick(file);
                    }
                }
            });
            // When the host returns a state other than the requested one, setChecked calls this
            // listener again with that state, so the host is told about the corrected value too.
            itemViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    boolean result = mListener.onCheckedChanged(file, isChecked);
                    if (result != isChecked) {
                        buttonView.setChecked(result);
                    }
                }
            });
            // The container gives a larger tap area; performClick toggles the checkbox and so runs
            // the checkbox listener above.
            itemViewHolder.checkBoxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemViewHolder.checkBox.performClick();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero while nothing has been published yet, after a null listing, or when the search
            // matched nothing.
            return mFiles != null ? mFiles.length : 0;
        }

        /**
         * Sorts in place under the adapter lock, the same lock ArrayFilter holds while copying the
         * array, so a copy never sees a half-sorted array. A null or empty array or a null type
         * leaves the order unchanged.
         */
        private synchronized void sortFilesImpl(SortType sortType) {
            if (mOriginalFiles != null && mOriginalFiles.length > 0 && sortType != null) {
                switch (sortType) {
                    case NameAscending:
                        Arrays.sort(mOriginalFiles, mNameAscendingComparator);
                        break;
                    case NameDescending:
                        Arrays.sort(mOriginalFiles, mNameDescendingComparator);
                        break;
                    case TypeAscending:
                        Arrays.sort(mOriginalFiles, mTypeAscendingComparator);
                        break;
                    case TypeDescending:
                        Arrays.sort(mOriginalFiles, mTypeDescendingComparator);
                        break;
                    case DateAscending:
                        Arrays.sort(mOriginalFiles, mDateAscendingComparator);
                        break;
                    case DateDescending:
                        Arrays.sort(mOriginalFiles, mDateDescendingComparator);
                        break;
                    case SizeAscending:
                        Arrays.sort(mOriginalFiles, mSizeAscendingComparator);
                        break;
                    case SizeDescending:
                        Arrays.sort(mOriginalFiles, mSizeDescendingComparator);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Like every comparator below, folders always come before files whichever direction is
         * chosen, and only the order inside each group changes. Names are compared ignoring case,
         * e.g. "apple" comes before "Banana".
         */
        private Comparator<File> mNameAscendingComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && !rhs.isDirectory()) return -1;
                if (!lhs.isDirectory() && rhs.isDirectory()) return 1;
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        };

        private Comparator<File> mNameDescendingComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && !rhs.isDirectory()) return -1;
                if (!lhs.isDirectory() && rhs.isDirectory()) return 1;
                return rhs.getName().compareToIgnoreCase(lhs.getName());
            }
        };

        /**
         * Orders by the extension FileUtil extracts from the path; when both files lack one, it
         * falls back to ascending name order.
         */
        private Comparator<File> mTypeAscendingComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && !rhs.isDirectory()) return -1;
                if (!lhs.isDirectory() && rhs.isDirectory()) return 1;

                String lhsType = FileUtil.getFileExtension(lhs.getAbsolutePath());
                String rhsType = FileUtil.getFileExtension(rhs.getAbsolutePath());
                if (TextUtils.isEmpty(lhsType) && TextUtils.isEmpty(rhsType)) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                } else {
                    return lhsType.compareToIgnoreCase(rhsType);
                }
            }
        };

        /**
         * Reverses only the extension comparison; files that both lack an extension still fall
         * back to ascending name order.
         */
        private Comparator<File> mTypeDescendingComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && !rhs.isDirectory()) return -1;
                if (!lhs.isDirectory() && rhs.isDirectory()) return 1;

                String lhsType = FileUtil.getFileExtension(lhs.getAbsolutePath());
                String rhsType = FileUtil.getFileExtension(rhs.getAbsolutePath());
                if (TextUtils.isEmpty(lhsType) && TextUtils.isEmpty(rhsType)) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                } else {
                    return rhsType.compareToIgnoreCase(lhsType);
                }
            }
        };

        /**
         * Returns the sign of the difference rather than the difference itself, because a long
         * cannot be returned as an int. Equal times fall back to ascending name order.
         */
        private Comparator<File> mDateAscendingComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && !rhs.isDirectory()) return -1;
                if (!lhs.isDirectory() && rhs.isDirectory()) return 1;

                long diff = lhs.lastModified() - rhs.lastModified();
                if (diff < 0) {
                    return -1;
                } else if (diff > 0) {
                    return 1;
                } else {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            }
        };

        /**
         * Swapped operands put the newest first, while ties are still broken by ascending name.
         */
        private Comparator<File> mDateDescendingComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && !rhs.isDirectory()) return -1;
                if (!lhs.isDirectory() && rhs.isDirectory()) return 1;

                long diff = rhs.lastModified() - lhs.lastModified();
                if (diff < 0) {
                    return -1;
                } else if (diff > 0) {
                    return 1;
                } else {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            }
        };

        /**
         * Compares the byte counts from File.length(); equal sizes fall back to ascending name
         * order.
         */
        private Comparator<File> mSizeAscendingComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && !rhs.isDirectory()) return -1;
                if (!lhs.isDirectory() && rhs.isDirectory()) return 1;

                long diff = lhs.length() - rhs.length();
                if (diff < 0) {
                    return -1;
                } else if (diff > 0) {
                    return 1;
                } else {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            }
        };

        /**
         * Largest first by swapped operands; equal sizes are still ordered by ascending name.
         */
        private Comparator<File> mSizeDescendingComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.isDirectory() && !rhs.isDirectory()) return -1;
                if (!lhs.isDirectory() && rhs.isDirectory()) return 1;

                long diff = rhs.length() - lhs.length();
                if (diff < 0) {
                    return -1;
                } else if (diff > 0) {
                    return 1;
                } else {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            }
        };

        @Override
        public Filter getFilter() {
            // One filter instance is created on first use and reused, so its results always land
            // in this adapter.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence s) {
                // Runs on the filter's worker thread and normalizes the query, e.g. "  Photo "
                // becomes "photo". Whitespace-only text trims to "", which the isEmpty check below
                // treats as no search.
                mFilterString = s != null && s.length() > 0 ? s.toString().trim().toLowerCase() : null;

                FilterResults results = new FilterResults();
                if (mOriginalFiles != null) {
                    File[] files;
                    synchronized (FilePickerAdapter.this) {
                        // Copies under the lock so that a concurrent sort cannot reorder the array
                        // while it is scanned, and so that the published array is not the one
                        // later sorts reorder.
                        files = Arrays.copyOf(mOriginalFiles, mOriginalFiles.length);
                    }
                    if (TextUtils.isEmpty(mFilterString)) {
                        results.values = files;
                        results.count = files.length;
                    } else {
                        List<File> matchValues = new ArrayList<>();

                        for (File file : files) {
                            // A case-insensitive substring match on the file name only.
                            if (file.getName().toLowerCase().contains(mFilterString)) {
                                matchValues.add(file);
                            }
                        }

                        // With no match, values stays null and count stays 0, so publishResults
                        // sets mFiles to null and the list shows nothing.
                        if (!matchValues.isEmpty()) {
                            results.values = matchValues.toArray(new File[0]);
                            results.count = matchValues.size();
                        }
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; replaces the shown array as a whole and redraws every
                // row.
                mFiles = (File[])results.values;
                notifyDataSetChanged();
            }
        }
    }
}
