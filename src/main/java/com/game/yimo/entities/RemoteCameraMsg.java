/*
 * Mutable message that pairs a camera ID with a boolean; the accessors expose the status field
 * under the name open, so isOpen returns status and setOpen writes it.
 */
package com.game.yimo.entities;

public class RemoteCameraMsg {
    int cameraId;
    boolean status;

    public RemoteCameraMsg(int id, boolean status) {
        this.cameraId = id;
        this.status = status;
    }
    public int getCameraId() {
        return cameraId;
    }
    public void setCameraId(int id) {
        this.cameraId = id;
    }
    public boolean isOpen() {
        return status;
    }
    public void setOpen(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RemoteCameraMsg{" +
                "cameraId=" + cameraId +
                ", status=" + status +
                '}';
    }
}
