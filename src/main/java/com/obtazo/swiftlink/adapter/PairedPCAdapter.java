/*
 * Backs a list view of paired PCs. Each row shows the client name, a computer icon and a
 * connection icon chosen from the local and online flags, and the latest message with its time.
 * The setters change the entry at position 0 in place and call notifyDataSetChanged only when
 * their flag asks for it. getView reuses rows through a ViewHolder stored in the view tag. When
 * the network guide is on, it passes the status icon to a listener, and it installs a click
 * handler that ignores repeat clicks.
 */
package com.obtazo.swiftlink.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.pair.entity.PairedPCInfo;
import com.obtazo.swiftlink.ui.NetworkGuideMaskDialog;
import com.obtazo.swiftlink.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PairedPCAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty. setData with a list replaces this reference with the caller's list, so later
	 * changes to that list appear here.
	 */
	private List<PairedPCInfo> mPairedPC = new ArrayList<PairedPCInfo>();
	private OnItemClickListener mListener;
	private OnStatusViewListener mStatusViewListener = null;
	/**
	 * Time of the last accepted click. It is shared by all rows, so a click on one row also blocks
	 * clicks on the others for one second.
	 */
	private long mEventRaiseTime = 0;
	NetworkGuideMaskDialog mNetworkGuideMaskDialog =  null;

	public PairedPCAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Leaves exactly one entry. A null argument is stored as a null item, and getView then leaves
	 * that row's fields unbound because the instanceof check fails.
	 */
	public void setData(PairedPCInfo paired, boolean notity) {
		mPairedPC.clear();
		mPairedPC.add(paired);
		if (notity) {
			notifyDataSetChanged();
		}
	}

	/**
	 * A null list is accepted, and getCount then reports zero rows.
	 */
	public void setData(List<PairedPCInfo> paired, boolean notity) {
		mPairedPC = paired;
		if (notity) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A null or empty list returns early without notifying.
	 */
	public void addData(List<PairedPCInfo> paireds, boolean notity) {
		if (null == paireds || paireds.size() == 0) {
			return;
		}
		mPairedPC.addAll(paireds);
		if (notity) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Acts on the first entry, item 0. It does nothing when the list is null or empty.
	 */
	public void setIsLocal(String pairedId, boolean isLocal, boolean refresh) {
		if (null == mPairedPC || mPairedPC.size() <= 0) {
			return;
		}

		PairedPCInfo paired = (PairedPCInfo) getItem(0);
		if (null != paired) {
			paired.setLocal(isLocal);

			if (refresh) {
				notifyDataSetChanged();
			}
		}
	}

	public void setIsOnline(String pairedId, boolean isOnline, boolean refresh) {
		if (null == mPairedPC || mPairedPC.size() <= 0) {
			return;
		}

		PairedPCInfo paired = (PairedPCInfo) getItem(0);
		if (null != paired) {
			paired.setOnline(isOnline);

			if (refresh) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Both flags are set before a single notify, so the row is redrawn once.
	 */
	public void setIsOnlineOrLocal(String pairedId, boolean isOnline, boolean isLocal, boolean refresh) {
		if (null == mPairedPC || mPairedPC.size() <= 0) {
			return;
		}

		PairedPCInfo paired = (PairedPCInfo) getItem(0);
		if (null != paired) {
			paired.setOnline(isOnline);
			paired.setLocal(isLocal);

			if (refresh) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * A null message clears the text and sets the time to 0, and getView then hides both labels.
	 */
	public void setLatestMessage(Message message, boolean refresh) {
		if (null == mPairedPC || mPairedPC.size() <= 0) {
			return;
		}

		PairedPCInfo paired = (PairedPCInfo) getItem(0);
		if (null != paired) {
			if (null != message) {
				paired.setLatestMessage(message.getContent());
				paired.setLatestMessageTime(message.getDateTime());
			} else {
				paired.setLatestMessage(null);
				paired.setLatestMessageTime(0);
			}

			if (refresh) {
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return mPairedPC == null ? 0 : mPairedPC.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end still reaches List.get and throws IndexOutOfBoundsException.
		if (null == mPairedPC || mPairedPC.size() <= 0) {
			return null;
		}

		return mPairedPC.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		View view = contentView;
		if (view == null) {
			// The row is inflated with a null parent, and its holder is kept in the tag so
			// recycled rows skip the findViewById calls.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_paired_device, null);
			ViewHolder holder = new ViewHolder();
			holder.imgComputer = (ImageView) view.findViewById(R.id.imgComputer);
			holder.imgConnectStatus = (ImageView) view.findViewById(R.id.imgConnectStatus);
			holder.txtWhoDevice = (TextView) view.findViewById(R.id.txtWhoDevice);
			holder.txtLatestMessage = (TextView) view.findViewById(R.id.txtLatestMessage);
			holder.txtMessageTime = (TextView) view.findViewById(R.id.txtMessageTime);
			view.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();

		Object item = getItem(position);
		if (item instanceof PairedPCInfo) {
			PairedPCInfo pairedPC = (PairedPCInfo) item;

			holder.txtWhoDevice.setText(String.format(mContext.getResources().getString(R.string.who_device), pairedPC.getClientName()));

			// The local flag wins: a local entry always shows paired_pc with the local icon.
			// Otherwise online picks paired_pc with the cloud icon, and offline picks the offline
			// pair.
			if (pairedPC.isLocal()) {
				holder.imgComputer.setImageResource(R.drawable.paired_pc);
				holder.imgConnectStatus.setImageResource(R.drawable.local_connection);
			} else {
				holder.imgComputer.setImageResource(pairedPC.isOnline() ? R.drawable.paired_pc : R.drawable.paired_pc_offline);
				holder.imgConnectStatus.setImageResource(pairedPC.isOnline() ? R.drawable.img_cloud : R.drawable.img_offline);
			}

			long lastMessageTime = pairedPC.getLatestMessageTime();
			// A time of 0 or less hides the label, which is the value setLatestMessage(null)
			// stores.
			if (lastMessageTime > 0) {
				String messageDisplayTime = TimeUtil.getSimpleChatTimeString(lastMessageTime, 0l);
				holder.txtMessageTime.setText(messageDisplayTime);
				holder.txtMessageTime.setVisibility(View.VISIBLE);
			} else {
				holder.txtMessageTime.setVisibility(View.GONE);
			}

			String latestMessage = pairedPC.getLatestMessage();
			// A null or empty message hides the label, so a recycled row does not keep old text.
			if (!TextUtils.isEmpty(latestMessage)) {
				holder.txtLatestMessage.setText(latestMessage);
				holder.txtLatestMessage.setVisibility(View.VISIBLE);
			} else {
				holder.txtLatestMessage.setVisibility(View.GONE);
			}
		}

		// The listener fires only when it is set and the application reports that the network
		// status guide should be shown.
		if (null != mStatusViewListener && APShareApplication.getInstance().isShowNetworkStatusGuide()) {
			int visibility = holder.txtLatestMessage.getVisibility();
			int[] location = new int[2];
			holder.imgConnectStatus.getLocationOnScreen(location);
			// getLocationOnScreen fills x at index 0. The listener is called only for a positive
			// x, so an icon reporting an x of 0 or less is skipped.
			if (0 < location[0]) {
				mStatusViewListener.onStatusChanged(holder.imgConnectStatus);
			}
		}

		// A new listener is set on every bind, so the captured position always matches the row
		// currently shown.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignore clicks within one second of the previous one
				if (System.currentTimeMillis() - mEventRaiseTime < 1000) {
					return;
				}
				// The timestamp moves only on accepted clicks. For taps at 0, 600 and 1100 ms, the
				// one at 600 is dropped because 600 is under 1000, and the one at 1100 passes.
				mEventRaiseTime = System.currentTimeMillis();

				if (null != mListener) {
					// The item is looked up when the click happens, so it reflects the list at
					// that moment rather than at bind time.
					mListener.onItemClick((PairedPCInfo) getItem(position));
				}
			}
		});

		return view;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

	public void setOnStatusViewListener(OnStatusViewListener listener) {
		this.mStatusViewListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(PairedPCInfo pairedPC);
	}
	
	public interface OnStatusViewListener {
		void onStatusChanged(View view);
	}

	class ViewHolder {
		ImageView imgComputer;
		ImageView imgConnectStatus;
		TextView txtWhoDevice;
		TextView txtLatestMessage;
		TextView txtMessageTime;
	}
}
