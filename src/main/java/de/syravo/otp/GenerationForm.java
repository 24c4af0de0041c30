/*
 * Collects the settings for generating a password list and returns them to the caller as intent
 * extras with RESULT_OK. The generate handler validates in a fixed order: filename present,
 * filename characters, then prefix password. It stops at the first failure, shows a long toast and
 * leaves the form open. Text fields and spinner positions are saved and restored across
 * recreation, so a rotated form keeps its entries.
 */
package de.syravo.otp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import de.syravo.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenerationForm extends Activity {

	private EditText filename;
	private EditText prefixPassword;
	private Spinner hashFunctionSpinner;
	private Spinner numberOfPasswordsSpinner;
	private Spinner numberOfIterationsSpinner;
	private ArrayAdapter<CharSequence> hashFunctionAdapter;
	private ArrayAdapter<CharSequence> numberOfPasswordsAdapter;
	private ArrayAdapter<CharSequence> numberOfIterationsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_generation_form);
		initialize();
		setUpCancelButton();
		setUpGenerateButton();
	}

	/**
	 * Each spinner is filled from a string-array resource and given a default position: index 3
	 * for the hash function and password count, index 1 for iterations.
	 */
	private void initialize() {
		filename = (EditText) findViewById(R.id.otp_generation_filename_value);
		prefixPassword = (EditText) findViewById(R.id.otp_generation_prefix_password_value);
		hashFunctionSpinner = (Spinner) findViewById(R.id.otp_generation_hash_function_value);
		hashFunctionAdapter = ArrayAdapter.createFromResource(this,
				R.array.hashFunctions, android.R.layout.simple_spinner_item);
		hashFunctionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		hashFunctionSpinner.setAdapter(hashFunctionAdapter);
		hashFunctionSpinner.setSelection(3);
		numberOfPasswordsSpinner = (Spinner) findViewById(R.id.otp_generation_number_of_passwords_value);
		numberOfPasswordsAdapter = ArrayAdapter.createFromResource(this,
				R.array.numberOfPasswordItems,
				android.R.layout.simple_spinner_item);
		numberOfPasswordsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		numberOfPasswordsSpinner.setAdapter(numberOfPasswordsAdapter);
		numberOfPasswordsSpinner.setSelection(3);
		numberOfIterationsSpinner = (Spinner) findViewById(R.id.otp_generation_iteration_count_value);
		numberOfIterationsAdapter = ArrayAdapter.createFromResource(this,
				R.array.numberOfIterationsItems,
				android.R.layout.simple_spinner_item);
		numberOfIterationsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		numberOfIterationsSpinner.setAdapter(numberOfIterationsAdapter);
		numberOfIterationsSpinner.setSelection(1);
	}

	private void setUpCancelButton() {
		Button cancelButton = (Button) findViewById(R.id.otp_generation_cancel_button);
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	private void setUpGenerateButton() {
		Button generateButton = (Button) findViewById(R.id.otp_generation_generate_button);
		generateButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Example: an empty name shows the missing-filename message, "my list-1" passes
				// the pattern, and "my.list" fails it because the dot is not allowed.
				if (StringUtils.isNotNullOrEmpty(filename.getText().toString())) {
					String name = filename.getText().toString();
					// file names may only contain word characters, hyphens and spaces
					Pattern pattern = Pattern.compile("[\\w\\- ]+");
					Matcher matcher = pattern.matcher(name);
					if (matcher.matches()) {
						// This extra is set before the password check, but the intent is only
						// returned once every check passes.
						data.putExtra("filename", filename.getText()
								.toString());
						if (StringUtils.isNotNullOrEmpty(prefixPassword
								.getText().toString())) {
							data.putExtra("prefixPassword", prefixPassword
									.getText().toString());
							// The hash function is passed as the displayed item text, not as its
							// position.
							data.putExtra("hashFunction", hashFunctionSpinner
									.getSelectedItem().toString());
							// The iteration and password-count items must be plain integer
							// strings; any other text makes parseInt throw NumberFormatException
							// inside the click handler.
							int iterationCount = Integer
									.parseInt(numberOfIterationsSpinner
											.getSelectedItem().toString());
							data.putExtra("iterationCount", iterationCount);
							int numOfPasswords = Integer
									.parseInt(numberOfPasswordsSpinner
											.getSelectedItem().toString());
							data.putExtra("numOfPasswords", numOfPasswords);
							// Reached only when all three checks pass; the result then carries
							// five extras.
							setResult(Activity.RESULT_OK, data);
							finish();
						} else {
							showErrorMessage(R.string.error_prefix_password_missing);
						}
					} else {
						showErrorMessage(R.string.error_filename_invalid_characters);
					}
				} else {
					showErrorMessage(R.string.error_filename_missing);
				}
			}
		});
	}

	/**
	 * Shows a string resource as a long toast and leaves the form itself open for correction.
	 */
	private void showErrorMessage(int messageID) {
		Toast errorMessage = Toast.makeText(getApplicationContext(), messageID,
				Toast.LENGTH_LONG);
		errorMessage.show();
	}

	/**
	 * Spinner positions are saved rather than item values, so restoring relies on the same array
	 * resources.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filename", filename.getText().toString());
		outState.putString("prefixPassword", prefixPassword.getText()
				.toString());
		outState.putInt("hashFunctionPos",
				hashFunctionSpinner.getSelectedItemPosition());
		outState.putInt("numberOfPasswordsPos",
				numberOfPasswordsSpinner.getSelectedItemPosition());
		outState.putInt("numberOfIterationsPos",
				numberOfIterationsSpinner.getSelectedItemPosition());
	}

	/**
	 * Runs after onCreate, so restored positions replace the defaults set in initialize. Each key
	 * is checked separately, so a bundle without a field leaves that default in place.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("filename")) {
			filename.setText(savedInstanceState.getString("filename"));
		}
		if (savedInstanceState.containsKey("prefixPassword")) {
			prefixPassword.setText(savedInstanceState
					.getString("prefixPassword"));
		}
		if (savedInstanceState.containsKey("hashFunctionPos")) {
			hashFunctionSpinner.setSelection(savedInstanceState
					.getInt("hashFunctionPos"));
		}
		if (savedInstanceState.containsKey("numberOfPasswordsPos")) {
			numberOfPasswordsSpinner.setSelection(savedInstanceState
					.getInt("numberOfPasswordsPos"));
		}
		if (savedInstanceState.containsKey("numberOfIterationsPos")) {
			numberOfIterationsSpinner.setSelection(savedInstanceState
					.getInt("numberOfIterationsPos"));
		}
	}

}
