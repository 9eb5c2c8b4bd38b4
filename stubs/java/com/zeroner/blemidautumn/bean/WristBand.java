/* Stand-in for the Zeroner SDK's WristBand bean (com.zeroner.blemidautumn.bean): the watch the SDK talks to. */
package com.zeroner.blemidautumn.bean;

public class WristBand {
    private String name, address;
    private int sdkType;

    public WristBand() {}

    public WristBand(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public void setSdkType(int sdkType) { this.sdkType = sdkType; }
}
