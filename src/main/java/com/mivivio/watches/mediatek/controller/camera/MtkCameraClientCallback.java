/*
 * Relays preview frames, captured pictures and camera-exit notices from the camera service to the
 * owning service's listener. Each notice is dropped when the service is not alive or has no
 * listener.
 */
package com.mivivio.watches.mediatek.controller.camera;

import android.util.Log;

import com.mivivio.watches.mediatek.controller.camera.addition.CICameraClientCallback;

class MtkCameraClientCallback extends CICameraClientCallback.Stub {

  final CMtkCameraAPService service;

  MtkCameraClientCallback(CMtkCameraAPService service) {
    this.service = service;
  }

  @Override
  public void onPreviewFrame(final byte[] previewData) {
    // The length is logged before any check, so a null array throws here.
    Log.i("CMtkService", "onPreviewFrame previewData length = " + previewData.length
        + " mIsServiceAlive = " + service.serviceAlive);
    if (service.serviceAlive) {
      if (service.listener != null) {
        service.listener.onPreviewFrame(previewData);
      }
    }
  }

  @Override
  public void onPictureTaken(final byte[] pictureData) {
    Log.i("CMtkService", "onPictureTaken pictureData length = " + pictureData.length
        + " mIsServiceAlive = " + service.serviceAlive);
    if (service.serviceAlive) {
      if (service.listener != null) {
        service.listener.onPictureTaken(pictureData);
      }
    }
  }

  @Override
  public void cameraServerApExit() {
    // The Throwable is only logged, to record the call stack. It is never thrown.
    Log.i("CMtkService", "cameraServerExit received", new Throwable());
    // An exit is reported as a crash, which RemoteCameraListener turns into ACTION_EXIT_FROM_SP.
    if (service.serviceAlive && service.listener != null) {
      service.listener.onMtkCameraApCrashed();
    }
  }
}
