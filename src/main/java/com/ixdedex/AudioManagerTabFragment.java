/*
 * Lists the device's music, ringtones, or alarm and notification sounds, depending on the tab's
 * data type, as one list merged from the internal and external MediaStore tables, and lets the
 * user preview, edit, delete, upload, set as default or assign to a contact. Two loaders, id 0 for
 * internal and id 1 for external, feed onCursorLoaded, which swaps in a MergeCursor only after
 * both have returned; reloadCursors restarts both with the current filter. Playback and the
 * context-menu actions read whichever row the adapter's cursor is positioned on, so
 * onContextItemSelected moves the cursor to the pressed row first. One MediaPlayer is created on
 * first play, reused through reset, stopped on pause or when the tab is hidden, and released in
 * onDestroy.
 */
package com.ixdedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.ixdedex.audioformat.AudioFormats;
import com.ixdedex.base.AudioSelectListener;
import com.ixdedex.base.MainActivity;
import com.ixdedex.base.MethodInvoker;
import com.ixdedex.base.RingtoneSelectListener;
import com.ixdedex.dialog.FileUploadDialog;
import com.ixdedex.network.DialogHelper;
import com.ixdedex.network.HttpUtils;
import com.ixdedex.ringtonemaker.R;
import com.ixdedex.widget.AbsListViewLayout;
import com.ixdedex.widget.PageEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnPreparedListener so the shared player starts itself once prepareAsync finishes, and
 * LoaderCallbacks for the two MediaStore queries.
 */
public class AudioManagerTabFragment extends Fragment implements MediaPlayer.OnPreparedListener, LoaderManager.LoaderCallbacks {
	// 自定义音频列表
	AbsListViewLayout listLayout;
	// 全局监听器
	AudioSelectListener listener;
	/**
	 * Both listeners are the host activity itself, cast in onAttach.
	 */
	RingtoneSelectListener ringtoneListener;
	// 媒体列表
	ListView listView;
	// 高亮视图
	View highlightedView;
	// 当前播放的路径
	private String currentPath;
	// 播放器
	MediaPlayer player;
	// 过滤条件
	private String filter = "";
	// 音频适配去
	SimpleCursorAdapter adapter;
	// 内部和外部游标
	private Cursor internalCursor, externalCursor;
	// 选中位置
	int selectedPosition = -1;
	// 数据类型
	String dataType = "";

	/**
	 * The empty public constructor lets the framework recreate the fragment; its state then comes
	 * back through the arguments that newInstance sets.
	 */
	public AudioManagerTabFragment() {
	}

	public static AudioManagerTabFragment newInstance(String dataType) {
		AudioManagerTabFragment fragment = new AudioManagerTabFragment();
		Bundle args = new Bundle(1);
		// Read back in onCreate; onCreateLoader and RowClickListener compare the value
		// case-insensitively with music, ringtone and alarm.
		args.putString("DATATYPE", dataType);
		fragment.setArguments(args);
		return fragment;
	}

	// Start playing highlighted item
	void playAudio(View view) {
		// The row is highlighted before any check, so it stays highlighted even when the file
		// turns out to be missing.
		view.setBackgroundColor(getResources().getColor(R.color.background_tab_pressed));
		Cursor cursor = adapter.getCursor();
		// The path comes from the row the adapter cursor is positioned on.
		String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		if (!(new File(filePath)).exists()) {
			DialogHelper.showFailureDialog(getActivity(), "File does not exist, please try it again.");
		} else {
			try {
				// The player is built once and then reused; reset returns it to the idle state
				// that setDataSource requires.
				if (player == null) {
					player = new MediaPlayer();
					player.setOnPreparedListener(this);
				} else {
					player.reset();
				}
				// A new completion listener for each play ties the clearing of the highlight to
				// this row's view.
				player.setOnCompletionListener(new PlaybackCompletionListener(this, view));
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(filePath);
				// Preparation does not block; onPrepared starts playback once it finishes.
				player.prepareAsync();
				// Kept so deleteCurrent can tell whether the file being deleted is the one
				// playing; it stays unchanged if an earlier call throws.
				currentPath = filePath;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	// Set row icon depending on audio type
	void setRowIcon(ImageView imageView, Cursor cursor) {
		// Flags are checked in the order ringtone, alarm, notification, music, so a file flagged
		// as both ringtone and music gets the ringtone icon; with no flag set, the image is left
		// as it is.
		if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_RINGTONE)) != 0) {
			imageView.setImageResource(R.drawable.ic_ringtone);
		} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_ALARM)) != 0) {
			imageView.setImageResource(R.drawable.ic_alarm);
		} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_NOTIFICATION)) != 0) {
			imageView.setImageResource(R.drawable.ic_bell);
		} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_MUSIC)) != 0) {
			imageView.setImageResource(R.drawable.ic_music);
		}
	}

	// Hand the current audio's uri to the attached activity
	private boolean chooseContact(MenuItem item) {
		try {
			// Any failure is printed and swallowed, including a null uri from getCurrentUri, and
			// true is still returned so the menu event counts as handled.
			ringtoneListener.onRingtoneSelected(getCurrentUri().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	// Return current highlighted audio's uri
	private Uri getCurrentUri() {
		Uri ret = null;
		// 得到游标所在位置
		try {
			Cursor cursor = adapter.getCursor();
			// Appends the row id to the content uri that getContentUriForPath picks for the file's
			// location, so an external file with id 42 gives EXTERNAL_CONTENT_URI followed by /42;
			// any exception, such as a missing column, leaves null.
			ret = Uri.parse(MediaStore.Audio.Media.getContentUriForPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))) + "/" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
		} catch (Exception exception) {
		}
		return ret;
	}

	// Display confirm deletion dialog
	private void confirmDelete() {
		Cursor cursor = adapter.getCursor();
		CharSequence message = getResources().getText(R.string.confirm_delete);
		CharSequence title;
		// Title precedence is ringtone, alarm, notification, music, and then the generic audio
		// title.
		if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_RINGTONE)) != 0) {
			title = getResources().getText(R.string.delete_ringtone);
		} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_ALARM)) != 0) {
			title = getResources().getText(R.string.delete_alarm);
		} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_NOTIFICATION)) != 0) {
			title = getResources().getText(R.string.delete_notification);
		} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_MUSIC)) != 0) {
			title = getResources().getText(R.string.delete_music);
		} else {
			title = getResources().getText(R.string.delete_audio);
		}
		// Only the positive button acts, through DeleteConfirmListener; cancelling or pressing
		// back deletes nothing.
		new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setPositiveButton(R.string.delete_ok_button, new DeleteConfirmListener(this)).setNegativeButton(R.string.delete_cancel_button, new DeleteCancelListener(this)).setCancelable(true).show();
	}

	final void deleteCurrent() {
		Cursor cursor = adapter.getCursor();
		// Path and uri are read when the dialog is confirmed, from the row the cursor is on at
		// that moment.
		String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		Uri uri = getCurrentUri();
		// A null uri stops here, before the file is touched.
		if (uri == null) {
			DialogHelper.showFailureDialog(getActivity(), getResources().getText(R.string.delete_failed));
		} else {
			// Playback is stopped only when the file being deleted is the one last handed to the
			// player.
			if (player != null && player.isPlaying() && filePath.equals(currentPath)) {
				player.stop();
			}
			// A failed file delete shows a dialog but still goes on to remove the MediaStore row.
			if (!(new File(filePath)).delete()) {
				DialogHelper.showFailureDialog(getActivity(), getResources().getText(R.string.delete_failed));
			}
			try {
				getActivity().getContentResolver().delete(uri, null, null);
			} catch (Exception exception) {
				DialogHelper.showFailureDialog(getActivity(), getResources().getText(R.string.delete_failed));
			}
			// Restarting both loaders refreshes the list without the deleted row.
			reloadCursors();
		}
	}

	final void editCurrent() {
		String name;
		String path;
		Cursor cursor = adapter.getCursor();
		path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		// A missing file shows a dialog instead of calling the listener; errors thrown by the
		// listener are swallowed.
		if (!(new File(path)).exists()) {
			DialogHelper.showFailureDialog(getActivity(), "File does not exist, please try it again.");
		} else {
			try {
				// The path and the row's title go to the host activity as the selected audio.
				listener.onAudioSelected(Uri.parse(path).toString(), name);
			} catch (Exception exception) {
			}
		}
	}

	// Set as default tone/notification.
	// If Android 6.0 or above, requires WRITE_SETTINGS permission.
	// If WRITE_SETTINGS permission denied, launch intent to request permission.
	public void setAsDefault() {
		Cursor cursor = adapter.getCursor();
		Uri uri = getCurrentUri();
		int ringtoneType;
		// Only rows flagged as ringtone become the default ringtone; every other row, alarms
		// included, is set as the notification sound.
		if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_RINGTONE)) != 0) {
			ringtoneType = RingtoneManager.TYPE_RINGTONE;
		} else {
			ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // If Android 6.0 or above
			// Without the permission, only the system settings screen opens and nothing is set, so
			// the user has to pick the action again after granting it.
			if (Settings.System.canWrite(getContext())) { // check WRITE_SETTINGS
				setDefaultSound(ringtoneType, uri);
			} else { // request WRITE_SETTINGS
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} else { // If Android 5.1 or below
			setDefaultSound(ringtoneType, uri);
		}
	}

	public void setDefaultSound(int ringtoneType, Uri uri) {
		// Writes the system default for the given type; the toast then names which default was
		// changed.
		RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, uri); // set default
		if (ringtoneType == RingtoneManager.TYPE_RINGTONE) { // Success Message
			Toast.makeText(getActivity(), R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
		} else { // Success Message
			Toast.makeText(getActivity(), R.string.default_notification_success_message, Toast.LENGTH_SHORT).show();
		}
	}

	public void onCursorLoaded(Loader loader, Cursor newCursor) {
		// Loader id 0 is the internal table and 1 the external one, matching onCreateLoader;
		// results for other ids are ignored.
		switch (loader.getId()) {
		case 0:
			internalCursor = newCursor;
			break;
		case 1:
			externalCursor = newCursor;
			break;
		default:
			return;
		}
		// Waits until both tables have reported, because reloadCursors and onActivityCreated null
		// both fields before loading.
		if (internalCursor != null && externalCursor != null) {
			// External rows come first and internal rows after; each part is sorted by TITLE_KEY
			// on its own, so titles are not sorted across the two parts.
			Cursor cursor = new MergeCursor(new Cursor[] { externalCursor, internalCursor });
			adapter.swapCursor(cursor);
		}
	}

	/**
	 * If not logged in, a page is added after the current one. MethodInvoker is given the method
	 * name "callback" and the list (file name, then title), so renaming callback or reordering the
	 * list must be done together. Always returns true so the menu event counts as handled. Does
	 * nothing while detached.
	 */
	public boolean uploadRingtone(String fileName, String title) {
		if (getActivity() == null) {
			return true;
		}
		// The host must be a MainActivity.
		if (!((MainActivity) getActivity()).getUserAccount().isLoggedIn()) {
			List list = new ArrayList();
			list.add(fileName);
			list.add(title);
			SignInFragment signInFragment = SignInFragment.create(new MethodInvoker(this, "callback", list));
			PageEntry entry = new PageEntry(signInFragment, true, true);
			MainActivity activity = (MainActivity) getActivity();
			// The sign-in page goes right after the current page.
			activity.addPage(entry, activity.getCurrentPage() + 1);
		} else {
			// Logged-in users get the upload dialog with the file path and the type ringtone.
			FileUploadDialog dialog = new FileUploadDialog(getActivity(), "ringtone", fileName);
			dialog.setTitleText(title);
		}

		return true;
	}

	public void reloadCursors() {
		if (getActivity() != null) {
			// Clearing both cursors makes onCursorLoaded wait for two fresh results instead of
			// merging a new one with a stale one; nothing happens while detached.
			internalCursor = null;
			externalCursor = null;
			Bundle bundle = new Bundle();
			bundle.putString("filter", filter);
			// restartLoader drops any running load and calls onCreateLoader again with this
			// bundle, which is how the filter takes effect.
			getLoaderManager().restartLoader(0, bundle, this);
			getLoaderManager().restartLoader(1, bundle, this);
		}
	}

	public void setFilter(String filter) {
		// Has no effect on the list until reloadCursors runs.
		this.filter = filter;
	}

	public void callback(String filePath, String title) {
		// Called by name through MethodInvoker after the sign-in page; it retries the upload with
		// the same two values.
		uploadRingtone(filePath, title);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() != null) {
			// runOnUiThread runs the task at once when already on the UI thread, as lifecycle
			// callbacks are, so it finishes before the loaders below start.
			getActivity().runOnUiThread(new AdapterInitializer(this));
		}

		internalCursor = null;
		externalCursor = null;
		// With no bundle the first load is unfiltered; if a loader with that id already exists,
		// initLoader reuses it and delivers its existing result again.
		getLoaderManager().initLoader(1, null, this);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The host activity must implement both interfaces, or attaching fails with a
			// ClassCastException.
			listener = (AudioSelectListener) activity;
			ringtoneListener = (RingtoneSelectListener) activity;
		} catch (ClassCastException exception) {
			throw new ClassCastException(activity.toString() + " must implement OnMusicSelectedListener");
		}
	}

	// 弹出菜单的监听事件
	public boolean onContextItemSelected(MenuItem item) {
		// Context-menu selections are offered to each fragment until one returns true, so hidden
		// tabs return false and leave the event to the visible one.
		if (!getUserVisibleHint()) {
			return false;
		}
		// The list may have moved the cursor since the menu opened; the pressed row is in the menu info.
		adapter.getCursor().moveToPosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		boolean ret = true;
		// Ids 4 to 8 are the ones onCreateContextMenu adds.
		switch (item.getItemId()) {
		case 4:
			editCurrent();
			break;
		case 5:
			confirmDelete();
			break;
		case 6:
			setAsDefault();
			break;
		case 7:
			ret = chooseContact(item);
			break;
		case 8:
			// upload file
			Cursor cursor = adapter.getCursor();
			// The upload uses the row's file path and title.
			String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			ret = uploadRingtone(fileName, title);
			break;
		default:
			ret = super.onContextItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the arguments that newInstance sets.
		dataType = getArguments().getString("DATATYPE");
	}

	// 初始化播放音频文件列表上的弹出菜单内容
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		Cursor cursor = adapter.getCursor();
		// The header and the items offered follow the row the cursor is on.
		menu.setHeaderTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
		// Edit and delete are offered for every row; the extra items depend on the first matching
		// flag in the order ringtone, notification, alarm.
		menu.add(Menu.NONE, 4, Menu.NONE, R.string.context_menu_edit);
		menu.add(Menu.NONE, 5, Menu.NONE, R.string.context_menu_delete);
		if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_RINGTONE)) != 0) {
			// Ringtones get upload (8), set as default (6) and contact (7); notifications get 8
			// and 6; alarms get only 8.
			menu.add(Menu.NONE, 8, Menu.NONE, R.string.context_menu_share);
			menu.add(Menu.NONE, 6, Menu.NONE, R.string.context_menu_default_ringtone);
			menu.add(Menu.NONE, 7, Menu.NONE, R.string.context_menu_contact);
		} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_NOTIFICATION)) != 0) {
			menu.add(Menu.NONE, 8, Menu.NONE, R.string.context_menu_share);
			menu.add(Menu.NONE, 6, Menu.NONE, R.string.context_menu_default_notification);
		} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_ALARM)) != 0) {
			menu.add(Menu.NONE, 8, Menu.NONE, R.string.context_menu_share);
		}
	}

	public Loader onCreateLoader(int id, Bundle bundle) {
		Uri uri;
		String[] dataCols;
		// Holds the value for each ? in the where clause, in the order the placeholders appear.
		ArrayList argList = new ArrayList();

		StringBuilder whereClause = new StringBuilder();

		// Each id uses its own column set from HttpUtils, which must include every column this
		// class reads by name, because getColumnIndexOrThrow throws on a missing one.
		switch (id) {
		case 0:
			uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			dataCols = HttpUtils.internalAudioColumns;
			break;
		case 1:
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			dataCols = HttpUtils.externalAudioColumns;
			break;
		default:
			return null;
		}
		if (dataType.equalsIgnoreCase("music")) {
			String[] extensions = AudioFormats.getExtensions();
			// Filter by extension type
			whereClause.append("(");
			// With two extensions a and b this builds ((((_DATA LIKE ?) OR (_DATA LIKE ?))) AND
			// (_DATA NOT LIKE ?)) AND (is_music=1), with args %.a, %.b and %espeak-data/scratch%.
			for (int i = 0; i < extensions.length; i++) {
				String ext = extensions[i];
				argList.add("%." + ext);
				// The opening parenthesis makes the length 1 before the first term, so OR is added
				// only from the second term on.
				if (whereClause.length() > 1) {
					whereClause.append(" OR ");
				}
				whereClause.append("(_DATA LIKE ?)");
			}

			whereClause.append(")");
			whereClause.insert(0, "(");
			whereClause.append(") AND (_DATA NOT LIKE ?)");
			argList.add("%espeak-data/scratch%");
			whereClause.insert(0, "(");
			whereClause.append(") AND (is_music=1)");
		} else if (dataType.equalsIgnoreCase("ringtone")) {
			whereClause.append("(is_ringtone=1)");
		} else if (dataType.equalsIgnoreCase("alarm")) {
			// The alarm tab lists notification sounds too.
			whereClause.append("(is_alarm=1 OR is_notification=1)");
		}
		String localFilter;
		if (bundle != null) {
			localFilter = bundle.getString("filter");
		} else {
			localFilter = null;
		}
		// An empty filter adds nothing; otherwise the text is matched as a substring of title,
		// artist or album, and its three args follow the type args.
		if (localFilter != null && localFilter.length() > 0) {
			localFilter = "%" + localFilter + "%";
			// The wrapping parentheses make the AND apply to the whole type clause.
			whereClause.insert(0, "(");
			whereClause.append(" AND ((TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE ?)))");
			argList.add(localFilter);
			argList.add(localFilter);
			argList.add(localFilter);
		}
		String[] whereArgs = new String[argList.size()];
		whereArgs = (String[]) argList.toArray(whereArgs);
		// Rows come back sorted by TITLE_KEY.
		return new CursorLoader(getActivity(), uri, dataCols, whereClause.toString(), whereArgs, MediaStore.Audio.Media.TITLE_KEY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listLayout = new AbsListViewLayout(getActivity(), "listview");
		listLayout.showContent();
		// listView exists only after the view has been created.
		listView = listLayout.getListView();
		return listLayout;
	}

	@Override
	public void onDestroy() {
		// The player is stopped and then released, with any exception logged; it is then nulled,
		// so a later playAudio would build a new one.
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
			} catch (Exception exception) {
				Log.i("RingtoneApp", "Music select tab fragment release player got exception :" + exception.getMessage());
			}
		}

		player = null;
		super.onDestroy();
	}

	public void onLoadFinished(Loader loader, Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	public void onLoaderReset(Loader loader) {
		// Drops the merged cursor from the adapter when a loader is reset.
		adapter.swapCursor(null);
	}

	@Override
	public void onPause() {
		// The player is only stopped and kept here; the next playAudio resets it.
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		super.onPause();
	}

	public void onPrepared(MediaPlayer mp) {
		// Only the single player registers this listener, so the field and the argument are the
		// same object.
		player.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager calls this when tabs change; a hidden tab stops playback and clears the
		// highlighted row's background.
		if (!isVisibleToUser) {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			if (highlightedView != null) {
				highlightedView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

}
