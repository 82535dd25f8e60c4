/*
 * Serial driver that powers up three native hardware lines in a fixed order before opening the
 * serial transport, and powers the same three down before disconnecting it.
 */
package com.milerio.reader;

import android.util.Log;

import com.milerio.transport.NdkSupport;

public class DriverAH2209 extends DriverM201 {

  private final static String TAG = "DriverAH2209";

  public DriverAH2209() {
  }

  @Override
  public int OpenCom(String sPath, int m_baud, String sFrame, byte addr) {
    // Steps stop at the first negative result and return that code, so the transport is not opened
    // unless all three succeed.
    int rtn = NdkSupport.AH2209Boostup();
    if (rtn < 0) {
      Log.i(TAG, "AH2209Boostup Failed");
      return rtn;
    }
    rtn = NdkSupport.AH2209Apintup();
    if (rtn < 0) {
      Log.i(TAG, "AH2209Apintup Failed");
      return rtn;
    }
    rtn = NdkSupport.AH2209Multiup();
    if (rtn < 0) {
      Log.i(TAG, "AH2209Multiup Failed");
      return rtn;
    }
    // On a successful connect the thread waits 500 ms before returning; an interrupt during the
    // wait is ignored and 0 is still returned.
    int iret = m_transport.connectCom(sPath, m_baud, sFrame, addr);
    if (iret == 0) {
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
      }
    }
    return iret;
  }

  @Override
  public int Close() {
    // power-down failures are only logged; the transport is disconnected regardless
    int rtn = NdkSupport.AH2209Boostdown();
    if (rtn < 0) {
      Log.i(TAG, "AH2209Boostdown Failed");
    }
    rtn = NdkSupport.AH2209Apintdown();
    if (rtn < 0) {
      Log.i(TAG, "AH2209Apintdown Failed");
    }
    rtn = NdkSupport.AH2209Multidown();
    if (rtn < 0) {
      Log.i(TAG, "AH2209Multidown Failed");
    }
    // Only the transport result is returned, so a failed power-down still reports success.
    int iret = m_transport.disConnect();
    return iret;
  }
}
