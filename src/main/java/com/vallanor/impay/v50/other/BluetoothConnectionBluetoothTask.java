/*
 * The connection runs in three steps: onPreExecute shows the dialog on the main thread,
 * doInBackground makes the blocking connect, and onPostExecute closes the dialog and picks a
 * callback. A link opened here replaces any socket already held in Tools.socket. A failed connect
 * leaves Tools.socket unchanged.
 */
package com.vallanor.impay.v50.other;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.vallanor.impay.v50.Tools;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens the serial (SPP) link to a bonded V50 off the main thread and keeps it in Tools.socket.
 * The dialog, when given, shows while it connects.
 */
public class BluetoothConnectionBluetoothTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * The standard Serial Port Profile service id that serial devices such as the reader listen
	 * on.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public interface ICallBackSuccess {
		void onSuccessBack();
	}

	public interface ICallBackFail {
		void onFailBack();
	}

	private final BluetoothDevice device;
	private final Context context;
	private final ProgressDialog dialog;
	private final ICallBackSuccess success;
	private final ICallBackFail fail;

	/**
	 * Both callbacks are called without a null check, so neither may be null; the dialog may be
	 * null.
	 */
	public BluetoothConnectionBluetoothTask(BluetoothDevice device, Context context, ProgressDialog dialog,
			ICallBackSuccess success, ICallBackFail fail) {
		this.device = device;
		this.context = context;
		this.dialog = dialog;
		this.success = success;
		this.fail = fail;
	}

	@Override
	protected void onPreExecute() {
		if (dialog != null) {
			dialog.setMessage("正在连接...");
			dialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		BluetoothSocket socket = null;
		try {
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			// Blocks until the link is up or fails, which is why this runs in the background.
			socket.connect();
			Tools.socket = socket;
			return true;
		} catch (IOException e) {
			// A socket that failed to connect is closed here, so no half-open link is kept.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean connected) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (connected) {
			success.onSuccessBack();
		} else {
			// The toast uses the context given to the constructor, as this runs after the task's
			// work is done.
			Toast.makeText(context, "设备连接失败", Toast.LENGTH_SHORT).show();
			fail.onFailBack();
		}
	}
}
