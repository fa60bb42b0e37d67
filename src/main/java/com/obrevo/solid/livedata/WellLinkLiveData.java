/*
 * Holds process-wide MutableLiveData fields shared between components: a selected virtual gamepad
 * index, two boolean flags, and the lists and returned content of user virtual configurations.
 * There are no methods; any code may post values or observe these fields, and each one starts with
 * no value.
 */
package com.obrevo.solid.livedata;

import androidx.lifecycle.MutableLiveData;

import com.obrevo.solid.entity.UserVirtualConfigContentEntity;
import com.obrevo.solid.entity.UserVirtualConfigEntity;

import java.util.List;

public class WellLinkLiveData {
    //选择虚拟手柄
    public static MutableLiveData<Integer> mUseUserIndexLiveData  = new MutableLiveData<>();

    //设置通知云机每帧对齐Vsync回调
    public static MutableLiveData<Boolean> mUseDoFrameLiveData = new MutableLiveData<>();

    //设置云机没有主动静音时候或者改变音频路由的时候，是否自动启动静音检测
    public static MutableLiveData<Boolean> mSetHandleMuteButtonData = new MutableLiveData<>();

    //开发者自定义的虚拟配置 
    public static MutableLiveData<List<UserVirtualConfigEntity>> mUserVCListNewLiveData = new MutableLiveData<>();


    //虚拟配置，键值对请求
    public static MutableLiveData<List<UserVirtualConfigEntity>> mUserVCListLiveData = new MutableLiveData<>();
    //虚拟配置数据返回
    public static MutableLiveData<UserVirtualConfigContentEntity> mContentLiveData = new MutableLiveData<>();
}
