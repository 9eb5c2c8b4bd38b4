/*
 * Completes the bind started by CMtkCameraAPService. It stores the camera interface, registers the
 * client callback, opens the camera, sets the frame rate, reads the supported features and then
 * reports the opening.
 */
package com.mivivio.watches.mediatek.controller.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.mivivio.watches.mediatek.controller.camera.addition.CIMtkCameraService;

class MtkCameraServiceConnection implements ServiceConnection {

  final CMtkCameraAPService service;

  MtkCameraServiceConnection(CMtkCameraAPService service) {
    this.service = service;
  }

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    Log.i("CMtkService", "onServiceConnected");
    // asInterface turns the raw binder into the camera service interface used by the rest of the
    // service.
    service.cameraService = CIMtkCameraService.Stub.asInterface(iBinder);
    try {
      // register client callback for interacting with Service.
      service.cameraService.registerCallback(service.cameraCallback);
      // Registering comes before opening so that early frames reach the callback. Features are
      // read before the opened notice so takePicture is ready once the peer is told. Any exception
      // ends the sequence, and the notice is skipped.
      service.cameraService.openCamera();
      service.cameraService.setFrameRate(3);
      service.initializeFeatures(service.cameraService.getSupportedFeatureList());
      if (service.listener != null) {
        service.listener.onMtkCameraApOpened();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {
    // Neither cameraService nor bound is cleared here.
    Log.i("CMtkService", "onServiceDisconnected");
  }
}
