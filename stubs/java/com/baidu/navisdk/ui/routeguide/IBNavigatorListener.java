// Stand-in for the Baidu navigation SDK's IBNavigatorListener (not served): told of the
// navigator's events.
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

public interface IBNavigatorListener {

    void onYawingRequestSuccess();

    void onYawingRequestStart();

    void onPageJump(int jumpTiming, Object arg);

    void notifyGPSStatusData(int status);

    void notifyLoacteData(LocData locData);

    void notifyNmeaData(String nmea);

    void notifySensorData(SensorData sensorData);

    void notifyViewModeChanged(int mode);

    void notifyStartNav();
}
