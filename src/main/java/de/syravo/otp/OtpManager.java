/*
 * Browses a tree of one-time-password files on external storage as a list, starting at OTP_PATH or
 * at the path in the "selectedPath" extra. onCreate, onResume and every storage broadcast call
 * updateExternalStorageState, which rebuilds the collection, its adapter and the context-menu
 * registration through initialize. Filter and sort choices live in static fields, so they carry
 * over to the instances of this activity opened for subdirectories, and refreshList pushes sortBy
 * and sortOrder into the collection before re-reading it. Menu actions start form activities under
 * request codes that onActivityResult dispatches on to create, rename, generate or import items in
 * the current directory.
 */
package de.syravo.otp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.syravo.otp.data.Filter;
import de.syravo.otp.data.OtpComponent;
import de.syravo.otp.data.OtpComponentAdapter;
import de.syravo.otp.data.OtpComponentFactory;
import de.syravo.otp.data.Sortable;
import de.syravo.otp.data.components.OtpwList;
import de.syravo.otp.generation.Challenge;
import de.syravo.otp.generation.UnsupportedHashFunctionException;
import de.syravo.utils.FileUtils;
import de.syravo.utils.StringUtils;

import java.io.File;

public class OtpManager extends ListActivity {

	/**
	 * Registered in onCreate and unregistered in onDestroy; each media broadcast it receives
	 * re-runs updateExternalStorageState.
	 */
	private BroadcastReceiver externalStorageReceiver;
	/**
	 * True only for the mounted and mounted-read-only states. When false, initialize passes a null
	 * path to the factory and onOptionsItemSelected refuses every menu action.
	 */
	private boolean isExternalStorageAvailable;
	private OtpComponent baseCollection;
	private OtpComponentAdapter collectionAdapter;
	private Dialog aboutDialog;

	/**
	 * Evaluated once, when the class loads, from the storage directory reported at that moment.
	 */
	public final static String APP_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/otpManager";
	public final static String OTP_PATH = APP_PATH + "/files";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. DIALOG_ABOUT shares
	 * the value 1 with CREATE_COLLECTION, but it is only passed to showDialog, so the two never
	 * meet.
	 */
	private static final int GENERATE_OTP_LIST = 2;
	private static final int UPDATE_COLLECTION = 4;
	/**
	 * Static, so every instance of this activity uses the same reference. The first instance
	 * adopts its collection's settings and later ones hand these values to their own collections.
	 */
	private static Filter filter;
	private static final int CREATE_COLLECTION = 1;
	private static final int DIALOG_ABOUT = 1;
	private static final int IMPORT_FILE_FROM_SD = 3;
	private static Sortable.SortBy sortBy;
	private static Sortable.SortOrder sortOrder;
	private ListView listView;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Registration and the first state check must come before the search handling below:
		// updateExternalStorageState calls initialize, which creates baseCollection.
		startWatchingExternalStorage();
		updateExternalStorageState();

		Intent intent = getIntent();
		// A search launched into this activity stores the query in the collection's filter and
		// refreshes, so the breadcrumb below can count the results.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			baseCollection.getFilter().searchFor = query;
			refreshList();
		}
		displayCurrentLocationInBreadCrumb();
	}

	private void startWatchingExternalStorage() {
		externalStorageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i("OtpManager", "Storage: " + intent.getData());
				updateExternalStorageState();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry the mount point as a file URI; without the scheme none matches.
		filter.addDataScheme("file");
		registerReceiver(externalStorageReceiver, filter);
	}

	/**
	 * Any state other than the two mounted ones counts as unavailable and shows a toast. Every
	 * call ends in initialize, so each broadcast or resume replaces baseCollection and the
	 * adapter.
	 */
	private void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			isExternalStorageAvailable = true;
		} else {
			isExternalStorageAvailable = false;
			Toast t = Toast.makeText(getApplicationContext(),
					R.string.error_sd_card_not_readable, Toast.LENGTH_LONG);
			t.show();
		}
		initialize();
	}

	private void stopWatchingExternalStorage() {
		unregisterReceiver(externalStorageReceiver);
	}

	private void initialize() {
		// Stays null when storage is unavailable. Otherwise the "selectedPath" extra replaces the
		// root, which is how subdirectory instances open at their own directory.
		String path = null;
		if (isExternalStorageAvailable) {
			path = OTP_PATH;
			Bundle extras = getIntent().getExtras();
			if ((extras != null) && (extras.containsKey("selectedPath"))) {
				path = extras.getString("selectedPath");
			}
		}

		baseCollection = OtpComponentFactory.create(path);
		// Must come after the collection is created, because it reads from or writes to that
		// collection.
		initializeFilterAndSortOptions();
		collectionAdapter = new OtpComponentAdapter(R.layout.main_row,
				baseCollection);
		setListAdapter(collectionAdapter);
		listView = getListView();
		registerForContextMenu(listView);
	}

	private void initializeFilterAndSortOptions() {
		// Only the first call after the class loads takes the branch below. Every later call
		// applies the static settings to the fresh collection.
		if (filter != null) {
			baseCollection.setFilter(filter);
			baseCollection.setSortBy(sortBy);
			baseCollection.setSortOrder(sortOrder);
		} else {
			filter = baseCollection.getFilter();
			sortBy = baseCollection.getSortBy();
			sortOrder = baseCollection.getSortOrder();
		}
	}

	/**
	 * For example, a search for "abc" with 3 matches shows "3 <search_results> 'abc'". Without a
	 * search, the collection's toString is shown, or the root string if that is empty.
	 */
	private void displayCurrentLocationInBreadCrumb() {
		String breadCrumbPath;
		Resources res = getResources();

		if (StringUtils.isNotNullOrEmpty(filter.searchFor)) {
			int numResults = baseCollection.size();
			breadCrumbPath = numResults + " "
					+ res.getString(R.string.search_results) + " '"
					+ filter.searchFor + "'";
		} else {
			if (StringUtils.isNullOrEmpty(baseCollection.toString())) {
				breadCrumbPath = res.getString(R.string.root);
			} else {
				breadCrumbPath = baseCollection.toString();
			}
		}
		TextView currentLocation = (TextView) findViewById(R.id.currentLocation);
		currentLocation.setText(breadCrumbPath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the collection before refreshing, so deletions or additions made while another
		// activity was on top appear.
		updateExternalStorageState();
		refreshList();
	}

	/**
	 * Sort settings are pushed first because the options menu changes only the static fields.
	 * refresh re-reads the collection, and notifyDataSetChanged redraws the rows.
	 */
	private void refreshList() {
		baseCollection.setSortBy(sortBy);
		baseCollection.setSortOrder(sortOrder);
		baseCollection.refresh();
		collectionAdapter.notifyDataSetChanged();
	}

	/* Context Menu START */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main_context, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled;
		super.onContextItemSelected(item);

		// info.position indexes the list as currently filtered and sorted, and getChild is called
		// with that same index.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case R.id.openItem: {
			handleSelection(info.position);
			handled = true;
			break;
		}
		case R.id.editItem: {
			updateSelection(info.position);
			handled = true;
			break;
		}
		case R.id.removeItem: {
			// Copied into a final local so the dialog listener can use it. Nothing is removed
			// unless the positive button is pressed; cancel or back just dismisses.
			final int position = info.position;
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(R.string.remove_confirm_title);
			ad.setMessage(R.string.remove_confirm_message);
			ad.setPositiveButton(R.string.remove,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeSelection(position);
						}
					});
			ad.setCancelable(true);
			ad.setNegativeButton(R.string.cancel, null);
			ad.show();
			handled = true;
			break;
		}
		default:
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * The kind of item is decided by building a component for its path. An OtpwList opens
	 * PasswordListView single-top, so an instance already on top is reused. Anything else opens
	 * another instance of this activity one level down, and back returns to the parent.
	 */
	private void handleSelection(int position) {
		String selectedPath = baseCollection.getChild(position).getLocation();
		Intent intent;
		if (OtpComponentFactory.create(selectedPath) instanceof OtpwList) {
			intent = new Intent(getApplicationContext(),
					PasswordListView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("selectedPath", selectedPath);
		} else {
			intent = new Intent(getApplicationContext(), OtpManager.class);
			intent.putExtra("selectedPath", selectedPath);
		}
		startActivity(intent);
	}

	private void updateSelection(int position) {
		String selectedPath = baseCollection.getChild(position).getLocation();
		Intent intent = new Intent(getApplicationContext(),
				CollectionForm.class);
		// The position travels to the form and comes back in the result, so onActivityResult can
		// find the same child again.
		intent.putExtra("position", position);
		intent.putExtra("selectedPath", selectedPath);
		startActivityForResult(intent, UPDATE_COLLECTION);
	}

	private void removeSelection(int position) {
		OtpComponent selection = baseCollection.getChild(position);
		selection.delete();
		refreshList();
	}
	/* Context Menu END */

	/* Options menu START */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main_options, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Checkmarks are copied from the static filter each time the menu is shown.
		menu.findItem(R.id.filterShowDirectories).setChecked(
				filter.showDirectories);
		menu.findItem(R.id.filterShowFiles).setChecked(filter.showFiles);
		menu.findItem(R.id.filterShowOtpwFiles).setChecked(
				filter.showOtpwFiles);

		MenuItem searchItem = menu.findItem(R.id.filterSearch);

		// The same menu item either starts a search or clears one, depending on whether search
		// text is set.
		if (StringUtils.isNullOrEmpty(baseCollection.getFilter().searchFor)) {
			searchItem.setTitle(R.string.filter_search);
			searchItem.setIcon(R.drawable.ic_menu_search);
		} else {
			searchItem.setTitle(R.string.filter_clear_search);
			searchItem.setIcon(R.drawable.ic_menu_close_clear_cancel);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		super.onOptionsItemSelected(item);

		// With storage unavailable, every item, including about, shows a toast and is reported as
		// unhandled.
		if (isExternalStorageAvailable == false) {
			Toast t = Toast.makeText(getApplicationContext(),
					R.string.error_options_unavailable, Toast.LENGTH_LONG);
			t.show();
			handled = false;
		} else {
			handled = true;
			Intent intent;
			switch (item.getItemId()) {
			case R.id.sortByNameAsc:
				sortBy = Sortable.SortBy.NAME;
				sortOrder = Sortable.SortOrder.ASCENDING;
				refreshList();
				break;
			case R.id.sortByNameDesc:
				sortBy = Sortable.SortBy.NAME;
				sortOrder = Sortable.SortOrder.DESCENDING;
				refreshList();
				break;
			case R.id.sortByTypeAsc:
				sortBy = Sortable.SortBy.TYPE;
				sortOrder = Sortable.SortOrder.ASCENDING;
				refreshList();
				break;
			case R.id.sortByTypeDesc:
				sortBy = Sortable.SortBy.TYPE;
				sortOrder = Sortable.SortOrder.DESCENDING;
				refreshList();
				break;

			case R.id.filterShowDirectories:
				// The menu item's own check is not toggled here. The new value is the inverse of
				// the current check, so a checked "show files" sets showFiles to false, and
				// onPrepareOptionsMenu re-applies it next time.
				filter.showDirectories = !item.isChecked();
				refreshList();
				break;
			case R.id.filterShowFiles:
				filter.showFiles = !item.isChecked();
				refreshList();
				break;
			case R.id.filterShowOtpwFiles:
				filter.showOtpwFiles = !item.isChecked();
				refreshList();
				break;

			case R.id.refresh:
				refreshList();
				break;
			case R.id.addDirectory:
				intent = new Intent(getApplicationContext(),
						CollectionForm.class);
				startActivityForResult(intent, CREATE_COLLECTION);
				break;
			case R.id.generateOtpList:
				intent = new Intent(getApplicationContext(),
						GenerationForm.class);
				startActivityForResult(intent, GENERATE_OTP_LIST);
				break;
			case R.id.importOtpListFromSD:
				intent = new Intent(getApplicationContext(), FileBrowser.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, IMPORT_FILE_FROM_SD);
				break;
			case R.id.filterSearch:
				if (StringUtils
						.isNullOrEmpty(baseCollection.getFilter().searchFor)) {
					// With no active search, the system search UI is opened. With an active
					// search, the text is cleared and this instance finishes, returning to the
					// screen beneath it.
					onSearchRequested();
					refreshList();
				} else {
					clearSearch();
					finish();
				}
				break;
			case R.id.about:
				showDialog(DIALOG_ABOUT);
				break;
			default:
				handled = false;
				break;
			}
		}
		return handled;
	}

	private void clearSearch() {
		baseCollection.getFilter().searchFor = "";
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {
		handleSelection(position);
	}
	/* Options menu END */

	/* Dialogs START */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_ABOUT: {
			// Built once and cached, so later showDialog calls reuse the same dialog.
			if (aboutDialog == null) {
				aboutDialog = new Dialog(this);
				aboutDialog.getWindow()
						.setFlags(
								WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
								WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				aboutDialog.setTitle(R.string.about_otp_manager);
				aboutDialog.setContentView(R.layout.about);
			}
			return aboutDialog;
		}
		default:
			return super.onCreateDialog(id);
		}
	}
	/* Dialogs END */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during a search clears the search text first, then default back handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (StringUtils.isNotNullOrEmpty(filter.searchFor))) {
			clearSearch();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String name;
		switch (requestCode) {
		case CREATE_COLLECTION: {
			if (resultCode == RESULT_OK) {
				// The new directory is created as a File named by the form, inside the current
				// location.
				name = data.getStringExtra("collectionName");
				OtpComponentFactory.create(new File(baseCollection
						.getLocation(), name));
				refreshList();
			}
			break;
		}
		case UPDATE_COLLECTION: {
			if (resultCode == RESULT_OK) {
				// -1 is used if the extra is missing; otherwise it is the position sent by
				// updateSelection.
				int position = data.getIntExtra("position", -1);
				OtpComponent selection = baseCollection.getChild(position);
				name = data.getStringExtra("collectionName");
				selection.update(name);
				refreshList();
			}
			break;
		}
		case GENERATE_OTP_LIST: {
			if (resultCode == RESULT_OK) {
				String listName = data.getStringExtra("filename");
				// Missing integer extras default to 0.
				int iterationCount = data.getIntExtra("iterationCount", 0);
				String prefixPw = data.getStringExtra("prefixPassword");
				String hashFunction = data.getStringExtra("hashFunction");
				int numOfPasswords = data.getIntExtra("numOfPasswords", 0);

				Challenge challenge = null;
				// An unsupported hash function leaves challenge null: a toast is shown and nothing
				// is generated.
				try {
					challenge = new Challenge(hashFunction, iterationCount,
							prefixPw);
				} catch (UnsupportedHashFunctionException e) {
					Toast.makeText(getApplicationContext(),
							R.string.error_unsupported_hashfunction,
							Toast.LENGTH_LONG).show();
				}

				if (challenge != null) {
					// Target path is the current directory joined with the chosen file name.
					String saveTo = FileUtils.joinPaths(
							baseCollection.getLocation(), listName);
					GenerateOtpListTask task = new GenerateOtpListTask(saveTo,
							challenge, numOfPasswords);
					task.execute();
				}
			}
			break;
		}
		case IMPORT_FILE_FROM_SD: {
			if (resultCode == RESULT_OK) {
				String selectedFile = data.getStringExtra("selectedFile");
				// Only the file's name is kept, so the file is imported into the current directory
				// under its original name.
				File file = new File(selectedFile);
				String newFileName = file.getName();
				String saveTo = FileUtils.joinPaths(baseCollection
						.getLocation(), newFileName);
				OtpComponentFactory.importFileFromSDCard(selectedFile, saveTo);
				refreshList();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Generates a list off the UI thread. A toast is shown before starting; when done, the list is
	 * refreshed on the UI thread and a finished toast is shown.
	 */
	private class GenerateOtpListTask extends AsyncTask<Void, Integer, Void> {

		private String saveTo;
		private Challenge challenge;
		private int numOfPasswords;

		public GenerateOtpListTask(String saveTo, Challenge challenge,
				int numOfPasswords) {
			super();
			this.saveTo = saveTo;
			this.challenge = challenge;
			this.numOfPasswords = numOfPasswords;
		}

		@Override
		protected Void doInBackground(Void... params) {
			OtpComponentFactory.create(saveTo, challenge, numOfPasswords,
					getApplicationContext());
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Toast t = Toast.makeText(getApplicationContext(),
					R.string.otp_generation_started, Toast.LENGTH_LONG);
			t.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			refreshList();
			Toast t = Toast.makeText(getApplicationContext(),
					R.string.otp_generation_finished, Toast.LENGTH_SHORT);
			t.show();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the activity is torn down.
		stopWatchingExternalStorage();
		super.onDestroy();
	}
}
