package com.dh.pushsdk.net.tcp.thread;

/**
 * 线程状态
 */
public enum  ThreadState {
        /**
         * Workers move None → Creating → Created → Starting → Running → Runned; getInstance builds
         * a new thread only at None or Runned.
         */
        None	 //无
        ,Creating //创建中
        ,Created  //已经创建
        ,Starting //线程已启动
        ,Running //线程正在运行
        ,Runned //线程已执行完毕
}
