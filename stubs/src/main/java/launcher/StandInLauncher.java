// Stand-in for the launcher, the other program that starts the client: it listens on loopback,
// prints each line the client sends and sends the client each line typed on standard input.
package launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** {@code java launcher.StandInLauncher [port]}: port 0 or none picks a free one, printed first. */
public final class StandInLauncher {

    private static volatile PrintWriter client;

    private StandInLauncher() {}

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 0, 1,
                InetAddress.getLoopbackAddress());
        System.out.println("listening on port " + server.getLocalPort());
        Thread accept = new Thread(() -> {
            // One client at a time; the next one is taken when it goes.
            while (true) {
                try (Socket s = server.accept()) {
                    client = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                    System.out.println("client connected");
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    for (String line; (line = in.readLine()) != null; ) System.out.println("client> " + line);
                } catch (IOException e) {
                    System.out.println("client error: " + e);
                }
                client = null;
                System.out.println("client gone");
            }
        });
        accept.setDaemon(true);
        accept.start();
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = stdin.readLine()) != null; ) {
            PrintWriter out = client;
            if (out == null) System.out.println("no client; not sent: " + line);
            else out.println(line);
        }
        server.close();
    }
}
