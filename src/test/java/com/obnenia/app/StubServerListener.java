package com.obnenia.app;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the stand-in server (stubs/server) as its own process once per test run, before the
 * first test, and waits for its "listening" line. Its output goes to target/stub-state/server.log.
 */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        File state = new File("target/stub-state");
        state.mkdirs();
        File log = new File(state, "server.log");
        log.delete();
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process server = new ProcessBuilder(java, "-Dstub.addr=" + System.getProperty("stub.addr", "127.0.0.1"),
                "-cp", "target/stub-classes", "StubServer", "stubs/data", state.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long deadline = System.currentTimeMillis() + 60000;
        while (!log.exists() || !new String(Files.readAllBytes(log.toPath())).contains("listening")) {
            if (!server.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the stand-in server did not start: see " + log);
            }
            Thread.sleep(100);
        }
    }
}
