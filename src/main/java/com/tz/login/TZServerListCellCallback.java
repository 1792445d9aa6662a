/*
 * Row events that a server list cell reports to its owning screen.
 */
package com.tz.login;

public interface TZServerListCellCallback {
    void OnDelete(TZServerListCell c);
    void OnSelect(int index);
    void OnSaveIP(int index, String ip);
    void OnSavePort(int index, int port);
}
