/*
 * Shows a scrolling list of LiveLogVo entries, newest at the top, fed by launch intents, by an
 * ACTION_ADD_DATA broadcast received while the activity exists, and by the public addLog and
 * setItems methods. The inner adapter owns the list, and the activity's methods and the receiver
 * only forward to it, so the adapter has to exist before the receiver is registered or an intent
 * is read. Each row is styled by whether its entry carries an exception or a watch link. Tap and
 * long-press features check the application's pro flag and otherwise show a dialog that offers the
 * pro market intent.
 */
package com.zalravo.sstube.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.sstube.GlobalApplication;
import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.support.BaseFragmentActivity;
import com.zalravo.sstube.vo.LiveLogVo;

import java.util.ArrayList;
import java.util.List;

public class LiveLogActivity extends BaseFragmentActivity {

	/**
	 * Serves both as the action of an intent that launches or re-delivers this activity and as the
	 * broadcast action the receiver listens for; both carry one entry under EXT_LIVELOGVO.
	 */
	public static final String ACTION_ADD_DATA = "ACTION_ADD_DATA";
	/**
	 * Handled only through launch or re-delivered intents, since the receiver does not listen for
	 * it; it replaces the whole list with the EXT_LIVELOGVO array.
	 */
	public static final String ACTION_ADD_LIST = "ACTION_ADD_LIST";
	
	private final YWMLog logger = new YWMLog(LiveLogActivity.class);
	
	private ListView mListView;
	/**
	 * Checked only by addLog; entries arriving through intents or the receiver are not trimmed.
	 */
	private final int MAX_ITEM_COUNT = 100;
	
	private LogListAdapter mLogListAdapter;
	
	public interface LiveLogViewCallbackListener {
		public void onLogVisibilityChanged(int visibility);
	}
	
	public LiveLogActivity() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.live_log);

		mListView = (ListView) findViewById(R.id.listview);
		
		// Created before registerReceiver and checkIntent below, because both can write into it
		// straight away.
		mLogListAdapter = new LogListAdapter();
		mListView.setAdapter(mLogListAdapter);
		
		registerReceiver(
				receiver,
				new IntentFilter(ACTION_ADD_DATA)
				);
		
		checkIntent(getIntent());
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setSendStatusToService(false);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to an already running instance is handled the same way as the launch
		// intent.
		checkIntent(intent);
	} 
	
	private void checkIntent(Intent intent) {
		if (intent != null) {
			if (ACTION_ADD_DATA.equals(intent.getAction())) {
				LiveLogVo logVo = (LiveLogVo) intent.getParcelableExtra("EXT_LIVELOGVO");
				mLogListAdapter.addItem(logVo);
				mLogListAdapter.notifyDataSetChanged();
			} else if (ACTION_ADD_LIST.equals(intent.getAction())) {
				// The adapter keeps this list instance. If the extra is missing, the list starts
				// empty.
				ArrayList<LiveLogVo> list = intent.getParcelableArrayListExtra("EXT_LIVELOGVO");
				mLogListAdapter.setItems(list != null ? list : new ArrayList<LiveLogVo>());
				mLogListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; nothing unregisters it on pause, so broadcasts
		// keep adding entries while the activity is in the background.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public int getItemCount() {
		return mLogListAdapter.getCount();
	}
	
	public void addLog(LiveLogVo item) {
		// The oldest entry is dropped only once the count is above 100. A list of 101 entries
		// therefore stays at 101: one is removed, then one is added.
		if (mLogListAdapter.getCount() > MAX_ITEM_COUNT) {
			mLogListAdapter.removeOldItem();
		}
		mLogListAdapter.addItem(item);
	}
	
	public LiveLogVo getLastItem() {
		// Because addItem inserts at the front, the end of the list holds the earliest entry still
		// kept, not the most recent one; the result is null when the list is empty.
		return mLogListAdapter.getCount() == 0 ? null : 
			(LiveLogVo) mLogListAdapter.getItem(mLogListAdapter.getCount() - 1);
	}

	public List<LiveLogVo> getItems() {
		// Returns the adapter's own list rather than a copy, so a caller's changes reach the
		// screen only after the adapter is next notified.
		return mLogListAdapter.getItems();
	}
	
	public void setItems(List<LiveLogVo> items) {
		// The list is adopted as it is; a null list makes getCount report zero.
		mLogListAdapter.setItems(items);
	}
	
	/**
	 * Used only as an ordinary receiver for ACTION_ADD_DATA; each broadcast puts its entry at the
	 * top without applying the addLog cap.
	 */
	private WakefulBroadcastReceiver receiver = new WakefulBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (ACTION_ADD_DATA.equals(intent.getAction())) {
				LiveLogVo logVo = (LiveLogVo) intent.getParcelableExtra("EXT_LIVELOGVO");
				mLogListAdapter.addItem(logVo);
				mLogListAdapter.notifyDataSetChanged();
				return;
			}
		};
	};
	
	/**
	 * For entries added through addItem, the list stays newest first because each one is inserted
	 * at index zero, which leaves the oldest at the tail where removeOldItem takes it.
	 */
	private class LogListAdapter extends BaseAdapter {
		private List<LiveLogVo> items = new ArrayList<LiveLogVo>();
		private LayoutInflater inflater;
		public LogListAdapter() {
			this.inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void removeOldItem() {
			if (items != null && items.size() > 0)
				items.remove(items.size() - 1);
		}
		
		public void addItem(final LiveLogVo item) {
			items.add(0, item);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		public List<LiveLogVo> getItems() {
			return items;
		}
		
		public void setItems(List<LiveLogVo> items) {
			this.items = items;
			notifyDataSetChanged();
		}
		
		@Override
		public long getItemId(int position) {
			// The entry's registration time serves as the row id.
			return items.get(position).getRegDate();
		}

		@Override
		public View getView(int position, View contentView, ViewGroup viewgroup) {
			View view = contentView;
			ViewHolder holder = null;
			if (view == null) {
				// Inflated without a parent; the holder caches the TextView so that recycled rows
				// skip findViewById.
				view = inflater.inflate(R.layout.live_log_list_item, null);
				holder = new ViewHolder();

				holder.text_msg = (TextView) view.findViewById(R.id.text_msg);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final LiveLogVo vo = items.get(position);
			
			// Rows are recycled, so every branch resets the underline, colour and click listener
			// left by the previous entry. Only watch links get underlined and open on a tap.
			holder.text_msg.setOnClickListener(null);
			// Entries with an exception are shown in red and are never treated as links. If the
			// registration time is zero, only the message is shown, and concatenation turns a
			// missing message into "null"; otherwise the text comes from vo.toString with the
			// context.
			if (vo.getException() != null) {
				if ((holder.text_msg.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0) {
					holder.text_msg.setPaintFlags(holder.text_msg.getPaintFlags() &  (~Paint.UNDERLINE_TEXT_FLAG));
				}
				holder.text_msg.setTextColor(getResources().getColorStateList(R.drawable.selector_link_red));
				if (vo.getRegDate() == 0L) {
					holder.text_msg.setText("" + vo.getMessage());
				} else {
					holder.text_msg.setText(vo.toString(getContext()));
				}
			} else {
				// An entry without an exception must have a non-null message here, because
				// startsWith is called on it directly.
				if (vo.getMessage().startsWith("http://www.youtube.com/watch?v=")) {
					holder.text_msg.setPaintFlags(holder.text_msg.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					holder.text_msg.setTextColor(getResources().getColorStateList(R.drawable.selector_link));
					holder.text_msg.setText(vo.getMessage());
					holder.text_msg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The pro flag is read when the tap happens, not when the row is
							// bound.
							if (isProVersion()) {
								Intent nextIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(vo.getWatchUri()));
								
								IntentHandler.startPendingIntent(getContext(), nextIntent);
							} else {
								showProFeatureAlert();
							}
						}
					});
				} else {
					if ((holder.text_msg.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0) {
						holder.text_msg.setPaintFlags(holder.text_msg.getPaintFlags() &  (~Paint.UNDERLINE_TEXT_FLAG));
					}
					holder.text_msg.setTextColor(getResources().getColorStateList(R.drawable.selector_link_transparent));
					if (vo.getRegDate() == 0L) {
						holder.text_msg.setText("" + vo.getMessage());
					} else {
						holder.text_msg.setText(vo.toString(getContext()));
					}
					
				}
			}
			
			// Set on every row, and it consumes the event by returning true. Pro users get the raw
			// message copied, not the formatted text the row may show.
			holder.text_msg.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (isProVersion()) {
						Common.copyToClipboard(getContext(), vo.getMessage(), null);
						Common.toast(getContext(), AndroidUtil.getString(getContext(), 
								R.string.message_clipboard_success), Toast.LENGTH_SHORT);
					} else {
						showProFeatureAlert();
					}
					return true;
				}
			});
			
			return view;
		}
	}
	
	private class ViewHolder {
		private TextView text_msg;
	}
	
	private boolean isProVersion() {
		// Reads the flag from the application object on every call.
		return ((GlobalApplication) getContext().getApplicationContext()).isProVersion();
	}
	
	private void showProFeatureAlert() {
		// The confirm button dismisses the dialog and starts the pro market intent; the cancel
		// button has no listener.
		Common.showMessageDialog(this, 
				AndroidUtil.getString(this, R.string.free_app_title),
				AndroidUtil.getString(this, R.string.free_app_message),
				AndroidUtil.getString(this, R.string.confirm),
				AndroidUtil.getString(this, R.string.cancel), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(IntentHandler.getProMarketIntent(LiveLogActivity.this));
					}
				}, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate closes this screen; any other item goes to the
		// superclass.
		case android.R.id.home:
			finish();
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}
}
