package com.dh.m3g.tjl.net.tcp.thread;

/**
 * TCP数据包 连接状态
 */
public enum ConnectState {
    //空，创建，被创建，开始启动，正在运行，运行完成
    None, Creating, Created, Starting, Running, Runned
}
