/*
 * Opens WeChat mini programs through the WeChat open SDK and keeps one boolean flag in the private
 * "lock" SharedPreferences file. toWxProgram sets that flag to true before sending its launch
 * request, and getWxData reads it back, returning false until it is first set.
 */
package com.garteto.doutu.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garteto.doutu.Base.MyApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUtil {

    //调起微信小程序
    public static void toWxProgram() {
        SetWxData(true);
        String appId = "YOUR_WX_APP_ID"; // 填应用AppId
        // createWXAPI is given the application context from MyApplication, so callers pass no
        // Context.
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id

        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);

    }

    /**
     * Unlike toWxProgram, this does not set the stored flag.
     */
    public static void toHairWxProgram(){
        String appId = "YOUR_HAIR_WX_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_HAIR_MINI_PROGRAM_ID"; // 填小程序原始id

        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static boolean  getWxData(){
        SharedPreferences sharedPreferences =   MyApplication.getContext().getSharedPreferences("lock", Context.MODE_PRIVATE);
        boolean getTiaozhuan =  sharedPreferences.getBoolean("getTiaozhuan",false);
        return getTiaozhuan;
    }


    public static void SetWxData(boolean getTiaozhuan) {
        SharedPreferences sharedPreferences =  MyApplication.getContext().getSharedPreferences("lock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("getTiaozhuan", getTiaozhuan);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

}
