/* Stand-in for the Iwown native library's SA_SleepBufInfo (com.iwown.app.nativeinvoke): the result of a sleep calculation. */
package com.iwown.app.nativeinvoke;

public class SA_SleepBufInfo {
    public int datastatus;
    public SA_SleepDataInfo[] sleepdata = new SA_SleepDataInfo[0];
}
