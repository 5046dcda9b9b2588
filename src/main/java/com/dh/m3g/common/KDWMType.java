/*
 * Two int type codes: 1 for the default kind, 2 for the forwarded kind.
 */
package com.dh.m3g.common;

public class KDWMType
{
    /**
     * 默认动态类型
     */
    public final static int Default = 1;
    /**
     * 转发动态类型
     */
    public final static int Forwarding = 2;
}
