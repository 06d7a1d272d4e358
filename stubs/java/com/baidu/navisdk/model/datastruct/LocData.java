// Stand-in for the Baidu navigation SDK's LocData (not served): a location report (type only).
package com.baidu.navisdk.model.datastruct;

public class LocData {
}
