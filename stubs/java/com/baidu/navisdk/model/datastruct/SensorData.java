// Stand-in for the Baidu navigation SDK's SensorData (not served): a sensor report (type only).
package com.baidu.navisdk.model.datastruct;

public class SensorData {
}
