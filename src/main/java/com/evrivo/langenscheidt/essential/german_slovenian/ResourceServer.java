/*
 * Runs one small HTTP/1.0 server per folder key, cached by getInstance, each on a loopback port
 * that the system picks and each served by its own daemon thread. run answers one connection at a
 * time and reads only the request line. It maps the decoded path onto the folder and sends the
 * file or a 404.
 */
package com.evrivo.langenscheidt.essential.german_slovenian;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Serves the files of a dictionary folder over HTTP on the loopback address, so that the page can
 * show its pictures: GET /field/id answers the file field/id of the folder.
 */
public class ResourceServer implements Runnable {
    private static final HashMap<String, ResourceServer> servers = new HashMap<>();
    private final File folder;
    private final ServerSocket serverSocket;

    private ResourceServer(String key) throws IOException {
        this.folder = new File(key);
        // Port 0 asks the system for a free port, which getUrl reads back; the socket accepts only
        // on 127.0.0.1.
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "ResourceServer");
        thread.setDaemon(true);
        // Serving starts inside the constructor, so the server answers as soon as getInstance
        // returns; as a daemon the thread does not hold the process open.
        thread.start();
    }

    public static synchronized ResourceServer getInstance(String key) {
        ResourceServer server = servers.get(key);
        if (server == null) {
            try {
                server = new ResourceServer(key);
            } catch (IOException e) {
                // A failed bind reaches callers as an unchecked exception and nothing is cached
                // for the key, so a later call tries again.
                throw new IllegalStateException(e);
            }
            servers.put(key, server);
        }
        return server;
    }

    public final String getUrl(String field, CharSequence id) {
        return "http://127.0.0.1:" + this.serverSocket.getLocalPort() + "/" + field + "/" + id;
    }

    @Override
    public void run() {
        while (true) {
            try (Socket socket = this.serverSocket.accept()) {
                String request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
                String[] parts = request == null ? new String[0] : request.split(" ");
                // The second word of a line such as GET /img/7 HTTP/1.1 is the path; an empty
                // connection or a line without it gets a 404.
                File file = parts.length > 1 ? new File(this.folder, URLDecoder.decode(parts[1], "UTF-8")) : null;
                OutputStream out = socket.getOutputStream();
                if (file != null && file.isFile()) {
                    byte[] data = Files.readAllBytes(file.toPath());
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + URLConnection.guessContentTypeFromName(file.getName())
                            + "\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes("UTF-8"));
                    out.write(data);
                } else {
                    out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                }
                out.flush();
            } catch (IOException e) {
                // the client went away; serve the next one
            }
        }
    }
}
