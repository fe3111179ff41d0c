/*
 * Lets the user pick a saved card for a card-free payment, pay with it, delete saved cards, or go
 * to the screen for adding a new card. Three requests share one flow: each handler stores an
 * action code on payInfo, adds parameters with AddHashMap and calls startAction, and handleResult
 * picks its branch by the action code stored last. The dialog has two modes, a summary of the
 * selected card and a full card list, and isQuitActivity records which one is shown. Both child
 * screens are started with request code 0, and onActivityResult closes this screen according to
 * what they return.
 */
package com.vallanor.impay.yibao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * Serves as the click listener for its own buttons and the item listener for the card list, so
 * onClick and onItemClick both rely on the fields filled in by initUI.
 */
public class NoCardYBCheckActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "NoCardYBCheckActivity";
    private Button btn_cancel,btn_confirm;
    /**
     * Backing list for BoundCardAdapter; it starts empty in initUI, is replaced whole when the
     * list query returns, and loses one entry when a deletion is confirmed.
     */
    private ArrayList<CreditCardInfo> creditCardInfos;
    private BoundCardAdapter boundCardAdapter;
    private LinearLayout ll_ib_into_credit_list,ll_into_iv_close;
    private ListView card_list;
    /**
     * Card used by the confirm button; null means nothing can be paid, which onClick reports with
     * a toast instead of sending a request.
     */
    private CreditCardInfo checkedBoundCard;


    private TextView tv_add_new_card;
    private View iv_line;
    private TextView tv_card_name;
    private ImageView iv_bank_logo;
    private LinearLayout ll_add_old_card;
    // 主布局
    private TextView tv_title;
    private LinearLayout ll_bounded_card_Container;
    private LinearLayout ll_top_nav;
    private ImageButton ib_inner;
    private int tag;
	private String nocard_phone;
    /**
     * True while the summary is shown, so cancel closes the screen; false while the list is shown,
     * so cancel returns to the summary instead.
     */
    private boolean isQuitActivity = true;
    private LinearLayout ll_bottom_confirm;
    private CreditCardInfo unBoundCard;
    /**
     * Position of the row whose delete area was clicked last; the deletion dialog removes this
     * index, so it must still match creditCardInfos when the user confirms.
     */
    private int mPosition;
    /**
     * Called with each server response; payInfo's doAction still holds the code of the request
     * that was sent, which decides how the JSON is read.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        System.out.println(xmlData.getJSONData());
        if (payInfo.getDoAction().equals("YeePay005")) {// 查询绑定卡列表成功
            CreditCardListInfoResponse response = new CreditCardListInfoResponse();
            try {
                response.parseResponse(xmlData.getJSONData());
                // Replaces the whole list with the parsed cards; on a ParseException the old list
                // stays and the summary is not redrawn.
                creditCardInfos = response.getCreditCardInfos();
                displayDefaultCard();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (payInfo.getDoAction().equals("YeePay002")) {// 入卡支付返回
            try {
                JSONObject resultBeanJson = new JSONObject(xmlData.getJSONData()).getJSONObject("resultBean");
                String result = resultBeanJson.getString("RESULT");
                // Only RESULT "0000" moves on; any other value leaves this screen as it was, with
                // no message.
                if (!StringUtil.isBlank(result) && result.equals("0000")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("checkedBoundCard", checkedBoundCard);
                    bundle.putBoolean("isNewCard", false);
                    // 入参
                    payInfo.setOrderId(resultBeanJson.getString("orderId"));
                    payInfo.setTransactAmount(resultBeanJson.getString("orderAmt"));
                    payInfo.setOrderDesc(checkedBoundCard.getMobilephone());
                    
                    bundle.putSerializable("payInfo", payInfo);
                    bundle.putString("nocard_phone", nocard_phone);
                    bundle.putString("blesstype", "2");
                    bundle.putString("accountAmt", resultBeanJson.getString("accountAmt"));
                    bundle.putString("feeAmt", resultBeanJson.getString("feeAmt"));
                    
                    // Read after setTransactAmount, so "transactAmount" equals the orderAmt just
                    // returned.
                    String money = payInfo.getTransactAmount();
                    bundle.putString("transactAmount", money);
                    Intent intent = new Intent(this, NoCardPayYBConfirmActivity.class);
                    intent.putExtras(bundle);
                    // Request code 0 makes a RESULT_OK or RESULT_CANCELED from the confirm screen
                    // close this screen in onActivityResult.
                    startActivityForResult(intent, 0);
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (payInfo.getDoAction().equals("YeePay007")) {// 删除卡
            try {
                JSONObject resultBeanJson = new JSONObject(xmlData.getJSONData()).getJSONObject("resultBean");
                String result = resultBeanJson.getString("RESULT");
                if (!StringUtil.isBlank(result) && result.equals("0000")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示").setMessage(resultBeanJson.getString("RESULT_MSG")).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Removes by the stored row index, not by card identity, so the list
                            // must be unchanged between the delete click and this press.
                            creditCardInfos.remove(mPosition);
                            boundCardAdapter.notifyDataSetChanged();
                            // Once the last card is gone, the selection is cleared so confirm
                            // shows a toast, and both the summary and the list are hidden.
                            if (creditCardInfos.size() == 0) {
                                checkedBoundCard = null;
                                tv_title.setText("请选择支付卡");
                                ll_bounded_card_Container.setVisibility(View.GONE);
                                card_list.setVisibility(View.GONE);
                                showToast("没有绑定过的卡");
                            }

                        }
                    }).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 默认卡 、卡列表为空的处理
     */
    public void displayDefaultCard() {
        // An empty list hides the saved-card row, which leaves only the add-new-card option.
        if (creditCardInfos.size() != 0) {
            // The first card returned becomes the default choice, whatever was selected before.
            checkedBoundCard = creditCardInfos.get(0);
            ll_add_old_card.setVisibility(View.VISIBLE);
            Log.d(TAG, "YeePay005-->" + checkedBoundCard.getBankname());
            // Shows only the last four characters of the card number, e.g. "6222001234567890" has
            // length 16, substring(12, 16) gives "7890" and the label is "Bank( 7890 )"; the
            // number must have at least four characters.
            int substringIndex = checkedBoundCard.getCard().length();
            String bankCard = checkedBoundCard.getCard().substring(substringIndex - 4, substringIndex);
            // Builds a drawable name from the bank id, e.g. id "0102" looks up "bank_0102";
            // getIdentifier returns 0 when no such drawable exists, which selects the generic
            // bank_000 logo.
            int resId = getResources().getIdentifier("bank_" + checkedBoundCard.getBankid(), "drawable", getPackageName());
            if (resId != 0) {
                Drawable bankLogo = getResources().getDrawable(resId);
                iv_bank_logo.setBackground(bankLogo);
            } else {
                iv_bank_logo.setBackground(getResources().getDrawable(R.drawable.bank_000));
            }
            tv_card_name.setText(checkedBoundCard.getBankname() + "( " + bankCard + " )");
            // Attaches the adapter and item listener again each time the summary is redrawn, then
            // refreshes rows from the current list.
            card_list.setAdapter(boundCardAdapter);
            card_list.setOnItemClickListener(this);
            boundCardAdapter.notifyDataSetChanged();
        } else {
            ll_add_old_card.setVisibility(View.GONE);
        }
    }

    /**
     * The title bar is removed before setContentView, as Android requires, and the window is then
     * sized full width and content height so it looks like a dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dg_check_credit_card);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initNetwork();
        initUI();
    }

    /**
     * Reads the intent extras before any view work, because the request at the end stores its
     * action code on payInfo.
     */
    public void initUI() {
    	payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
    	nocard_phone = getIntent().getStringExtra("nocard_phone");
        // 获取控件实例
        tv_add_new_card = (TextView) findViewById(R.id.tv_add_new_card);
        btn_confirm =  (Button) findViewById(R.id.btn_confirm);
        ll_ib_into_credit_list = (LinearLayout) findViewById(R.id.ll_ib_into_credit_list);
        
        card_list = (ListView) findViewById(R.id.card_list);
        ll_add_old_card = (LinearLayout) findViewById(R.id.ll_add_old_card);
        // 标题栏
        tv_title = (TextView) findViewById(R.id.tv_yb_title);
        ll_bounded_card_Container = (LinearLayout) findViewById(R.id.ll_bounded_card_Container);
        ll_top_nav = (LinearLayout) findViewById(R.id.ll_top_nav);
        iv_line = findViewById(R.id.iv_line);
        tv_card_name = (TextView) findViewById(R.id.tv_card_name);
        iv_bank_logo = (ImageView) findViewById(R.id.iv_bank_logo);
        // 设置点击事件
        tv_add_new_card.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        ll_ib_into_credit_list.setOnClickListener(this);
        ll_add_old_card.setOnClickListener(this);
        // Starts in summary mode with the saved-card row hidden until the list query returns
        // cards.
        ll_add_old_card.setVisibility(View.GONE);
        ll_bounded_card_Container.setVisibility(View.VISIBLE);
        card_list.setVisibility(View.GONE);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        ib_inner = (ImageButton) findViewById(R.id.ib_inner);
        ib_inner.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        
        // Starts as an empty list so the adapter and the size checks in onClick work before any
        // response arrives.
        creditCardInfos = new ArrayList<CreditCardInfo>();
        
        boundCardAdapter = new BoundCardAdapter();
        card_list.setAdapter(boundCardAdapter);
        try {
            // Sends the list query with the bound phone from settings, or an empty string if none
            // is stored; handleResult's YeePay005 branch fills the list.
            payInfo.setDoAction("YeePay005");
            AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
            startAction(getResources().getString(R.string.yb_query_bounded_card_list), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirm pays with the selected card, cancel either closes the screen or leaves list mode,
     * the arrow opens the list, and the add link opens the new-card screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                try {
                    // The exception handler only prints, so a failure while building the request
                    // leaves the screen as it was.
                    if (checkedBoundCard != null) {
                        payInfo.setDoAction("YeePay002");
                        AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                        AddHashMap("orderAmt", payInfo.getTransactAmount());
                        Log.d(TAG, "payInfo.money: "+payInfo.getTransactAmount());
                        Log.d(TAG, "payInfo.realMoney: "+payInfo.getRealAmt());
                        AddHashMap("orderId", payInfo.getOrderId());
                        // The card's bindid is sent under the idNumber key; handleResult's
                        // YeePay002 branch takes it from there.
                        AddHashMap("idNumber", checkedBoundCard.getBindid());
                        startAction(getResources().getString(R.string.wait_to_order), false);
                    } else {
                        showToast("您没有绑定过的信用卡!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_cancel:
                // In list mode, cancel restores the summary's colours, title and divider and then
                // calls displayDefaultCard, which selects the first card again.
                if (isQuitActivity) {
                    this.finish();
                    overridePendingTransition(0, R.anim.fade_out);
                } else {
                	ll_top_nav.setBackgroundResource(R.color.template_10);
                    tv_title.setText("请选择支付卡");
                    btn_confirm.setVisibility(View.VISIBLE);
                    tv_title.setTextColor(this.getResources().getColor(R.color.WHITE));
                    btn_cancel.setTextColor(this.getResources().getColor(R.color.WHITE));
                    iv_line.setBackgroundResource(R.drawable.icon_check_below_line);
                    if (checkedBoundCard != null) tv_card_name.setText(checkedBoundCard.getBankname());
                    
                    ll_bounded_card_Container.setVisibility(View.VISIBLE);
                    card_list.setVisibility(View.GONE);
                    if (checkedBoundCard != null) tv_card_name.setText(checkedBoundCard.getBankname());
                    isQuitActivity = true;
                    displayDefaultCard();
                }
                break;
            // The row and the arrow button do the same thing; list mode is entered only when there
            // are cards, otherwise a toast is shown.
            case R.id.ll_ib_into_credit_list:
            case R.id.ib_inner:
                if (creditCardInfos.size() != 0) {
                    ll_top_nav.setBackgroundResource(R.color.WHITE);
                    tv_title.setText("更换信用卡");
                    tv_title.setTextColor(this.getResources().getColor(R.color.BLACK));
                    btn_cancel.setTextColor(this.getResources().getColor(R.color.BLACK));
                    iv_line.setBackgroundResource(R.drawable.icon_credit_info_line);
                    btn_confirm.setVisibility(View.INVISIBLE);
                    ll_bounded_card_Container.setVisibility(View.GONE);
                    card_list.setVisibility(View.VISIBLE);
                    // Marks list mode so the next cancel returns to the summary instead of
                    // closing.
                    isQuitActivity = false;
                } else {
                    showToast("您没有绑定过信用卡!");
                }
                break;
            // Uses request code 0 as well, so a result from the new-card screen is handled by the
            // same rules in onActivityResult.
            case R.id.tv_add_new_card:// 添加新卡
                tag = 1;
                Intent intent = new Intent();
                intent.putExtra("title", "无卡支付");
                intent.putExtra("payInfo", payInfo);
                Log.d(TAG, "payInfo.money: "+payInfo.getTransactAmount());
                Log.d(TAG, "payInfo.realMoney: "+payInfo.getRealAmt());
                intent.putExtra("nocard_phone", nocard_phone);
                intent.setClass(this, NoCardPayYBCardCheckActivity.class);
                this.startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Selecting a row sets the card used by confirm and switches back to the summary with the same
     * styling cancel uses.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        checkedBoundCard = creditCardInfos.get(position);
        ll_top_nav.setBackgroundResource(R.color.template_10);
        tv_title.setText("请选择支付卡");
        btn_confirm.setVisibility(View.VISIBLE);
        tv_title.setTextColor(this.getResources().getColor(R.color.WHITE));
        btn_cancel.setTextColor(this.getResources().getColor(R.color.WHITE));
        iv_line.setBackgroundResource(R.drawable.icon_check_below_line);

        ll_bounded_card_Container.setVisibility(View.VISIBLE);
        card_list.setVisibility(View.GONE);

        // 绑定
        int substringIndex = checkedBoundCard.getCard().length();
        // Same last-four-characters label as displayDefaultCard, so the number needs at least four
        // characters; the logo is not updated here.
        String bankCard = checkedBoundCard.getCard().substring(substringIndex - 4, substringIndex);
        tv_card_name.setText(checkedBoundCard.getBankname() + "( " + bankCard + " )");
        isQuitActivity = true;
        Log.d(TAG, "onItemClick-->" + checkedBoundCard.getBankname());
    }

    /**
     * Both children use request code 0; RESULT_OK is passed on to this screen's caller before
     * closing, RESULT_CANCELED closes with a fade, and any other result keeps the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 子页面成功返回
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            NoCardYBCheckActivity.this.finish();
        } 
        // 返回
        else if (requestCode == 0 && resultCode == RESULT_CANCELED) {
        	NoCardYBCheckActivity.this.finish();
            overridePendingTransition(0, R.anim.fade_out);
        }
    }


    /**
     * Inner class, so it reads creditCardInfos and the other fields directly; changes to the list
     * show only after notifyDataSetChanged.
     */
    class BoundCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return creditCardInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return creditCardInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids move when a card is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Builds a new row and its holder only when no recycled view is supplied; recycled
            // rows reuse the holder stored in their tag.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.dg_credit_card_choose_card, null);
                convertView.setTag(viewHolder);
                viewHolder.tv_card_name = (TextView) convertView.findViewById(R.id.tv_card_name);
                viewHolder.ll_into_credit_close = (LinearLayout) convertView.findViewById(R.id.ll_into_credit_close);
                viewHolder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
                viewHolder.iv_bank_logo = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
                viewHolder.iv_delete_card = (ImageView) convertView.findViewById(R.id.iv_delete_card);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            // Label and logo follow the same rules as displayDefaultCard: last four characters,
            // then "bank_" plus bank id, falling back to bank_000.
            int substringIndex = creditCardInfos.get(position).getCard().length();
            String bankCard = creditCardInfos.get(position).getCard().substring(substringIndex - 4, substringIndex);
            viewHolder.tv_card_name.setText(creditCardInfos.get(position).getBankname() + "( " + bankCard + " )");
            int resId = getResources().getIdentifier("bank_" + creditCardInfos.get(position).getBankid(), "drawable", getPackageName());
            if (resId != 0) {
                Drawable bankLogo = getResources().getDrawable(resId);
                viewHolder.iv_bank_logo.setBackground(bankLogo);
            } else {
                viewHolder.iv_bank_logo.setBackground(getResources().getDrawable(R.drawable.bank_000));
            }// 删除卡
            viewHolder.iv_delete_card.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, so a recycled row deletes the card at its
            // current position, not the one it showed before.
            viewHolder.ll_into_credit_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Saves the position for the dialog in handleResult, which removes this
                        // index after a successful deletion.
                        mPosition = position;
                        payInfo.setDoAction("YeePay007");
                        unBoundCard = creditCardInfos.get(position);
                        AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                        AddHashMap("idNumber", unBoundCard.getBindid());
                        startAction(getResources().getString(R.string.yb_do_unbound_card), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so rebinding a recycled row does not look them up again.
         */
        class ViewHolder {

            private TextView tv_card_name;
            private LinearLayout ll_into_credit_close;
            private TextView tv_default;
            private ImageView iv_bank_logo;
            private ImageView iv_delete_card;
        }
    }
    

    /**
     * 返回键关闭当前页面
     */
    @Override
    public void onBackPressed() {
        // Unlike cancel, back always closes the screen, even in list mode.
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

}
