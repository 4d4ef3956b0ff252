/*
 * Provides the first registration step: its step number, its layout and a help button. It bundles
 * the submitted field values into a new RegistrationInfo and passes them, together with the
 * edit-mode flag, to step 2, which is started for a result. A RESULT_OK coming back from step 2 is
 * passed up to this step's own caller.
 */
package com.melvavik.demo.modules.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.models.auth.RegistrationInfo;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.HelpDialog;

import java.util.Map;

public class RegisterStep1Activity extends RegistrationBaseActivity
{
	public static final int REQUEST_CODE = 1234;
	@Override
	protected int getStepId()
	{
		return 1;
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.auth_register_step1_layout;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A success from later steps ripples back one activity at a time. Each step sets RESULT_OK
		// and finishes, until the launcher receives it.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		player = new CompactPlayer(this, R.id.main_container);
		findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new HelpDialog(RegisterStep1Activity.this, R.string.help_registration).show();
			}
		});
	}
	
	@Override
	protected void submitValues(Map<String, Object> values)
	{
		// A fresh RegistrationInfo is created here, so this step's map forms the base that later
		// steps merge into.
		RegistrationInfo info = new RegistrationInfo();
		info.setFields(values);
		
		Intent intent = new Intent(this, RegisterStep2Activity.class);
		intent.putExtra("registrationInfo", info);
		intent.putExtra("editMode",isEditMode());
		startActivityForResult(intent, REQUEST_CODE);
	}
}
