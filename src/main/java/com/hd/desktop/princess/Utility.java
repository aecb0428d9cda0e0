package com.hd.desktop.princess;

/**
 * 工具类
 */
public class Utility {
}
