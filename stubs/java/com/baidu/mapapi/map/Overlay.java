// Stand-in for the Baidu map SDK's Overlay (not served): something kept on a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {
}
