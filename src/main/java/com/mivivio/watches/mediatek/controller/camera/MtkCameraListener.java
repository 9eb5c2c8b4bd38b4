package com.mivivio.watches.mediatek.controller.camera;

/**
 * Notify events of Mtk Camera.
 */
interface MtkCameraListener {

    /**
     * Called when mtk camera ap opened,
     * will notify CRemoteCamera controller receive a request to OPEN AP.
     */
    void onMtkCameraApOpened();

    /**
     * Called when mtk camera ap closed,
     * will notify CRemoteCamera controller receive a request to CLOSE AP.
     */
    void onMtkCameraApClosed();

    /**
     * Called when mtk camera ap crashed by exceptional.
     * will notify CRemoteCamera controller receive a request to EXIT AP.
     */
    void onMtkCameraApCrashed();

    /**
     * Called when a preview frame is available.
     *
     * @param previewData The data array
     */
    void onPreviewFrame(byte[] previewData);

    /**
     * Called when taked a picture is available.
     *
     * @param pictureData The picture data array
     */
    void onPictureTaken(byte[] pictureData);
}
