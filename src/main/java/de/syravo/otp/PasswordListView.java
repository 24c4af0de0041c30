/*
 * Shows the entries of one password-list file, taken from the "selectedPath" extra, as a list
 * whose checkmarks record which passwords have been used. The collection and adapter are built
 * once in onCreate. Sort, used-password filtering and search change the collection's own settings,
 * and refreshList then re-reads it. Search queries reach an instance that is reused through
 * onNewIntent, and a long press copies an entry's password to the clipboard.
 */
package de.syravo.otp;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.syravo.otp.data.IndexPasswordPairAdapter;
import de.syravo.otp.data.OtpComponent;
import de.syravo.otp.data.OtpComponentAdapter;
import de.syravo.otp.data.OtpComponentFactory;
import de.syravo.otp.data.Sortable;
import de.syravo.otp.data.components.IndexPasswordPair;
import de.syravo.otp.data.components.OtpwList;
import de.syravo.utils.StringUtils;

/**
 * Displays the contents of a OTPW file ({@link OtpwList}).
 * 
 */
public class PasswordListView extends ListActivity {

	private OtpComponent baseCollection;
	private OtpComponentAdapter collectionAdapter;
	private ListView listView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.password_list);
		initialize();

		displayCurrentLocationInBreadCrumb();
		displayCreationInfo();
	}

	private void initialize() {
		String path = extractSelectedPath();
		// An empty path is passed when the extra is missing.
		baseCollection = OtpComponentFactory.create(path);

		collectionAdapter = new IndexPasswordPairAdapter(R.layout.password_list_row,
				baseCollection);
		setListAdapter(collectionAdapter);
		listView = getListView();
		registerForContextMenu(listView);
	}

	private String extractSelectedPath() {
		String path = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("selectedPath")) {
				path = extras.getString("selectedPath");
			}
		}
		return path;
	}

	private void displayCurrentLocationInBreadCrumb() {
		TextView currentLocation = (TextView) findViewById(R.id.currentLocation);
		String breadCrumbPath = baseCollection.toString();
		if (StringUtils.isNullOrEmpty(breadCrumbPath)) {
			breadCrumbPath = getResources().getString(R.string.root);
		}
		currentLocation.setText(breadCrumbPath);
	}

	private void displayCreationInfo() {
		TextView creationInfo = (TextView) findViewById(R.id.creationInfoLabel);
		// Only an OtpwList has creation info. For any other component the label stays as the
		// layout defines it.
		if (baseCollection instanceof OtpwList) {
			OtpwList pwFile = (OtpwList) baseCollection;
			creationInfo.setText(pwFile.getCreationInfo());
		}
	}

	/* Context Menu START */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.password_list_context, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled;
		super.onContextItemSelected(item);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		// Assumes every child is an IndexPasswordPair; any other type throws ClassCastException
		// here, before the menu item is checked.
		IndexPasswordPair pair = (IndexPasswordPair) baseCollection
				.getChild(info.position);

		switch (item.getItemId()) {
		case R.id.copyToClipboard: {
			String pw = pair.getPassword();
			ClipboardManager cb = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cb.setText(pw);

			String message = getResources().getString(
					R.string.copied_pw_to_clipboard);
			// The "[password]" placeholder in the resource text is replaced with the copied
			// password before the toast is shown.
			message = message.replace("[password]", pw);
			Toast t = Toast.makeText(getApplicationContext(), message,
					Toast.LENGTH_SHORT);
			t.show();
			handled = true;
			break;
		}
		default:
			handled = false;
			break;
		}
		return handled;
	}

	/* Context Menu END */

	/* Options menu START */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.password_list_options, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.filterSearch);

		if (StringUtils.isNullOrEmpty(baseCollection.getFilter().searchFor)) {
			item.setTitle(R.string.filter_search);
			item.setIcon(R.drawable.ic_menu_search);
		} else {
			item.setTitle(R.string.filter_clear_search);
			item.setIcon(R.drawable.ic_menu_close_clear_cancel);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Index sorting maps to SortBy.NAME and state sorting to SortBy.TYPE.
		case R.id.sortByIndexAsc:
			baseCollection.setSortBy(Sortable.SortBy.NAME);
			baseCollection.setSortOrder(Sortable.SortOrder.ASCENDING);
			refreshList();
			break;
		case R.id.sortByIndexDesc:
			baseCollection.setSortBy(Sortable.SortBy.NAME);
			baseCollection.setSortOrder(Sortable.SortOrder.DESCENDING);
			refreshList();
			break;
		case R.id.sortByStateAsc:
			baseCollection.setSortBy(Sortable.SortBy.TYPE);
			baseCollection.setSortOrder(Sortable.SortOrder.ASCENDING);
			refreshList();
			break;
		case R.id.sortByStateDesc:
			baseCollection.setSortBy(Sortable.SortBy.TYPE);
			baseCollection.setSortOrder(Sortable.SortOrder.DESCENDING);
			refreshList();
			break;
		case R.id.filterShowUsedPasswords:
			// Unlike the filters in OtpManager, this toggles the menu item's check itself and then
			// stores the new state in the filter.
			item.setChecked(!item.isChecked());
			baseCollection.getFilter().showUsedPasswords = item.isChecked();
			refreshList();
			break;
		case R.id.filterSearch:
			if (StringUtils
					.isNullOrEmpty(baseCollection.getFilter().searchFor)) {
				onSearchRequested();
			} else {
				baseCollection.getFilter().searchFor = "";
			}
			refreshList();
			break;
		default:
			break;
		}
		// Reports every item as unhandled, including the ones handled above.
		return false;
	}

	private void refreshList() {
		baseCollection.refresh();
		collectionAdapter.notifyDataSetChanged();
	}

	/* Options menu END */

	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {
		super.onListItemClick(listView, view, position, id);

		CheckedTextView row = (CheckedTextView) view
				.findViewById(R.id.indexPasswordPair);
		// The row's check is flipped and redrawn first, and the new checked value is passed to
		// updateUsageState for the same position.
		row.toggle();
		row.invalidate();

		if (baseCollection instanceof OtpwList) {
			OtpwList list = (OtpwList) baseCollection;
			list.updateUsageState(position, row.isChecked());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles a search delivered to an instance that is reused, storing the query in the
		// filter and refreshing.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			baseCollection.getFilter().searchFor = query;
			refreshList();
		}
	}
}
