/*
 * Plain device record whose string fields start as the text "NULL" rather than a null reference.
 */
package com.client.rxcamview.network;

/**
 * 设备属性类
 */

public class DeviceProperty
{
    public short  id = 0;
    public int    type = 0;
    public String version = "NULL";
    
    public String name = "NULL";
    public String macAddress = "NULL";
    public String productName = "NULL";
}
