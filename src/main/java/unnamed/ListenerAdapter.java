/*
 * Listener implementation whose every callback has an empty body, so an instance ignores all
 * Bluetooth, card and transaction events.
 */
package unnamed;

import com.cylalix.yjjflib.api.SwiperController;
import com.cylalix.yjjflib.listener.Listener;

import java.util.List;

/**
 * A subclass can override only the callbacks it needs and inherit silent no-ops for the rest.
 */
public class ListenerAdapter implements Listener {
    /**
     * Holds the SwiperController passed to the constructor, fixed for the adapter's lifetime.
     */
    final SwiperController controller;

    public ListenerAdapter(SwiperController swiperController) {
        this.controller = swiperController;
    }

    @Override
    public void onTransStatusChange(int transStatus) {
    }

    @Override
    public void onYJEMVError(String bitmap, String message) {
    }

    @Override
    public void onFindDevice(List foundDevices) {
    }

    @Override
    public void onFinishFindDevice() {
    }

    @Override
    public void onGetTrackData(String track2, String track3) {
    }

    @Override
    public void onBackCardNo(String cardNo) {
    }

    @Override
    public void onDeviceScanTimeout() {
    }

    @Override
    public void onDeviceConnectTimeout() {
    }

    @Override
    public void onDeviceConnected() {
    }

    @Override
    public void onDeviceDisConnected() {
    }

    @Override
    public void onFlotCardCancer() {
    }

    @Override
    public void onBloothNotOpen() {
    }
}
