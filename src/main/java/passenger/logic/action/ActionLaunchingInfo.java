/*
 * Contract for an Rx stream whose observable emits a LaunchingInfo object.
 */
package passenger.logic.action;

import passenger.data.net.yaxi.dto.LaunchingInfo;

import rx.Observable;

public interface ActionLaunchingInfo {
    Observable<LaunchingInfo> observable();
}
