/*
 * Adapts the VqsManager SDK to the YFYSDK platform interface. initSDK reads GAME_NAME from the
 * platform parameters, takes the VqsManager singleton and registers activity callbacks. The
 * onCreate callback checks storage and phone permissions, and init runs once they are held or
 * after the request returns; it builds the login, pay and logout listeners and hands them to
 * VqsManager. Platform calls such as login, pay, logout and submitExtraData are then forwarded to
 * VqsManager, and its callbacks are turned into YFYSDK result codes or JSON.
 */
package com.selvabex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.gson.Gson;
import com.utils.android.library.log.LOG;
import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;
import com.selvabex.sdk.download.InstallUtils;
import com.selvabex.sdk.extra.SDKLog;
import com.selvabex.sdk.extra.SDkSimpleAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class KSDK extends SDkSimpleAdapter {

    private static KSDK instance;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;
    private String GAME_NAME;
    /**
     * Request code that onRequestPermissionResult matches to know that the dialog opened by
     * getStorageAndPhonePermissions has closed.
     */
    private static final int PERMISSION_STORAGE_CODE=10001;

    private LogOutListener logOutListener;
    private PayListener payListener;
    private LoginListener loginListener;

    /**
     * Lazily creates the single shared instance on the first call, and later calls return the same
     * object. Because of this, the listener fields and exitTime persist across platform calls.
     */
    public static KSDK getInstance() {
        if (instance == null) {
            instance = new KSDK();
        }
        return instance;
    }


    private VqsManager vqsManager;
    @Override
    public void initSDK(Activity mContext) {
        super.initSDK(mContext);
        SDKLog.i("mContext = " + mContext);
        SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
        // Without parameters the method stops before vqsManager is set and before the lifecycle
        // callbacks are registered, so none of the later forwarding is wired up.
        if (sdkParams == null) {
            SDKLog.i("params is null");
            return;
        }

        GAME_NAME = sdkParams.getString("GAME_NAME");
        SDKLog.i("GAME_NAME is " + GAME_NAME);

        vqsManager=VqsManager.getInstance();
        initLifeCycle();
    }

    /**
     * Calls init straight away when all three permissions are already held. Otherwise it asks for
     * all three at once and leaves init to the permission result callback.
     */
    public void getStorageAndPhonePermissions() {
        //判断是否已授予存储和电话权限
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                            Manifest.permission.READ_PHONE_STATE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            }
            //请求权限

            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);

        } else {
            init();
        }

    }

    @Override
    public void initLifeCycle() {
        try {
            // Lifecycle events from the host activity reach VqsManager only through this adapter.
            // Pause, resume, stop and destroy are forwarded, and the rest just defer to the base
            // class.
            YFYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

                @Override
                public void onDestroy() {
                    vqsManager.onDestroy();
                    super.onDestroy();
                }

                @Override
                public void onPause() {
                    vqsManager.onPause();
                    super.onPause();
                }

                @Override
                public void onNewIntent(Intent intent) {
                    super.onNewIntent(intent);
                }

                @Override
                public void onRestart() {
                    super.onRestart();
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onResume() {
                    vqsManager.onResume();
                    super.onResume();
                }

                @Override
                public void onStop() {
                    vqsManager.onStop();
                    super.onStop();
                }

                @Override
                public void onCreate() {
                    // Permission checking starts here, so SDK initialisation waits for the
                    // activity's onCreate rather than running in initSDK.
                    super.onCreate();
                    //动态获取权限
                    getStorageAndPhonePermissions();
                }

                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    super.onRequestPermissionResult(requestCode, permissions, grantResults);
                    SDKLog.i("requestCode "+requestCode);
                    // init runs for this request code whatever grantResults hold, so a denial
                    // still initialises VqsManager. Other request codes are ignored.
                    switch (requestCode) {
                        case PERMISSION_STORAGE_CODE:
                            init();
                            break;
                    }
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    super.onWindowFocusChanged(hasFocus);
                }

                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    // Back presses go through exit's double-press check.
                    KSDK.this.exit();
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    super.onConfigurationChanged(newConfig);
                }

            });
        } catch (Exception e) {
            SDKLog.i("Exception " + e.getMessage());
        }
    }


    protected void init() {
        SDKLog.i("init");
        // The listeners must exist before vqsManager.init receives them; otherwise it would get
        // the still-null fields.
        initCallback();
        vqsManager.init(mContext,loginListener,payListener);
        vqsManager.setLogOutListerner(logOutListener);
        YFYSDK.getInstance().onResult(53,"初始化成功");
    }

    private void initCallback() {
        loginListener=new LoginListener() {
            @Override
            public void LoginSuccess(String result, String userID, String username, String logintime, String sign) {
                SDKLog.i("result:" + result + "userID:" + userID + " logintime:" + logintime + " username:" + username);
                try {
                    // The login result is repackaged as a JSON object with sign, logintime, userID
                    // and username keys. The raw result string is only logged.
                    JSONObject result_ = new JSONObject();
                    result_.put("sign",sign);
                    result_.put("logintime",logintime);
                    result_.put("userID",userID);
                    result_.put("username",username);

                    LOG.i("loginSuccess userID = "+userID);

                    YFYSDK.getInstance().onLoginResult(result_.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    LOG.i("JSONException = "+e.getMessage());
                }
            }

            @Override
            public void LoginFailure(String msg) {
            }
        };
        // Each VqsManager payment outcome maps to a YFYSDK result code: 10 on success, 11 on
        // failure and 33 on cancel.
        payListener=new PayListener() {
            @Override
            public void PaySuccess(String s) {
                YFYSDK.getInstance().onResult(10,"支付成功");
            }

            @Override
            public void PayFailure(String s) {
                YFYSDK.getInstance().onResult(11,"支付失败");
            }

            @Override
            public void PayCancel(String s) {
                YFYSDK.getInstance().onResult(33,"支付取消");
            }
        };
        logOutListener=new LogOutListener() {
            @Override
            public void LogOut(String s) {
                YFYSDK.getInstance().onLogout();
            }
        };
    }

    @Override
    public void login() {
        super.login();
        vqsManager.login();
    }

    @Override
    public void switchLogin() {
        super.switchLogin();

        // Switching accounts issues the same VqsManager.LogOut call as logout.
        vqsManager.LogOut();
    }

    @Override
    public void logout() {
        super.logout();

        vqsManager.LogOut();
    }

    @Override
    public void exit() {
        super.exit();

        // Exit needs two calls within 2000 ms. For example, the first call at t=10000 with
        // exitTime 0 shows the toast and stores 10000. A second call at t=11500 differs by 1500
        // and quits the app, while one at t=12500 would show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(YFYSDK.getInstance().getContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            InstallUtils.appExit(YFYSDK.getInstance().getContext());
        }

    }

    @Override
    public boolean pay(PayParams payParams) {
        // The base class decides whether paying may proceed. When it refuses, or the order JSON
        // fails to parse, the platform gets code 11, the same code PayFailure reports.
        boolean pay = super.pay(payParams);
        if (pay) {
            try {
                String result = payParams.getYfyResult();
                LOG.i("result " + result);
                JSONObject jsonObject = new JSONObject(result);
                actionPay(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
                SDKLog.i(e.getMessage()+"");
                YFYSDK.getInstance().onResult(11, "");
            }

        } else {
            YFYSDK.getInstance().onResult(11, "");
        }

        // The method returns false in every case, and the outcome is delivered through onResult
        // instead.
        return false;
    }

    /**
     * optString turns a missing key into an empty string, so an incomplete order still reaches
     * VqsManager.Pay rather than throwing.
     */
    private void actionPay(JSONObject jsonObject) {
        vqsManager.Pay(jsonObject.optString("price"),jsonObject.optString("product_name"),
                jsonObject.optString("order_id"),jsonObject.optString("ext"));
    }

    /**
     * 角色数据提交
     */
    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        super.submitExtraData(userExtraData);
        if(userExtraData == null)
        {
            SDKLog.i("SDK submitExtraData extraData is null");
            return;
        }else {
            SDKLog.i("SDK submitExtraData roleData = " + new Gson().toJson(userExtraData));
        }

        // Every data type ends in the same submit call, whether create-role 2, enter-game 3,
        // level-up 4, exit-game 5 or any other. The branches differ only in the log line.
        try {
            if (userExtraData.getDataType() == 2) {
                SDKLog.i("SDK submitExtraData TYPE_CREATE_ROLE");
                submit(userExtraData);
            } else if (userExtraData.getDataType() == 4) {
                SDKLog.i("SDK submitExtraData TYPE_LEVEL_UP");
                submit(userExtraData);
            } else if (userExtraData.getDataType() == 5) {
                SDKLog.i("SDK submitExtraData TYPE_EXIT_GAME ");
                submit(userExtraData);
            } else if (userExtraData.getDataType() == 3) {
                SDKLog.i("SDK submitExtraData TYPE_ENTER_GAME");
                submit(userExtraData);
            }else {
                submit(userExtraData);
            }
        }catch (Exception e)
        {
            SDKLog.i("SDK submitExtraData "+e.getMessage());
        }
    }

    /**
     * Sends the role snapshot to VqsManager, adding GAME_NAME from initSDK and turning the money
     * number into a string by concatenation. Any exception is logged and dropped.
     */
    private void submit(UserExtraData userExtraData) {
        try {
            vqsManager.setGameInfo(userExtraData.getRoleID(),userExtraData.getRoleName(),userExtraData.getProfessionName(),
                    userExtraData.getRoleLevel(),userExtraData.getPartyName(),(userExtraData.getMoneyNum())+"",
                    userExtraData.getVip(),GAME_NAME,userExtraData.getServerName());
        } catch (Exception e) {
            SDKLog.i("SDK submit " + e.getMessage());
        }

    }

    @Override
    public void realNameRegister() {
        super.realNameRegister();

    }


    @Override
    public void queryAntiAddiction() {
        super.queryAntiAddiction();

    }
}
