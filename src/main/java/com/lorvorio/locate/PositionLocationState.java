/*
 * Callback for location results: a failure signal or an AMapLocation.
 */
package com.lorvorio.locate;

import com.amap.api.location.AMapLocation;

public interface PositionLocationState
{
    void positionFail(boolean isFirstLocate);//定位失败回调调用

    void getLocationMessage(AMapLocation location);
}
