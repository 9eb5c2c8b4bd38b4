/* Stand-in for the CRP watch SDK (com.caltenex.ble), answering from the simulated watch (standin.SimulatedWatch). */
package com.caltenex.ble.conn.bean;

public class CRPTodayWeatherInfo {
    public String city;
    public int weatherId, temp;

    public void setCity(String city) { this.city = city; }
    public void setWeatherId(int weatherId) { this.weatherId = weatherId; }
    public void setTemp(int temp) { this.temp = temp; }
}
