/*
 * Stand-in servers (not part of the app): starts the app-backend stand-in (BackendServer) on
 * 127.0.0.1:18080 and the sign-in stand-in (SignInServer) on 127.0.0.1:18081, where the app's
 * base-URL strings point. Argument: the backend's data folder (default stubs/server/data).
 */
package stubs.server;

import java.io.File;
import java.io.IOException;

public final class StubServers {
    public static void main(String[] args) throws IOException, InterruptedException {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        BackendServer.start(18080, data);
        SignInServer.start(18081);
        System.out.println("backend http://127.0.0.1:18080/ (data " + data.getAbsolutePath() + "), sign-in http://127.0.0.1:18081/");
        Thread.currentThread().join(); // the servers run on daemon threads: stay until stopped
    }
}
