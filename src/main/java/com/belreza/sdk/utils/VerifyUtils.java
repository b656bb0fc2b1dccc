/*
 * Shows a login or payment form in a dialog built in code, posts the entered fields to a given URL
 * on a worker thread, and sends the JSON reply back through a Handler to the TempSDK callbacks.
 * verify and payVerify each build a Handler that parses the reply, then call showView, which
 * builds the dialog and starts the request when the positive button is pressed. Two static fields
 * carry state between these steps. isLogin is set by a successful login reply and gates later
 * payment submits, and dialogs holds the clicked dialog so the Handler can close it. setDialog
 * flips the dialog's private mShowing flag by reflection, which keeps the dialog on screen after a
 * click on bad input and lets it close again later.
 */
package com.belreza.sdk.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyUtils {
    /**
     * Becomes true only after a login reply with code 0. showView refuses pay submits while it is
     * false, and nothing here resets it.
     */
    public static Boolean isLogin = false;
    /**
     * Type codes for verify, payVerify and showView. Every UI choice tests only for VERIFY_LOGIN,
     * so any other value, such as 3, gets the payment texts and the money field.
     */
    public static int VERIFY_LOGIN = 1;
    public static int VERIFY_PAY = 2;
    /**
     * Set to the dialog whose positive button was last pressed, and stays null until the first
     * click. The success branches dismiss this dialog.
     */
    public static DialogInterface dialogs;

    /**
     * 登录验证
     * @param url
     * @param type
     */
    public static void verify(final String url, final int type) {
        // The no-arg Handler binds to the Looper of the thread calling verify, so the reply is
        // handled on that thread. Overriding dispatchMessage means every message skips
        // handleMessage and comes straight here.
        Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // Holds the raw string from HttpUtils.httpPost. When it is null nothing happens:
                // there is no toast and the dialog stays as it is.
                String data = (String) msg.obj;
                if (data != null) {
                    try {
                        JSONObject date = new JSONObject(data);
                        // Only code 0 counts as success, and any other code takes the failure
                        // branch. A reply with no "code" or that is not JSON throws JSONException,
                        // which is only printed.
                        if (date.getInt("code") == 0) {
                            // 关闭dialog
                            setDialog(dialogs, true);
                            // setDialog just above puts mShowing back to true, because Dialog's
                            // dismiss does nothing while that flag reads false.
                            dialogs.dismiss();

                            // A success reply with any other type only closes the dialog and
                            // reports nothing.
                            if (type == VERIFY_LOGIN){
                                isLogin = true;
                                String uid = date.getJSONObject("data").getString("uid");
                                String name = null;
                                try {
                                    name = new String(date.getJSONObject("data").getString("name").getBytes(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // Result code 4 marks login success. onLoginResult then gets the
                                // whole raw reply string, not just the parsed uid and name.
                                TempSDK.getInstance().onResult(4, "yqfm".toUpperCase() + "SDK login success");
                                LogUtils.w("登录成功：uid=" + uid + ",name=" + name);
                                TempSDK.getInstance().onLoginResult(data);

                            }

                        } else {
                            // Reports code 5 for any failed reply, while the toast text still
                            // depends on type.
                            TempSDK.getInstance().onResult(5, "yqfm".toUpperCase() + "SDK login fail");
                            Toast.makeText(TempSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "登录失败" : "支付失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        showView(type, handler, url);
    }

    /**
     * 支付验证
     * @param url
     * @param type
     */
    public static void payVerify(final String url, final int type, final PayParams payParams) {
        // Same Handler pattern as in verify, but it reads payment fields and reports codes 10 and
        // 11.
        Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                String data = (String) msg.obj;
                if (data != null) {
                    try {
                        JSONObject date = new JSONObject(data);
                        if (date.getInt("code") == 0) {
                            // 关闭dialog
                            setDialog(dialogs, true);
                            dialogs.dismiss();

                            if (type == VERIFY_PAY){
                                // Needs data.orderId, productName, payAccount and money. Because
                                // onResult(10) runs before payAccount and money are read, a reply
                                // missing either of those has already reported success when the
                                // JSONException comes.
                                String orderId = date.getJSONObject("data").getString("orderId");
                                String productName = null;
                                try {
                                    productName = new String(date.getJSONObject("data").getString("productName").getBytes(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                TempSDK.getInstance().onResult(10, "yqfm".toUpperCase() + "SDK pay success");
                                String payAccount = date.getJSONObject("data").getString("payAccount");
                                String money = date.getJSONObject("data").getString("money");
                                Toast.makeText(TempSDK.getInstance().getContext(), "支付成功update：orderId=" + orderId + "  productName=" + productName + "  payAccount=" + payAccount + "  money=" + money, Toast.LENGTH_LONG).show();

                                // Only productName comes from the reply. The product id and
                                // extension are copied from payParams, so payParams must be
                                // non-null here. orderId, payAccount and money only appear in the
                                // toast.
                                PayResult ts = new PayResult();
                                ts.setProductID(payParams.getProductId());
                                ts.setProductName(productName);
                                ts.setExtension(payParams.getExtension());
                                //根据上面返回的数据填充PayResult的数据
                                TempSDK.getInstance().onPayResult(ts);
                            }

                        } else {
                            // Code 11 is reported for any non-zero code, for pay and login types
                            // alike.
                            TempSDK.getInstance().onResult(11, "yqfm".toUpperCase() + "SDK pay fail");
                            Toast.makeText(TempSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "登录失败" : "支付失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        showView(type, handler, url);
    }

    /**
     * Builds the shared form: a name field, a second field (password or pay account), and for pay
     * a money field. All three share one LayoutParams with pixel margins of 40 left, top and right
     * and 10 bottom.
     */
    private static void showView(final int type, final Handler handler, final String url){

        // 创建一个新的布局
        LinearLayout ll = new LinearLayout(TempSDK.getInstance().getContext());
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);

        // 创建文本输入框
        final EditText etName = new EditText(TempSDK.getInstance().getContext());
        etName.setHint(type == VERIFY_LOGIN ? "请输入用户名" : "请输入商品名称");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(40, 40, 40, 10);
        ll.addView(etName, layoutParams);

        // 创建密码输入框
        final EditText etPsw = new EditText(TempSDK.getInstance().getContext());
        // 创建金额输入框
        final EditText etMoney = new EditText(TempSDK.getInstance().getContext());
        // 将输入框添加到布局
        ll.addView(etPsw, layoutParams);

        if (type == VERIFY_LOGIN){
            etPsw.setHint("请输入密码");
        } else {
            etPsw.setHint("请输入支付账户");
            etMoney.setHint("请输入支付金额");
            // 将输入框添加到布局
            ll.addView(etMoney, layoutParams);
        }

        // The dialog uses TempSDK's context, so that context must be able to host a dialog window,
        // as an Activity does.
        new AlertDialog.Builder(TempSDK.getInstance().getContext()) //创建Builder对象。
                .setView(ll)
                .setTitle(type == VERIFY_LOGIN ? "用户登录" : "支付")//标题
                .setPositiveButton(type == VERIFY_LOGIN ? "确定" : "支付", new DialogInterface.OnClickListener() {//添加确认按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved so the Handler and the checks below can reach this dialog.
                        dialogs = dialog;
                        // Both of the first two fields are required. When one is empty the dialog
                        // is kept open and a toast asks again.
                        if(TextUtils.isEmpty(etName.getText().toString()) || TextUtils.isEmpty(etPsw.getText().toString())){
                            setDialog(dialog, false);
                            //用户名或密码为空提示
                            Toast.makeText(TempSDK.getInstance().getContext(), type == VERIFY_LOGIN ? "用户名或密码不能为空" : "商品名称或支付账户不能为空", Toast.LENGTH_LONG).show();
                        }else{

                            // For login the keys are name and password. For pay they are
                            // productName and payAccount, plus money below.
                            final Map<String, Object> map = new HashMap<String, Object>();
                            if (type == VERIFY_LOGIN){
                                map.put("name", etName.getText().toString());
                                map.put("password", etPsw.getText().toString());
                            } else {
                                map.put("productName", etName.getText().toString());
                                map.put("payAccount", etPsw.getText().toString());
                            }

                            // 支付所需字段
                            if (type == VERIFY_PAY){
                                // The money check runs before the login check, so a pay attempt
                                // with empty money shows the money toast even when not logged in.
                                if(TextUtils.isEmpty(etMoney.getText().toString())){
                                    Toast.makeText(TempSDK.getInstance().getContext(), "金额不能为空", Toast.LENGTH_LONG).show();
                                    setDialog(dialogs, false);
                                    return;
                                }else{
                                    map.put("money", etMoney.getText().toString());
                                }
                            }

                            // Payment is blocked until a login in this process has succeeded. The
                            // dialog stays open so the user can cancel.
                            if (type == VERIFY_PAY && !isLogin){
                                Toast.makeText(TempSDK.getInstance().getContext(), "请先登录", Toast.LENGTH_LONG).show();
                                setDialog(dialogs, false);
                                return;
                            }
                            // The POST runs off the calling thread. Its result, which may be null,
                            // goes back through the handler to the thread that built it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String results = HttpUtils.httpPost(url, map);
                                    System.out.println("返回值：" + results);
                                    Message message = new Message();
                                    message.obj = results;
                                    handler.sendMessage(message);
                                }
                            }).start();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sets mShowing back to true so the cancel click closes the dialog even after an
                // earlier bad-input click left the flag false.
                setDialog(dialog, true);
            }
        }).create().show(); //创建按钮并显示。
    }

    /**
     * dialog点击按钮后不自动关闭
     * @param dialog
     * @param close 是否关闭dialog，true:执行关闭dialog，false：不关闭
     */
    public static void setDialog(DialogInterface dialog, Boolean close){
        // Looks up mShowing on the direct superclass of the dialog's class, which is Dialog for an
        // AlertDialog. Any lookup or access failure is only printed, and the dialog then keeps its
        // default close-on-click behaviour.
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");//字段名必须与Dialog中定义的变量名相同
            field.setAccessible(true);
            // 将mShowing设为close，为false时对话框被视为已关闭，不会再自动关闭
            field.set(dialog, close);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
