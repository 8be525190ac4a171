package com.elraro.uiservice.cmdHandler;

/**
 * 功能模块基类 开发功能模块须继承此类
 * 
 * */
public abstract class BaseCmdFunction {
    /** 处理不同命令 */
    public abstract void handle(byte[] content);
}
