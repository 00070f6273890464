/*
 * Looks up server machines and sets a machine's synchronize flag; the change-notification lookup
 * and the flag setter each take a reason string.
 */
package com.esri.arcgis.discovery.admin.machine;

public interface ServerMachineManager {

    ServerMachine[] getNonSuspendedMachinesForChangeNotificationAndMarkSuspendedMachinesSyncTrue(String reason);

    ServerMachine getServerMachine(String machineName);

    void setSynchronizeFlag(boolean flag, String machineName, String reason);
}
