/*
 * Shows the user's name, identity document type and a masked document number, all read from
 * mSettings once in onCreate.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 查看用户信息界面
 */
public class ShowUserInfoActivity extends BaseActivity
{
    private TextView  tv_param01_content;//姓名
    private TextView tv_param02_content;//证件号
    private TextView tv_param03_content;//证件类型

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.show_user_info );
        initTitle( R.string.hint_user_info );
        initNetwork();

        tv_param01_content = (TextView) findViewById( R.id.tvcb_param01_content );
        tv_param02_content = (TextView) findViewById( R.id.tvcb_param02_content );
        tv_param03_content = (TextView) findViewById( R.id.tvcb_param03_content );

        tv_param01_content.setText(mSettings.getString("realName", "")) ;
        // A usrType of 01, which is also the default when unset, is labelled as an identity card;
        // any other value is labelled as an organisation code.
        if(mSettings.getString("usrType", "01").equals("01")){
            tv_param03_content.setText("身份证");
        }else{
            tv_param03_content.setText("企业机构代码");
        }

        // 证件号只显示前6位和后2位，中间用*遮盖
        String usrIdentity = mSettings.getString("usrIdentity", "");
        // IDs of eight characters or fewer are shown whole. For an 18-character ID, maxLength is
        // 10, giving the first 6 characters, ten asterisks and the last 2, which is 18 characters
        // in all.
        if(usrIdentity.length()>8){
            int maxLength = usrIdentity.length() - 8;
            usrIdentity = usrIdentity.substring(0, 6);
            
            for (int i = 0; i < maxLength; i++) {
                usrIdentity=usrIdentity+"*";
            }
            usrIdentity = usrIdentity+mSettings.getString("usrIdentity", "").substring(mSettings.getString("usrIdentity", "").length()-2, mSettings.getString("usrIdentity", "").length());
        }
        
        tv_param02_content.setText(usrIdentity) ;
        

    }

    @Override
    protected void handleResult( EpaymentXMLData xmlData )
    {
    }
}
