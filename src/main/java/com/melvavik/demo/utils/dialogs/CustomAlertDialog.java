/*
 * Shows a one-button alert with a title and message in a fixed-width window with no title bar,
 * owned by the root parent of the given activity. The plain constructor only dismisses on tap. The
 * constructor with an action code also finishes the activity when the code is FINISH_CURRENT.
 * setAlertFields can replace both texts after construction, and show skips the alert when the
 * window token is no longer valid instead of throwing.
 */
package com.melvavik.demo.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.ContextUtil;

public class CustomAlertDialog extends Dialog
{
    public static final int FINISH_CURRENT = 0;
    public static final int SHOW_WELCOME = 1;

    private TextView titleView;
    private TextView messageView;
    private Button alertButton;
    private float density;

    public CustomAlertDialog(final Activity activity, String strTitle, String strMessage)
    {
        // The window belongs to ContextUtil.getRootParent(activity), while density and, in the
        // action variant, finish() still use the activity passed in.
        super(ContextUtil.getRootParent(activity));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_give_rounded);
        getWindow().getAttributes().windowAnimations = R.style.PopUpAlertAnimation;
        setContentView(R.layout.alert_dialog_layout);
        
        density = activity.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is 300 density-independent pixels converted to pixels, e.g. density 2.0 gives
        // 600 px. setAttributes writes the change back to the window.
        lp.width = (int) (density * 300);
        getWindow().setAttributes(lp);
        
        titleView = (TextView) findViewById(R.id.alert_title);
        titleView.setText(strTitle);
        messageView = (TextView) findViewById(R.id.alert_message);
        messageView.setText(strMessage);
        alertButton = (Button) findViewById(R.id.alert_button);
        alertButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }
    
    public CustomAlertDialog(final Activity activity, String strTitle, String strMessage, final int action)
    {
        super(ContextUtil.getRootParent(activity));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Same layout as the plain constructor, but with the alert_box background instead of
        // bg_give_rounded.
        getWindow().setBackgroundDrawableResource(R.drawable.alert_box);
        getWindow().getAttributes().windowAnimations = R.style.PopUpAlertAnimation;
        setContentView(R.layout.alert_dialog_layout);
        
        density = activity.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (density * 300);
        getWindow().setAttributes(lp);
        
        titleView = (TextView) findViewById(R.id.alert_title);
        titleView.setText(strTitle);
        messageView = (TextView) findViewById(R.id.alert_message);
        messageView.setText(strMessage);
        alertButton = (Button) findViewById(R.id.alert_button);
        alertButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                // Only FINISH_CURRENT (0) acts; SHOW_WELCOME (1) and every other value just
                // dismiss.
                switch (action)
                {
                case FINISH_CURRENT:
                    activity.finish();
                    break;
                default:
                    break;
                }
            }
        });
    }
    private void setTitleText(String strTitle) {titleView.setText(strTitle);}
    private void setMessageText(String str) {messageView.setText(str);}

    public void setAlertFields(String strTitle, String str)
    {
        setTitleText(strTitle);
        setMessageText(str);

    }
    
    @Override
    public void show()
    {
        try
        {
            super.show();
        }
        catch (WindowManager.BadTokenException e)
        {
            // the owning window is no longer valid; the alert is skipped
        }
    }

	/**
	 * Passing false hides the icon with INVISIBLE, which keeps its space. Passing true changes
	 * nothing, so it does not bring back an icon hidden earlier. Returns this for chaining.
	 */
	public CustomAlertDialog showAlertIcon(boolean show) {
		if(!show){
			findViewById(R.id.alert_ico).setVisibility(View.INVISIBLE);
		}
		return this;
	}
}
