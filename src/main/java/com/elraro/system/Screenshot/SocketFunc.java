package com.elraro.system.Screenshot;

import com.elraro.system.utils.SysLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketFunc {

	private final String TAG = "socketFunc";

	private static SocketFunc instance = null;

	private ExecutorService mExecutorService = null;
	private ServerSocket mServerSocket = null;

	private SocketFunc() {
		try {
			mServerSocket = new ServerSocket(0);
			mServerSocket.setSoTimeout(3000);
			SysLog.info(TAG, "port = " + getPort());
			mExecutorService = Executors.newSingleThreadExecutor();

		} catch (IOException e) {
			SysLog.info(TAG, "socket func err " + e);
			e.printStackTrace();
		}
	}

	public static SocketFunc getInstance() {
		if (instance == null) {
			instance = new SocketFunc();
		}
		return instance;
	}

	public void send(File msg) {
		mExecutorService.execute(new ClientService(msg));
	}

	public int getPort() {
		if (mServerSocket != null) {
			return mServerSocket.getLocalPort();
		}
		return -1;
	}

	private class ClientService implements Runnable {
		private Socket mSocket = null;
		private File sendFile = null;
		private int length = 0;
		private DataOutputStream dos = null;
		private FileInputStream fis = null;

		public ClientService(File msg) {
			sendFile = msg;
		}

		@Override
		public void run() {
			if (sendFile != null && sendFile.exists()) {
				SysLog.info(TAG, "wait socket");
				try {
					mSocket = mServerSocket.accept();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (mSocket == null) {
					SysLog.warn(TAG,
							"send file fail by file not exists");
					return;
				}
				else {
					SysLog.info(TAG, "start send...");
					sendToSocket(sendFile);
				}
			} else {
				SysLog.warn(TAG, "send file fail by file not exists");
			}
		}

		private void sendToSocket(File message) {
			byte[] sendBytes = new byte[1024];
			try {
				fis = new FileInputStream(message);
				dos = new DataOutputStream(mSocket.getOutputStream());
				while ((length = fis.read(sendBytes, 0, sendBytes.length)) > 0) {
					dos.write(sendBytes, 0, length);
					dos.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (dos != null) {
					try {
						dos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (mSocket != null) {
					try {
						mSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				SysLog.info(TAG, "send fin...");
			}
		}

	}
}
