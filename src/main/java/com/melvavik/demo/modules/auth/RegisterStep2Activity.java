/*
 * Provides the second registration step. It reads the RegistrationInfo built by step 1 from the
 * intent, merges this step's values into its field map, and forwards the combined info plus the
 * edit-mode flag to step 3 for a result. RESULT_OK from step 3 is relayed to step 1 by finishing
 * with the same result.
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

public class RegisterStep2Activity extends RegistrationBaseActivity
{
	public static final int REQUEST_CODE = 1234;
	
	private RegistrationInfo registrationInfo;
	
	@Override
	protected void submitValues(Map<String, Object> values)
	{
		// putAll overwrites keys that already exist. For example, step 1 {email: a} merged with
		// step 2 {email: b} leaves email = b. This relies on onCreate having read registrationInfo
		// first.
		registrationInfo.getFields().putAll(values);
		
		Intent intent = new Intent(this, RegisterStep3Activity.class);
		intent.putExtra("registrationInfo", registrationInfo);
        intent.putExtra("editMode",isEditMode());
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	protected int getStepId()
	{
		return 2;
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.auth_register_step2_layout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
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
		// The parcel sent by step 1 becomes the shared field map that submitValues adds to.
		registrationInfo = (RegistrationInfo) getIntent().getParcelableExtra("registrationInfo");
		
		findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new HelpDialog(RegisterStep2Activity.this, R.string.help_registration).show();
			}
		});
	}
}
