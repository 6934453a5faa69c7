/*
 * Hosts the Egret game engine in a full-screen portrait activity and bridges it to QuickSDK for
 * init, login, role reporting, payment and exit. onCreate registers the SDK notifiers and starts
 * SDK init. Init success calls checkNewPackage, which either offers an APK download or calls
 * enterGame to start the engine. The game then reaches native code through named runtime
 * interfaces: loginInit starts SDK login, and login success sends a "|"-joined login string back
 * to the game and hides the splash. The enterGame hook stores server and role fields that
 * gameSDKPay later reads, and logout or account switch relaunches the process. Lifecycle callbacks
 * are forwarded to the SDK and, once the engine exists, to the engine.
 */
package com.calvinex.kdyglm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kepan.sqbbkdxls.R;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.yueyugam.utils.AppUtils;
import com.yueyugam.utils.HttpUtils;
import com.yueyugam.utils.UiHelper;
import com.yueyugam.utils.UpdateManager;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.IGameZipUpdateListener;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {
    private String egretRoot;
    private Context mContext;
    private String gameId;
    private String updateUrl;
    private String loaderUrl;
    private EgretGameEngine gameEngine;
    private View gameEngineView;
    private static final String EGRET_ROOT = "egret";
    private static final String EGRET_PUBLISH_ZIP = Constant.GAME_ZIP_VERSION; // 虚拟更新包名
    /**
     * Copied from Constant.debugMode when the activity is constructed, so a later reassignment of
     * the static is not seen here, while checkNewPackage reads Constant.debugMode directly.
     */
    private Boolean debugMode = Constant.debugMode;
    protected static final String TAG = "kdyglm";
    private String download_url;
    /**
     * These stay at -1, null and empty strings until the game calls the enterGame hook; gameSDKPay
     * reads them as they are at that moment.
     */
    private int mServerID = -1;
    private String mServerName = null;
    private String mGameRoleID = "";
    private String mGameRoleName = "";
    private String mGameRoleLevel = "";
    /**
     * Null until SDK login succeeds; the loginInit hook and loginSuccess both fall back to the
     * bare channel code.
     */
    private String userLoginMsg;
    private String userName;
    private String str_apk_size;
    /**
     * Holds the raw message from the initGameInfo hook.
     */
    private String payCallBackURL = "";
    private RelativeLayout gameRl;
    private LinearLayout splashLl;
    /**
     * Bound to the Looper of the thread that constructs the activity (the main thread), so posting
     * to it moves HTTP callback work onto the UI thread.
     */
    private Handler uiHandler = new Handler();
    private final int RELOAD_GAME = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameApplication.getInstance().addActivity(this);
        // Must come before setContentView, or Android throws when the window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        setContentView(R.layout.activity_main);
        mContext = this;

        // 6.0以上系统运行时权限
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        }
        // Registers all notifiers and calls Sdk.init; the SDK's onCreate is forwarded only after
        // that.
        initGameSDK();
        Sdk.getInstance().onCreate(this);
    }

    /**
     * 检测新包
     */
    public void checkNewPackage() {
        String version = AppUtils.getVersionName(this);
        int vnumber = AppUtils.getVersionCode(this);
        String checkurl = Constant.CHECK_DOWNLOAD_URL; //正式包checkURl地址
        if (Constant.debugMode) {
            checkurl = Constant.DEBUG_CHECK_DOWNLOAD_URL; //测试包checkURl地址
        }
        // Example: versionName "1.0" and versionCode 3 give
        // "?versionName=1.0&versionCode=3&plate=quick" appended to the chosen check address.
        String url = checkurl + "?versionName=" + version + "&versionCode=" + vnumber + "&plate=" + Constant.PLATE_CODE;
        try {
            String params = "";
            // The request is a POST with an empty body, and all parameters travel in the query. UI
            // work from the callback is posted to uiHandler rather than run where the callback
            // arrives.
            HttpUtils.doPostAsyn(url, params, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    try {
                        final JSONObject jb = new JSONObject(result);
                        // Expects integer keys type and is_update, plus package_url and
                        // package_size when type is 1. A missing key or non-JSON body throws
                        // JSONException, which is only printed, so neither the dialog nor the game
                        // starts.
                        int type = jb.getInt("type");
                        // 数据更新判断
                        int is_update = jb.getInt("is_update");
                        // This must be set before enterGame runs, and it is, because enterGame is
                        // only posted further down. Any value other than 1 switches the engine to
                        // the bundled zip.
                        if (is_update != 1) {
                            Constant.UPDATE_FLAG = 0;
                        }
                        // Only type 1 offers the APK download; every other type goes straight into
                        // the game.
                        if (type == 1) {  // 提示下载新包
                            download_url = jb.getString("package_url");
                            str_apk_size = jb.getString("package_size");
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openAskDownloadWindow();
                                }
                            });
                        } else {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    enterGame();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开下载新版本提示
     */
    private void openAskDownloadWindow() {
        // The size string is shown exactly as the server sent it. Yes starts the download view; No
        // finishes the activity and ends the process, so the game cannot be entered from this
        // path.
        UiHelper.showQuestionDialog(GameActivity.this, "发现新版本", " 是否下载最新版本口袋妖怪联盟?" + " (包体:" + str_apk_size + ")", new UiHelper.OnClickYesListener() {
            @Override
            public void onClickYes() {
                // 开始下载
                showDownloadView();
            }
        }, new UiHelper.OnClickNoListener() {
            @Override
            public void onClickNo() {
                finish();
                System.exit(0);
            }
        });
    }

    /**
     * 展示下载进度
     */
    private void showDownloadView(){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reveals the download overlay and hands its progress bar and text to
                // UpdateManager for download_url. The engine is never created on this path.
                RelativeLayout download_rl = findViewById(R.id.download_rl);
                download_rl.setVisibility(View.VISIBLE);
                ProgressBar download_pb = findViewById(R.id.download_pb);
                TextView download_text = findViewById(R.id.download_text);
                new UpdateManager(GameActivity.this, download_url, download_pb, download_text).downloadApk();
            }
        });

    }

    /**
     * 进入游戏
     */
    private void enterGame() {
        // The engine's root is the "egret" folder under the app's internal files directory.
        File egretDir = new File(getFilesDir(), EGRET_ROOT);
        egretRoot = egretDir.getAbsolutePath();
        gameId = "local";
        // Must run before getGameOptions, which copies loaderUrl and updateUrl into the options
        // map at that moment; egretRoot and gameId are set above for the same reason.
        setLoaderUrl(Constant.UPDATE_FLAG);
        gameEngine = new EgretGameEngine();
        gameEngine.game_engine_set_options(this.getGameOptions());
        // setInterfaces dereferences gameEngine, so it has to follow the engine's construction.
        setInterfaces();
        gameEngine.game_engine_init(this);
        gameEngineView = gameEngine.game_engine_get_view();
        gameRl = findViewById(R.id.game_rl);
        splashLl = findViewById(R.id.splash_ll);
        RelativeLayout init_rl = findViewById(R.id.init_rl);
        // GameLoadingView's constructor hides init_rl and splashLl again right away;
        // hideSplashView hides them later as well.
        init_rl.setVisibility(View.VISIBLE);
        gameRl.addView(gameEngineView);
        final GameLoadingView loadingView = new GameLoadingView(this,splashLl,init_rl);
        gameEngine.game_engine_set_loading_view(loadingView);
        gameEngine.game_engine_set_game_zip_update_listener(new IGameZipUpdateListener() {
            @Override
            public void onGameZipUpdateProgress(float progress) {
                // 更新进度
                loadingView.onGameZipUpdateProgress(progress);
            }
            @Override
            public void onGameZipUpdateError() {
                // 更新失败，可以用Toast提示并重启软件
            }
            @Override
            public void onGameZipUpdateSuccess() {
                // 当更新完成之后会有回调
            }
        });

    }

    /**
     * 关闭启动图
     */
    private void hideSplashView(){
        // Runs 800 ms after SDK login succeeds, so the splash and init overlays cover the game
        // until login completes. It relies on enterGame having assigned splashLl.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               splashLl.setVisibility(View.GONE);
                RelativeLayout init_rl = findViewById(R.id.init_rl);
                init_rl.setVisibility(View.GONE);
            }
        },800);
    }

    /**
     * 游戏交互接口
     */
    private void setInterfaces() {
        // Login round trip: this hook starts SDK login, LoginNotifier.onSuccess builds
        // userLoginMsg, and loginSuccess returns it through loginInitCallBack.
        gameEngine.setRuntimeInterface("loginInit", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                if (userLoginMsg == null) {
                    userLoginMsg = Constant.PLATE_CODE;
                }
                loginGameSDK();
            }
        });
        //初始化游戏信息，保存支付回调地址
        gameEngine.setRuntimeInterface("initGameInfo", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                payCallBackURL = message;
            }
        });
        //提交游戏基础信息
        gameEngine.setRuntimeInterface("submitPlayerInfos", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                // The "&&"-separated field layout is described at gameSubmitExtendData.
                gameSubmitExtendData(message.split("&&"));
            }
        });
        //角色登录游戏
        gameEngine.setRuntimeInterface("enterGame", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                if (debugMode == true) {
                    Log.d("enterGame_message：", "" + message);
                }
                // Expects at least five "&&"-separated fields: serverID, serverName, roleID,
                // roleName, level. For example, "3&&S3&&1001&&Ash&&12" sets mServerID to 3. A
                // non-numeric first field throws NumberFormatException.
                String[] tmp = message.split("&&");
                mServerID = Integer.parseInt(tmp[0]);
                mServerName = tmp[1];
                mGameRoleID = tmp[2];
                mGameRoleName = tmp[3];
                mGameRoleLevel = tmp[4];
            }
        });
        //游戏付款接口钩子
        gameEngine.setRuntimeInterface("gamePay", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                Log.d("gamePay_message：", "" + message);
                // Message layout is payID&&payName&&price, consumed by gameSDKPay.
                gameSDKPay(message.split("&&"));
            }
        });
        //当token验证失败的时候会抛出此回调
        gameEngine.setRuntimeInterface("checkTokenFail", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
            }
        });
        //egret重新加载页面接口钩子
        gameEngine.setRuntimeInterface("appReloadGame", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                // new Handler() binds to the Looper of the thread running this callback and throws
                // if that thread has none. dispatchMessage then calls handleMessage synchronously
                // instead of queueing.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = RELOAD_GAME;
                        reloadHandler.dispatchMessage(msg);
                    }
                });
            }
        });
        //错误日志打印
        gameEngine.setRuntimeInterface("appLog", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                // Game-side error logs reach logcat only in debug mode.
                if (debugMode) {
                    Log.e("appLog", message);
                }
            }
        });
    }

    /**
     * 游戏重启
     */
    private Handler reloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //热启动引擎
                case RELOAD_GAME:
                    if (gameEngine != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gameEngine.callEgretInterface("egretReloadGame", "reload");
                            }
                        }, 2000);
                    }
                    // Returning here has the same effect as breaking out of the switch.
                    return;
                default:
                    break;
            }
        }
    };

    /**
     * Shape of every hook registered in setInterfaces; message is the string the engine delivers
     * for that hook name.
     */
    private interface IRuntimeInterface {
        public void callback(String message);
    }

    /**
     * 获取游戏数据
     */
    private HashMap<String, Object> getGameOptions() {
        HashMap<String, Object> ops = new HashMap<String, Object>();
        // Values are snapshots of the fields set in enterGame. loaderUrl ends up as a remote
        // address, an empty string, or the bundled zip name.
        ops.put("egret.runtime.egretRoot", this.egretRoot);
        ops.put("egret.runtime.gameId", this.gameId);
        ops.put("egret.runtime.loaderUrl", this.loaderUrl);
        ops.put("egret.runtime.updateUrl", this.updateUrl);
        return ops;
    }

    /**
     * Trace: flag 1 with debugMode false gives the release loader URL; flag 0 from checkNewPackage
     * falls to default and gives the zip name; flag 2 leaves both empty. updateUrl is empty in
     * every case.
     */
    private void setLoaderUrl(int update_flag) {
        switch (update_flag) {
            case 1:
                if (debugMode == true) {
                    loaderUrl = Constant.DEBUG_UPDATE_URL;
                } else {
                    loaderUrl = Constant.RELEASE_UPDATE_URL;
                }
                updateUrl = "";
                break;
            case 2:
                loaderUrl = "";
                updateUrl = "";
                break;
            default:
                loaderUrl = EGRET_PUBLISH_ZIP;
                updateUrl = "";
                break;
        }
    }


    /**
     * 返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed (returns true), so the activity is never finished by the default
        // handling. The process ends only through the SDK's ExitNotifier.onSuccess, which calls
        // exit.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(GameActivity.this);
                } else {
                    UiHelper.showQuestionDialog(GameActivity.this, getResources().getString(R.string.app_name), " 是否退出游戏?", new UiHelper.OnClickYesListener() {
                        @Override
                        public void onClickYes() {
                            //退出游戏
                            Sdk.getInstance().exit(GameActivity.this);
                        }
                    }, new UiHelper.OnClickNoListener() {
                        @Override
                        public void onClickNo() {
                        }
                    });
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 游戏退出
     */
    private void exit() {
        // Stops the engine before finishing, then System.exit ends the whole process.
        if (gameEngine != null) {
            gameEngine.game_engine_onStop();
        }
        finish();
        System.exit(0);
    }

    /**
     * 上传玩家扩展数据
     */
    private void gameSubmitExtendData(String[] layerParams) {
        // Field layout: [0] roleID, [1] roleName, [2] serverID, [3] serverName, [4] creation time
        // in ms, [5] level, [7] vip level, [8] roleCreate flag, [9] loginType. A message with
        // fewer than ten fields throws.
        String balance = "0";
        String partyName = "无帮派";
        String roleName = layerParams[1];
        String roleID = layerParams[0];
        String serverID = layerParams[2];
        String serverName = layerParams[3];
        // Integer division converts milliseconds to whole seconds, for example 1234567 to 1234.
        Long roleCTime = Long.valueOf(layerParams[4]) / 1000;
        String roleLevel = layerParams[5];
        String vipLevel = layerParams[7];
        int roleCreate = Integer.parseInt(layerParams[8]);
        int loginType = Integer.parseInt(layerParams[9]);
        final GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverID);
        roleInfo.setServerName(serverName);
        roleInfo.setGameRoleName(roleName);
        roleInfo.setGameRoleID(roleID);
        // 玩家当前等级
        roleInfo.setGameUserLevel(roleLevel);
        // 玩家vip等级
        roleInfo.setVipLevel(vipLevel);
        // 玩家所属帮派
        roleInfo.setPartyName(partyName);
        // 角色创建角色时间
        roleInfo.setRoleCreateTime(roleCTime + "");
        //如果游戏帮派为空，则赋值为0.
        roleInfo.setPartyId("0");
        // 玩家性别
        roleInfo.setGameRoleGender("");
        // 玩家战力
        roleInfo.setGameRolePower("");
        // 玩家在帮派中的id，没有，赋值为空。
        roleInfo.setPartyRoleId("");
        // 玩家在帮派中的名称，没有，赋值为空。
        roleInfo.setPartyRoleName("");
        // 玩家角色用于游戏内记录的id，没有，赋值为空。
        roleInfo.setProfessionId("");
        // 玩家角色名称，没有，赋值为空。
        roleInfo.setProfession("");
        // 玩家好友
        roleInfo.setFriendlist("无");
        roleInfo.setGameBalance(balance);

        // 创建角色时为1
        if (roleCreate == 1) {
            User.getInstance().setGameRoleInfo(this, roleInfo, true);
        } else {
            User.getInstance().setGameRoleInfo(this, roleInfo, false);
        }
    }

    /**
     * 重启游戏
     */
    private void reLoadGame() {
        // Starts the app's own launch intent and then kills the current process, so the activity
        // comes back in a fresh process with SDK and engine state rebuilt.
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Called only from LoginNotifier, and login is only started by the loginInit hook, which
     * exists only after enterGame has created gameEngine.
     */
    private void loginSuccess() {
        if (userLoginMsg == null) {
            userLoginMsg = Constant.PLATE_CODE;
        }
        gameEngine.callEgretInterface("loginInitCallBack", userLoginMsg);
        // 关闭启动图
        hideSplashView();
    }

    /**
     * 初始化SDK
     */
    private void initGameSDK() {
        // Every notifier is registered before Sdk.init at the end, so init's result always reaches
        // InitNotifier.
        QuickSDK.getInstance().setIsLandScape(false);
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                checkNewPackage();
            }

            @Override
            public void onFailed(String msg, String code) {
                // 初始化失败，提示重试或退出
                UiHelper.showQuestionDialog(GameActivity.this, getResources().getString(R.string.app_name), " 初始化失败(" + msg + "),是否重试?", new UiHelper.OnClickYesListener() {
                    @Override
                    public void onClickYes() {
                        // A retry re-registers every notifier and calls Sdk.init again.
                        initGameSDK();
                    }
                }, new UiHelper.OnClickNoListener() {
                    @Override
                    public void onClickNo() {
                        exit();
                    }
                });
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    userName = Extend.getInstance().getChannelType() + "-" + userInfo.getUID();
                    // Format example: channel type "5" and UID "abc" with token "t1" give
                    // "quick|5-abc|t1|abc". userName ("5-abc") is reused as uid in payments.
                    userLoginMsg = Constant.PLATE_CODE + "|" + userName + "|" + userInfo.getToken() + "|" + userInfo.getUID();
                    loginSuccess();
                }
            }

            @Override
            public void onCancel() {
                //取消登录，重新登录
                loginGameSDK();
            }

            @Override
            public void onFailed(String msg, String code) {
                //登录失败，重新登录
                loginGameSDK();
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                //退出当前账号，然后重新打开游戏
                reLoadGame();
            }

            @Override
            public void onFailed(String msg, String code) {
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                reLoadGame();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String msg, String code) {
            }
        })
                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        // The three payment outcomes only show a toast; nothing is sent back to
                        // the game.
                        Toast.makeText(GameActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(String sdkOrderId) {
                        Toast.makeText(GameActivity.this, "支付取消", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailed(String sdkOrderId, String cpOrderID, String extrasParams) {
                        Toast.makeText(GameActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    }
                }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                //处理自己的退出游戏逻辑
                exit();
            }

            @Override
            public void onFailed(String msg, String code) {
            }
        });
        Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
    }

    private void loginGameSDK() {
        User.getInstance().login(this);
    }

    /**
     * sdk支付功能
     */
    private void gameSDKPay(String[] layerParams) {
        String payID = layerParams[0];
        String payName = layerParams[1];
        String payPrice = layerParams[2];
        // Prefix plus a random UUID with its four dashes removed: 5 + 32 characters, a new ID on
        // every call.
        String orderSn = "quick" + UUID.randomUUID().toString().replace("-", "");
        JSONObject callback = new JSONObject();
        try {
            callback.put("itemId", payID);
            callback.put("uid", userName);
            // With org.json, putting a null value removes the key, so uid is left out if payment
            // happens before login. sid is -1 if the enterGame hook has not run.
            callback.put("sid", mServerID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Base64 text without line breaks of the JSON above, for example of
        // {"itemId":"5","uid":"5-abc","sid":3}, passed through as the order's extras.
        String sign = Base64.encodeToString(callback.toString().getBytes(), Base64.NO_WRAP);

        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(mServerID + "");
        roleInfo.setServerName(mServerName);
        roleInfo.setGameRoleName(mGameRoleName);
        roleInfo.setGameRoleID(mGameRoleID);
        roleInfo.setGameUserLevel(mGameRoleLevel);
        // Unlike gameSubmitExtendData, vip level, balance and party are left blank here.
        roleInfo.setVipLevel("");
        roleInfo.setGameBalance("");
        roleInfo.setPartyName("");

        OrderInfo orderInfo = new OrderInfo();
        //订单号唯一
        orderInfo.setCpOrderID(orderSn);
        orderInfo.setGoodsName(payName);
        orderInfo.setCount(1);
        // The price string is parsed as a double ("6" becomes 6.0); a non-numeric price throws
        // NumberFormatException. The quantity is fixed at 1.
        orderInfo.setAmount(Double.valueOf(payPrice));
        //商品ID
        orderInfo.setGoodsID(payID);
        //透传参数
        orderInfo.setExtrasParams(sign);
        Payment.getInstance().pay(GameActivity.this, orderInfo, roleInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The engine is null until enterGame runs, so lifecycle events before that go only to the
        // SDK.
        if (gameEngine != null) {
            gameEngine.game_engine_onResume();
        }
        Sdk.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gameEngine != null) {
            gameEngine.game_engine_onPause();
        }
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array (an interrupted request) counts as a denial, and a denial
                // ends the app through exit.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    exit();
                }
                break;
        }
    }
}
