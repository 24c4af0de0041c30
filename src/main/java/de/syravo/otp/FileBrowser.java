/*
 * Lets the user pick a file from external storage and returns its absolute path as the
 * "selectedFile" extra with RESULT_OK. Browsing starts at the storage root, and each navigation
 * step replaces currentDirectory and rebuilds directoryContents. That list backs the list adapter
 * and is indexed directly by list clicks. Filter flags and sort settings from the options menu
 * only take effect on the next rebuild, so every menu action calls refreshList. A broadcast
 * receiver watches mount and removal events and closes the activity once storage is neither
 * mounted nor mounted read-only.
 */
package de.syravo.otp;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.syravo.otp.data.Filter;
import de.syravo.otp.data.Sortable.SortBy;
import de.syravo.otp.data.Sortable.SortOrder;
import de.syravo.otp.data.sorting.FileComparator;
import de.syravo.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileBrowser extends ListActivity {

	/**
	 * Read once when the class loads; both the "/" entry and browseToRoot navigate here.
	 */
	private static final String SD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Never reassigned in this class, so list entries are bare file names that getAbsolutePath
	 * resolves against currentDirectory.
	 */
	private DisplayMode displayMode = DisplayMode.RELATIVE;

	/**
	 * Checked by browseTo, so no navigation happens once storage has been reported unavailable.
	 */
	private boolean isExternalStorageAvailable;
	private List<String> directoryContents;
	private File currentDirectory;
	private Filter filter;
	private SortOrder sortOrder;
	private SortBy sortBy;
	private BroadcastReceiver externalStorageReceiver;
	private ArrayAdapter<String> adapter;
	private TextView currentLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_browser);
		directoryContents = new ArrayList<String>();
		currentLocation = (TextView) findViewById(R.id.currentLocation);
		filter = new Filter();
		sortOrder = SortOrder.ASCENDING;
		sortBy = SortBy.TYPE;
		startWatchingExternalStorage();
		updateExternalStorageState();
		browseToRoot();
	}

	/**
	 * Paired with stopWatchingExternalStorage in onDestroy, which needs this receiver field to
	 * unregister it.
	 */
	void startWatchingExternalStorage() {
		externalStorageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i("FileBrowser", "Storage: " + intent.getData());
				updateExternalStorageState();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry the mount point as a file URI; without the scheme none matches.
		filter.addDataScheme("file");
		registerReceiver(externalStorageReceiver, filter);
	}

	void stopWatchingExternalStorage() {
		unregisterReceiver(externalStorageReceiver);
	}

	void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		// Read-only media still counts as available, because the browser only lists and selects
		// files.
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			isExternalStorageAvailable = true;
		} else {
			isExternalStorageAvailable = false;
			Toast errorMessage = Toast.makeText(getApplicationContext(),
					R.string.error_sd_card_not_readable, Toast.LENGTH_SHORT);
			errorMessage.show();
			// Also reached from onCreate before browseToRoot; the flag is then false, which stops
			// browseTo from touching the list.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		stopWatchingExternalStorage();
		super.onDestroy();
	}

	private void browseTo(final File target) {
		// Targets that are not directories are ignored, so the current directory and list stay
		// unchanged.
		if (isExternalStorageAvailable && target.isDirectory()) {
			currentDirectory = target;
			currentLocation.setText(currentDirectory.getAbsolutePath());
			refreshList();
		}
	}

	private void refreshList() {
		refreshDirectoryContents();
		adapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.file_browser_row, directoryContents);
		setListAdapter(adapter);
	}

	private void refreshDirectoryContents() {
		directoryContents.clear();
		// The "/" and ".." entries come first, ahead of the sorted files, and appear only when
		// directories are shown. ".." is left out at the filesystem root, where getParent is null.
		if (filter.showDirectories) {
			directoryContents.add("/");
			if (currentDirectory.getParent() != null) {
				directoryContents.add("..");
			}
		}
		File[] filteredContents = currentDirectory.listFiles(filter);
		// listFiles returns null for directories that cannot be read
		if (filteredContents == null) {
			filteredContents = new File[0];
		}
		// Sorting happens before the names are extracted, so the comparator works on File objects,
		// not on display strings.
		Arrays.sort(filteredContents, new FileComparator(sortOrder, sortBy));
		for (File file : filteredContents) {
			switch (displayMode) {
			case ABSOLUTE:
				directoryContents.add(file.getAbsolutePath());
				break;
			case RELATIVE:
				directoryContents.add(file.getName());
				break;
			default:
				break;
			}
		}
	}

	private void browseToRoot() {
		browseTo(new File(FileBrowser.SD_ROOT));
	}

	private void browseToParent() {
		if (currentDirectory.getParentFile() != null) {
			browseTo(currentDirectory.getParentFile());
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {
		// The position maps straight into directoryContents because the adapter shows that same
		// list.
		String selectedPath = directoryContents.get(position);
		if (selectedPath.equals("/")) {
			browseToRoot();
		} else if (selectedPath.equals("..")) {
			browseToParent();
		} else {
			selectedPath = getAbsolutePath(selectedPath);
			File selection = new File(selectedPath);
			// A path that no longer exists also falls to the else branch, because isDirectory
			// returns false for it.
			if (selection.isDirectory()) {
				browseTo(selection);
			} else {
				Intent data = new Intent(getApplicationContext(),
						FileBrowser.class);
				data.putExtra("selectedFile", selection.getAbsolutePath());
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * In RELATIVE mode entries are bare names, so the current directory path is joined in front to
	 * form the full path. In ABSOLUTE mode entries already hold full paths, and no directory is
	 * put in front.
	 */
	private String getAbsolutePath(String file) {
		String absolutePath = "";
		if (displayMode == DisplayMode.RELATIVE) {
			absolutePath = currentDirectory.getPath();
		}
		return FileUtils.joinPaths(absolutePath, file);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.file_browser_options, menu);
		return true;
	}

	/**
	 * Runs each time the menu opens, so the check marks match the current filter flags.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.filterShowDirectories).setChecked(
				filter.showDirectories);
		menu.findItem(R.id.filterShowFiles).setChecked(filter.showFiles);
		menu.findItem(R.id.filterShowOtpwFiles).setChecked(
				filter.showOtpwFiles);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.sortByNameAsc:
			sortBy = SortBy.NAME;
			sortOrder = SortOrder.ASCENDING;
			refreshList();
			handled = true;
			break;
		case R.id.sortByNameDesc:
			sortBy = SortBy.NAME;
			sortOrder = SortOrder.DESCENDING;
			refreshList();
			handled = true;
			break;
		case R.id.sortByTypeAsc:
			sortBy = SortBy.TYPE;
			sortOrder = SortOrder.ASCENDING;
			refreshList();
			handled = true;
			break;
		case R.id.sortByTypeDesc:
			sortBy = SortBy.TYPE;
			sortOrder = SortOrder.DESCENDING;
			refreshList();
			handled = true;
			break;
		case R.id.filterShowDirectories:
			// isChecked still holds the state from before this tap, so negating it toggles the
			// flag. onPrepareOptionsMenu then shows the new state the next time the menu opens.
			filter.showDirectories = !item.isChecked();
			refreshList();
			handled = true;
			break;
		case R.id.filterShowFiles:
			filter.showFiles = !item.isChecked();
			refreshList();
			handled = true;
			break;
		case R.id.filterShowOtpwFiles:
			filter.showOtpwFiles = !item.isChecked();
			refreshList();
			handled = true;
			break;
		case R.id.refresh:
			refreshList();
			handled = true;
			break;
		}
		return handled;
	}

	private enum DisplayMode {
		ABSOLUTE, RELATIVE
	}

}
