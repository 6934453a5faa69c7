/*
 * Static settings shared across the app: a debug switch, the bundled game zip name, a mutable
 * update flag, the channel code, and paired debug and release endpoints for the version check and
 * the resource loader.
 */
package com.calvinex.kdyglm;

public class Constant {
    public static Boolean debugMode=false;
    public static String GAME_ZIP_VERSION = "game_code_1.1.0.18463.zip";// 虚拟更新包名
    /**
     * Starts at 1. GameActivity.checkNewPackage sets it to 0 when the server's is_update is not 1,
     * and setLoaderUrl then points the engine at the bundled zip name instead of the remote
     * loader.
     */
    public static int UPDATE_FLAG = 1;                                  // 版本更新标识
    public static String PLATE_CODE = "quick";                          // 当前平台渠道标识    
    public static String DEBUG_UPDATE_URL = "http://192.168.0.118/test/app_update/update.php"; //测试包资源更新地址
    public static String RELEASE_UPDATE_URL = "http://game.example/h5/app_update/update.php"; //正式包资源更新地址

    public static String CHECK_DOWNLOAD_URL = "http://game.example/h5/app_version_check/versioncheck.php"; //正式包更新地址

    public static String DEBUG_CHECK_DOWNLOAD_URL = "http://192.168.0.118/test/app_version_check/versioncheck.php"; //测试包更新地址
	
}
