// Egret 引擎替身（stubs/）：游戏资源包更新回调
package org.egret.egretframeworknative.engine;

public interface IGameZipUpdateListener {
    void onGameZipUpdateProgress(float progress);

    void onGameZipUpdateError();

    void onGameZipUpdateSuccess();
}
