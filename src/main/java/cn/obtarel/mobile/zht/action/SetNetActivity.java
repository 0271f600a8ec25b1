/*
 * Lets the user edit the server address, port and domain held in preference slot 1, and saves them
 * together with the socket protocol. initdata loads the stored values into the fields and attaches
 * watchers that show each field's clear icon only while it has text. Pressing the save button
 * checks all three fields: the address with isValidateAddress and the port with isPort. On success
 * the settings are stored, the login screen opens and this screen closes; otherwise a toast is
 * shown.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.util.PreferencesManager;

import com.umeng.message.PushAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:设置远程服务的IP地址和端口号
 */
public class SetNetActivity extends Activity implements View.OnClickListener{
    
    private Button leftbtn, addto_btn;
    private ImageView addressDelete, portDelete,domainNameDelete;
    private EditText address, port,domainName;
    private TextView title;
    
    /**
     * Starts as UDP. initdata replaces it with the stored protocol when that is non-empty, and the
     * save step writes it back.
     */
    private String protocolType = ProtocolType.UDP.valueOf();
    
    private RadioGroup group;
    
    private RadioButton tcp,udp;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setnet_activity);
        initview();

		PushAgent.getInstance(this).onAppStart();
    }

    private void initview() {
        leftbtn = (Button) findViewById(R.id.leftBtn);
        title = (TextView) findViewById(R.id.title);
        address = (EditText) findViewById(R.id.address);
        port = (EditText) findViewById(R.id.duankou);
        addressDelete = (ImageView) findViewById(R.id.delete1);
        portDelete = (ImageView) findViewById(R.id.delete2);
        addto_btn = (Button) findViewById(R.id.addto_btn);
        domainName = (EditText) findViewById(R.id.yuming);
        domainNameDelete = (ImageView) findViewById(R.id.delete3);
        title.setText("\u7f51\u7edc\u8bbe\u7f6e");
        leftbtn.setVisibility(View.VISIBLE);
        leftbtn.setOnClickListener(this);
        addressDelete.setOnClickListener(this);
        portDelete.setOnClickListener(this);
        domainNameDelete.setOnClickListener(this);
        addto_btn.setOnClickListener(this);
        initdata();
    }

    private void initdata() {
        String strAress = "";
        int strPort;
        String strdomain = "";
            // Slot 1 is read here and written back by the save button.
            strAress = PreferencesManager.getIpAddress(this,1);
            strPort = PreferencesManager.getPort(this,1);
            strdomain = PreferencesManager.getdomainName(this,1);
            address.setText(strAress);
            // A stored port of 0 is shown as an empty field rather than as "0".
            if (strPort == 0) {
                port.setText("");
            } else {
                port.setText(String.valueOf(strPort));
            }
            domainName.setText(strdomain);
            // The loaded text is set before the watchers are attached, so loading does not change
            // the clear icons' visibility.
            address.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // A clear press empties the field, which lands here and hides the icon again.
                    int leng = address.getText().toString().length();
                    if (leng != 0) {
                        addressDelete.setVisibility(View.VISIBLE);
                    } else {
                        addressDelete.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }
            });
            port.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    int leng = port.getText().toString().length();
                    if (leng != 0) {
                        portDelete.setVisibility(View.VISIBLE);
                    } else {
                        portDelete.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }
            });
            domainName.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    int leng = domainName.getText().toString().length();
                    if (leng != 0) {
                        domainNameDelete.setVisibility(View.VISIBLE);
                    } else {
                    	domainNameDelete.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }
            });
            
            // An empty stored value keeps the UDP default.
            String socketProtocol = PreferencesManager.getSocketProtocol(this);
            if(!"".equals(socketProtocol)) {
                protocolType = socketProtocol;
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftBtn:
            this.finish();
            break;
        case R.id.addto_btn:
            String add = address.getText().toString();
            String po = port.getText().toString();
            String dom = domainName.getText().toString();
            boolean isaddress = isValidateAddress(add);
            boolean portint = isPort(po);
            // The domain is only checked for being non-blank, with no format check.
            if (add != null && !"".equals(add.trim()) && po != null
                    && !"".equals(po.trim()) && dom != null
                    && !"".equals(dom.trim()) && isaddress && portint) {
                int portNumber = 0;
                try {
                    // isPort has already accepted po, so the parse succeeds with a value from 1 to
                    // 65535.
                    portNumber = Integer.parseInt(po);
                } catch (Exception e) {
                }
                // The address is saved trimmed, but the validators ran on the untrimmed text, so
                // an address with surrounding spaces was already rejected above. The domain is
                // saved as typed.
                PreferencesManager.setNetworkSetting(this,
                        1, add.trim(), portNumber, dom);
                PreferencesManager.setSocketProtocol(this, protocolType);
                Intent i = new Intent();
                i.setClass(SetNetActivity.this,
                        LoginActivity.class);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(SetNetActivity.this, "IP\u5730\u5740\u7aef\u53e3\u53f7\u8bbe\u7f6e\u6709\u8bef\uff01",
                        Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.delete1:
            address.setText("");
            break;

        case R.id.delete2:
            port.setText("");
            break;
        case R.id.delete3:
            domainName.setText("");
            break;

        default:
            break;
        }
    }
    
    protected boolean isValidateAddress(String address) {
        // Null or blank input is rejected before either pattern runs.
        if (address == null || "".equals(address.trim())){
            return false;
        }
        // The dotted IPv4 form is tried first, and anything else must pass as a host name.
        if (!isIp(address)){
            return isUrl(address);
        }else {
            return true;
        }
    }
    
    protected boolean isIp(String address) {
        // Matches four dot-separated parts, each from 0 to 255. One- or two-digit parts allow a
        // leading zero, such as 07, but a three-digit part must start with 1 or 2, so 256 or 300
        // fails.
        String rexp = "^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\."
            + "(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\."
            + "(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\."
            + "(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(address);
        return mat.matches();
    }
    
    protected boolean isUrl(String address) {
     // 判断url是否合法 
        String reg = "[a-zA-Z0-9][-a-zA-Z0-9]{0,62}"+ "(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?"; 
        // Needs at least two dot-separated labels, each starting with a letter or digit and up to
        // 63 characters long, with an optional trailing dot. A single label with no dot fails.
        Pattern pat = Pattern.compile(reg);
        Matcher mat = pat.matcher(address);        
        return mat.matches();
    }
    
    protected boolean isPort(String port) {
        // Accepts 1 to 65535 with no leading zero. For example, 0 and 08 fail, 9999 matches the
        // first branch, 65535 matches the last, and 65536 matches none.
        String rexp = "^([1-9][0-9]{0,3}|[1-5][0-9]{4}|6[0-4][0-9]{3}"
            + "|65[0-4][0-9]{2}|655[0-2][0-9]{1}|6553[0-5])$";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(port);        
        return mat.matches();
    }
    
    /**
     * Socket传输协议类型
     */
    private enum ProtocolType{
        /**
         * The constant's text is what setSocketProtocol stores.
         */
        TCP("TCP"),
        UDP("UDP");
        
        private String type;

        private ProtocolType(String type){
            this.type = type;
        }
        
        /**
         * Takes no argument, so it does not clash with the static Enum.valueOf(Class, String).
         */
        public String valueOf(){
            return type;
        }
    }
}
