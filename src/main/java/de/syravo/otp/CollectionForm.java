/*
 * Collects a name for a collection and returns it to the calling activity. When started with a
 * "selectedPath" extra, the field is prefilled with that component's name. The "position" extra is
 * passed back unchanged in the save result, so the caller can match the answer to its item. Cancel
 * and a save with an empty name both finish with RESULT_CANCELED.
 */
package de.syravo.otp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.syravo.otp.data.OtpComponent;
import de.syravo.otp.data.OtpComponentFactory;
import de.syravo.utils.StringUtils;

public class CollectionForm extends Activity {

	/**
	 * Defaults to -1 when the starting intent has no "position" extra, and is returned as-is on
	 * save.
	 */
	private int position;
	private OtpComponent collection;
	private EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_collection_form);
		initializeData();
		setUpCancelButton();
		setUpSaveButton();
	}

	private void initializeData() {
		Intent data = getIntent();
		position = data.getIntExtra("position", -1);
		if (data.hasExtra("selectedPath")) {
			String path = data.getStringExtra("selectedPath");
			collection = OtpComponentFactory.create(path);
		}
		name = (EditText) findViewById(R.id.otp_collection_name_value);
		if (collection != null) {
			// Every ".list" occurrence is removed, so "work.list" is shown as "work".
			name.setText(collection.getName().replace(".list", ""));
		}
	}

	private void setUpCancelButton() {
		Button cancelButton = (Button) findViewById(R.id.otp_collection_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	private void setUpSaveButton() {
		Button saveButton = (Button) findViewById(R.id.otp_collection_save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("position", position);
				int resultCode = Activity.RESULT_CANCELED;
				// An empty name yields RESULT_CANCELED, but the intent with the position is still
				// attached.
				if (StringUtils.isNotNullOrEmpty(name.getText().toString())) {
					data.putExtra("collectionName", name.getText().toString());
					resultCode = Activity.RESULT_OK;
				}
				setResult(resultCode, data);
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name", name.getText().toString());
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so text saved here overwrites the name prefilled from the
		// collection.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("name")) {
			name.setText(savedInstanceState.getString("name"));
		}
	}

}
