/*
 * Shows one contact's details, taken from the Bundle given to the constructor, and offers SMS and
 * phone-call actions for that contact. onCreateView sets the host's title and buttons, builds the
 * number-choice dialog, then initView fills the text views from the bundle keys "name", "phone",
 * "tel" and "email". onClick either opens an SMS composer for "phone" or shows the dialog, whose
 * two rows each dial one of the two numbers. The bundle is the only data source, read both when
 * the view is built and on every tap.
 */
package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.base.BaseFragment;
import cn.obtarel.mobile.zht.bean.AddressBookBean;
import cn.obtarel.mobile.zht.dialog.AlertDialogView1;

@SuppressLint("ValidFragment")
public class PersonFragment extends BaseFragment implements View.OnClickListener{
	private View root; 
	private Button mes;
	private Button call;
	private TextView name;
	private TextView tel;
	private TextView phone;
	private TextView email;
	private TextView job;
	private TextView job1;
	
	private AlertDialogView1 alertDialogView1;
	
	private Bundle mbBundle;
	private AddressBookBean mbean;

	/**
	 * A fragment with a constructor that takes arguments trips the lint check, so it is
	 * suppressed; the system recreates the fragment through the no-argument constructor instead.
	 */
	@SuppressLint("ValidFragment")
	public PersonFragment(Bundle mbBundle) {
		super();
		this.mbBundle = mbBundle;
	};

	/**
	 * Used when the system recreates the fragment, with no contact; the recreated host then shows
	 * its first tab in its place.
	 */
	public PersonFragment() {
		this(new Bundle());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.person_fragment, null);
		// With the empty bundle from the no-argument constructor, getString returns null for
		// "name".
		mActivity.setTitle(mbBundle.getString("name"));
		mActivity.setBackLis(true);
		mActivity.getOtherBtn(false);
		// Built once per view creation and reused for every tap on the call button.
		alertDialogView1 = new AlertDialogView1(mActivity, R.layout.phone_dialog);
		initView();
		return root;
	}

	private void initView() {
		mes = (Button) root.findViewById(R.id.mes);
		call = (Button) root.findViewById(R.id.call);
		name = (TextView) root.findViewById(R.id.name);
		job = (TextView) root.findViewById(R.id.job);
		job1 = (TextView) root.findViewById(R.id.job1);
		phone = (TextView) root.findViewById(R.id.phone);
		tel = (TextView) root.findViewById(R.id.tel);
		email = (TextView) root.findViewById(R.id.email);
		
		// An empty bundle leaves every text view with whatever the layout itself sets.
		if(mbBundle != null && ! mbBundle.isEmpty()){
			name.setText(mbBundle.getString("name"));
			
			phone.setText(mbBundle.getString("phone"));
			tel.setText(mbBundle.getString("tel"));
			email.setText(mbBundle.getString("email"));
		}
		
		mes.setOnClickListener(this);
		call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mes:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
	        // String concatenation turns a missing "phone" value into the text "null" after the
	        // scheme.
	        Uri data = Uri.parse("smsto:" + mbBundle.getString("phone"));
	        intent.setData(data);
	        try {
	            // ActivityNotFoundException means no installed app handles SENDTO, so a short
	            // toast is shown instead of letting the exception escape.
	            startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	            Toast.makeText(mActivity, "没有找到短信程序！", Toast.LENGTH_SHORT).show();
	        }
			break;
		case R.id.call:
	        // The rows are looked up and their listeners set again on each tap; setting a listener
	        // again replaces the one set by an earlier tap on the same view.
	        alertDialogView1.show();
			// This local phone is the dialog row and shadows the field of the same name, which is
			// the TextView on the page.
			final LinearLayout phone =  (LinearLayout)alertDialogView1.findViewById(R.id.phone);
			final TextView t_phone =  (TextView)alertDialogView1.findViewById(R.id.t_phone);
			final TextView t_tel =  (TextView)alertDialogView1.findViewById(R.id.t_tel);
			t_phone.setText(mbBundle.getString("phone"));
			t_tel.setText(mbBundle.getString("tel"));
			final LinearLayout tel =  (LinearLayout)alertDialogView1.findViewById(R.id.tel);
			final LinearLayout dialog_close =  (LinearLayout)alertDialogView1.findViewById(R.id.dialog_close);
			
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// ACTION_CALL places the call at once rather than opening the dialer, and
					// Android requires the CALL_PHONE permission for it.
					intent.setAction(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:" + mbBundle.getString("phone"));
					intent.setData(data);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mActivity, "没有找到拨号程序！", Toast.LENGTH_SHORT).show();
					}
					// The dialog closes whether or not a dialing app was found.
					alertDialogView1.dismiss();
				}
			});
			
			tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					// Same flow as the phone row, but it dials the number stored under "tel".
					Uri data = Uri.parse("tel:" + mbBundle.getString("tel"));
					intent.setData(data);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mActivity, "没有找到拨号程序！", Toast.LENGTH_SHORT).show();
					}
					alertDialogView1.dismiss();
				}
			});
			
			dialog_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogView1.dismiss();
				}
			});
			break;
		}
	}

}
