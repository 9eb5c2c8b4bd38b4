/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn.listener;

public interface CRPWeatherChangeListener {
    void onUpdateWeather();
}
