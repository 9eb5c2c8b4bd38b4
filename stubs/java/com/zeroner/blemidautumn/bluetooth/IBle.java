/* Stand-in for the Zeroner SDK's IBle (com.zeroner.blemidautumn.bluetooth): the link type BleService hands out. */
package com.zeroner.blemidautumn.bluetooth;

public interface IBle {}
