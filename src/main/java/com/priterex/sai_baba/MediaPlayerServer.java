/*
 * Serves one local file over a bare HTTP response. run binds loopback port 2000, accepts a single
 * connection and writes a status line, then the file's bytes, and closes. A second server started
 * while the port is held fails to bind and returns at once.
 */
package com.priterex.sai_baba;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class MediaPlayerServer extends Thread {
  public static MediaPlayerServer ms;
  public ServerSocket ss = null;
  protected static final int MSG_ID = 0x1337;
  public String fname;
  String mClientMsg = "";
  Thread myCommsThread = null;

  public MediaPlayerServer(String fname) {
    this.fname = fname;
  }

  @Override
  public void run() {

    // Binding to loopback keeps the port off other network interfaces; 50 is the backlog.
    try {
      ss = new ServerSocket(2000, 50, InetAddress.getLoopbackAddress());
    } catch (IOException e) {
      // The port is taken: there is nothing to serve from
      e.printStackTrace();
      return;
    }

    try {

      // Blocks until a client connects; the client's request is never read.
      Socket s = ss.accept();

      if (s != null) {
        OutputStream os = s.getOutputStream();
        InputStream br = new BufferedInputStream(new FileInputStream(new File(this.fname)));
        int i = 0;

        os.write("HTTP/1.1 200 OK\r\n\r\n".getBytes()); // Write a minimal HTTP header

        // Copies one byte per call until read returns -1 at end of file.
        while (i != -1) {
          i = br.read();
          if (i != -1) {
            os.write(i);
          }
        }

        br.close();
        os.close();

      }

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // One client is served: the port is freed for the next server
      try {
        ss.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

}
